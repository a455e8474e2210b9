/*
 * Supplies grid cells for a list of image URLs that the caller owns, keeping the list reference
 * and the column count from the constructor. getView builds each cell from scratch and hands the
 * picture URL to ImageArrangeActivity.imageLoader. Nothing is cached between calls, so the scale
 * type and parent width in force at each getView decide that cell's look.
 */
package com.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;

import obbelor.love.photo.slideshow.withmusic.ImageArrangeActivity;
import obbelor.love.photo.slideshow.withmusic.R;

/**
 * Shows the very list it is given, one square cell a photo, so changes to that list show on the
 * next redraw. Each cell holds the photo in the chosen scale type under drag_image_frame, is
 * tagged with its position as a string and passes its touches to the context, which is the
 * arrange screen.
 */
public class CheeseDynamicAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<String> items;
    /**
     * Divides the parent's width in getView, so it must be above zero.
     */
    private final int columnCount;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_INSIDE;

    public CheeseDynamicAdapter(Context context, ArrayList<String> items, int columnCount) {
        this.context = context;
        this.items = items;
        this.columnCount = columnCount;
    }

    /** Takes effect on the next redraw of the grid. */
    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so when entries move an id follows the slot rather than the
        // photo.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Integer division: a 1080-pixel-wide parent with 3 columns gives 360-pixel squares, and
        // any remainder stays unused.
        int side = parent.getWidth() / columnCount;
        // convertView is never reused, so every call builds a new cell.
        FrameLayout cell = new FrameLayout(context);
        cell.setLayoutParams(new AbsListView.LayoutParams(side, side));

        ImageView photo = new ImageView(context);
        photo.setScaleType(scaleType);
        cell.addView(photo, new FrameLayout.LayoutParams(side, side));
        ImageArrangeActivity.imageLoader.displayImage(items.get(position), photo);

        // Added after the photo, so the FrameLayout draws the frame above it.
        ImageView frame = new ImageView(context);
        frame.setScaleType(ImageView.ScaleType.FIT_XY);
        frame.setImageResource(R.drawable.drag_image_frame);
        cell.addView(frame, new FrameLayout.LayoutParams(side, side));

        cell.setTag("" + position);
        // The context must implement View.OnTouchListener, or this cast throws ClassCastException.
        cell.setOnTouchListener((View.OnTouchListener) context);
        return cell;
    }
}
