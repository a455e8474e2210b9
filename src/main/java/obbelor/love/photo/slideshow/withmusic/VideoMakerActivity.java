/*
 * Builds its whole view in code as a single TextView holding the video_maker string, and reads no
 * extras from the intent that opened it.
 */
package obbelor.love.photo.slideshow.withmusic;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * The screen after Done. Making the video is outside this part of the app: it only opens.
 */
public class VideoMakerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(R.string.video_maker);
        setContentView(title);
    }
}
