/*
 * Keeps the last cell the finger entered in dragPosition, so each move reports one step from there
 * rather than from the start, and outside edit mode leaves touches to GridView.
 */
package org.askerov.dynamicgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * Stand-in for the DynamicGrid library, which no registry serves: written from this app's calls,
 * not from the library. A GridView with an edit mode: while it is on, a finger moved over another
 * cell reports onDragPositionsChanged(from, to) and the grid redraws from its adapter; lifting the
 * finger ends it. The swap itself is the listener's work.
 */
public class DynamicGridView extends GridView {

    public interface OnDragListener {
        void onDragStarted(int position);

        void onDragPositionsChanged(int oldPosition, int newPosition);
    }

    private OnDragListener dragListener;
    private boolean editMode;
    private int dragPosition = INVALID_POSITION;

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDragListener(OnDragListener dragListener) {
        this.dragListener = dragListener;
    }

    public void startEditMode(int position) {
        editMode = true;
        dragPosition = position;
        if (dragListener != null) {
            dragListener.onDragStarted(position);
        }
    }

    public void stopEditMode() {
        editMode = false;
        dragPosition = INVALID_POSITION;
    }

    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!editMode) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int position = pointToPosition((int) event.getX(), (int) event.getY());
                if (position != INVALID_POSITION && position != dragPosition) {
                    int from = dragPosition;
                    dragPosition = position;
                    if (dragListener != null) {
                        dragListener.onDragPositionsChanged(from, position);
                    }
                    invalidateViews();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopEditMode();
                break;
        }
        return true;
    }
}
