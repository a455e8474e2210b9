/*
 * Static state shared across screens, plus display helpers that read the system-wide display
 * metrics rather than any activity's.
 */
package com.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.model.ImageData;

import java.util.ArrayList;

public class Utils {
    /** Sample-size target for decoding, set by ImageArrangeActivity to the display width. */
    public static int width;
    /** The photo that PhotoEditor shows and edits. */
    public static Bitmap imageHolder;
    public static int finalmypos;
    /**
     * MainActivity appends to this and to Extend.Final_Selected_Image together.
     */
    public static ArrayList<ImageData> selectImageList = new ArrayList<>();

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int dpToPx(int dp) {
        // Truncates: 10 dp at density 2.75 gives 27 pixels.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
