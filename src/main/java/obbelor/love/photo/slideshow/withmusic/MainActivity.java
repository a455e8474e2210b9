package obbelor.love.photo.slideshow.withmusic;

import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.View.OnClickListener;

import com.model.Extend;
import com.model.ImageData;
import com.utils.Utils;

/**
 * The launcher. Its button asks the system picker for photos; those that come back are appended
 * to the chosen ones as file:// URLs of their paths, and the arrange screen opens.
 */
public class MainActivity extends AppCompatActivity {
    private static final int PICK_IMAGES = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btn_select).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("image/*");
                pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                startActivityForResult(pick, PICK_IMAGES);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result for another request, returns here without opening the
        // arrange screen.
        if (requestCode != PICK_IMAGES || resultCode != RESULT_OK || data == null) {
            return;
        }
        // Several picked items arrive in ClipData, and a single one may come only through getData.
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int n = 0; n < clip.getItemCount(); n++) {
                addImage(clip.getItemAt(n).getUri());
            }
        } else if (data.getData() != null) {
            addImage(data.getData());
        }
        // Opens even when no URI could be turned into a path.
        startActivity(new Intent(this, ImageArrangeActivity.class));
    }

    private void addImage(Uri uri) {
        // A file URI's path is used as it is, and only content URIs go through the media store
        // lookup below.
        String path = uri.getPath();
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor == null) {
                return;
            }
            // Only the first row's DATA column is used, and an empty result or a null column drops
            // the photo.
            path = cursor.moveToFirst() ? cursor.getString(0) : null;
            cursor.close();
        }
        if (path == null) {
            return;
        }
        String url = "file://" + path;
        Extend.Final_Selected_Image.add(url);
        Utils.selectImageList.add(new ImageData(url));
    }
}
