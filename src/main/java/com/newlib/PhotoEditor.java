/*
 * Shows the bitmap left in Utils.imageHolder and lets the user rotate it any number of times
 * before saving. The working bitmap is a field that each rotation replaces, so Save always writes
 * the latest turn. The caller must set Utils.imageHolder, Extend.Temp_URL and Extend.Temp_Position
 * before starting this screen, and a successful save reports RESULT_OK.
 */
package com.newlib;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.model.Extend;
import com.utils.Utils;

import java.io.FileOutputStream;
import java.io.IOException;

import obbelor.love.photo.slideshow.withmusic.R;

/**
 * Edits Utils.imageHolder: Rotate turns it 90 degrees clockwise; Save writes it as a JPEG to
 * Extend.Temp_URL and puts that file at Extend.Temp_Position. Back leaves the entry as it was.
 */
public class PhotoEditor extends AppCompatActivity {
    private static final String TAG = PhotoEditor.class.getName();
    private Bitmap photo;
    private ImageView ivPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_editor);
        photo = Utils.imageHolder;
        ivPhoto = (ImageView) findViewById(R.id.iv_photo);
        ivPhoto.setImageBitmap(photo);

        findViewById(R.id.btn_rotate).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Matrix matrix = new Matrix();
                matrix.postRotate(90);
                // A 90-degree turn swaps the sides, so a 200x100 bitmap becomes 100x200, and four
                // presses bring it back to its first orientation.
                photo = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(), matrix, true);
                ivPhoto.setImageBitmap(photo);
            }
        });
        findViewById(R.id.btn_save).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try (FileOutputStream fos = new FileOutputStream(Extend.Temp_URL)) {
                    photo.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                } catch (IOException e) {
                    Log.e(TAG, "cannot write " + Extend.Temp_URL, e);
                    // A failed write leaves the shared list untouched and keeps this screen open.
                    return;
                }
                // Runs only after the JPEG was fully written and the stream closed. Temp_Position
                // must be a valid index of the list, or set throws.
                Extend.Final_Selected_Image.set(Extend.Temp_Position, "file://" + Extend.Temp_URL);
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
