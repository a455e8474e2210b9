/*
 * Static bitmap helpers for saving photos: one picks a decode sample size from a file's bounds,
 * one rotates a decoded bitmap by its EXIF tag, and one crops and scales to a target size.
 * SaveImageAsync calls them in that order, and none of them keeps state.
 */
package com.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;

public class BitmapCompression {

    /**
     * The largest power of two that keeps both decoded sides at or above the requested size, so
     * an image smaller than the request is decoded whole.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // Example: a 4000x3000 photo with a 1080x1080 request doubles once, since 2000 and 1500
        // are both at least 1080, then stops because 750 is below it, giving 2.
        while (options.outHeight / (inSampleSize * 2) >= reqHeight
                && options.outWidth / (inSampleSize * 2) >= reqWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /**
     * Turns the bitmap upright by the EXIF orientation of the file it was decoded from. A file
     * without a readable orientation gives the bitmap back as it is.
     */
    public static Bitmap adjustImageOrientation(File file, Bitmap bitmap) {
        int degrees;
        try {
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            // Only the three plain rotation tags are handled, and mirrored or unknown tags fall to
            // the default branch.
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
                default:
                    return bitmap;
            }
        } catch (IOException e) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // For 90 or 270 degrees the result's width and height are swapped.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Cuts the centred largest square-ratio part of the source and scales it to the new size. */
    public static Bitmap scaleCenterCrop(Bitmap source, int newHeight, int newWidth) {
        // The larger ratio makes the scaled source cover the target both ways, and the height
        // parameter comes before the width. Example: 200x100 to 100x100 gives scale 1.0 and a
        // 100x100 crop starting at x=50, y=0.
        float scale = Math.max((float) newWidth / source.getWidth(), (float) newHeight / source.getHeight());
        int cropWidth = Math.round(newWidth / scale);
        int cropHeight = Math.round(newHeight / scale);
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - cropWidth) / 2,
                (source.getHeight() - cropHeight) / 2, cropWidth, cropHeight);
        return Bitmap.createScaledBitmap(cropped, newWidth, newHeight, true);
    }
}
