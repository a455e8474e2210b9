/*
 * Runs the whole decode, rotate, resize and write pipeline off the main thread for every entry of
 * the shared list, then calls the listener from onPostExecute. Each photo is first read for its
 * bounds only, then decoded with a sample size chosen against the screen width, turned upright,
 * resized and written under a name taken from its list index. Failures to decode or write are
 * logged and the loop moves on to the next photo.
 */
package com.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.model.Extend;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves each photo of Extend.Final_Selected_Image, upright and at screen width, as
 * &lt;position&gt;.jpg into the project's temp folder: a centre-cropped square when square is
 * set, else the whole photo. Then tells the listener, on the main thread.
 */
public class SaveImageAsync extends AsyncTask<Void, Void, Void> {
    private static final String TAG = SaveImageAsync.class.getName();

    public interface onUpdateAdapter {
        void onBitmapSaved();
    }

    private final boolean square;
    private onUpdateAdapter listener;

    public SaveImageAsync(Context context, boolean square) {
        this.square = square;
    }

    public void onUpdateListener(onUpdateAdapter listener) {
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // This folder is not created here, so if it is missing every write fails and is logged.
        File folder = new File(Environment.getExternalStorageDirectory().getPath() + "/LoveMovieMaker/temp");
        int width = Utils.getScreenWidth();
        for (int position = 0; position < Extend.Final_Selected_Image.size(); position++) {
            String path = Extend.Final_Selected_Image.get(position).replace("file://", "");
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);
            opts.inSampleSize = BitmapCompression.calculateInSampleSize(opts, width, width);
            opts.inJustDecodeBounds = false;
            // Null for a missing or unreadable file. That index then gets no file, so the saved
            // names can skip a number.
            Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
            if (bitmap == null) {
                Log.e(TAG, "cannot decode " + path);
                continue;
            }
            bitmap = BitmapCompression.adjustImageOrientation(new File(path), bitmap);
            if (square) {
                bitmap = BitmapCompression.scaleCenterCrop(bitmap, width, width);
            } else {
                // Keeps the aspect ratio with integer maths: a 200x100 photo at width 1080 becomes
                // 1080x540.
                bitmap = Bitmap.createScaledBitmap(bitmap, width, width * bitmap.getHeight() / bitmap.getWidth(), true);
            }
            try (FileOutputStream fos = new FileOutputStream(new File(folder, position + ".jpg"))) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
            } catch (IOException e) {
                Log.e(TAG, "cannot write " + position + ".jpg", e);
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (listener != null) {
            listener.onBitmapSaved();
        }
    }
}
