/*
 * Boots the app on whatever photos the images property names and waits until the grid has one cell
 * per photo and the last cell's image is set. It then prints a text picture of the arrange screen:
 * toolbar menu titles, the three shape-bar labels with their text colours, the options button, and
 * each cell's tag, adapter item and shown size. It asserts nothing, so it fails only by throwing.
 */
package obbelor.love.photo.slideshow.withmusic;

import android.view.Menu;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * Starts the app with the photos named in -Dimages (comma-separated paths), as the README shows,
 * and prints what the arrange screen shows. Outside the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() {
        String[] paths = System.getProperty("images", "").split(",");
        File[] photos = new File[paths.length];
        for (int n = 0; n < paths.length; n++) {
            // Absolute paths, so relative ones resolve against the working directory before the
            // app sees them.
            photos[n] = new File(paths[n]).getAbsoluteFile();
        }
        ImageArrangeActivity screen = AppDriver.open(photos);
        android.widget.GridView grid = screen.findViewById(R.id.dynamic_grid);
        AppDriver.waitFor(() -> grid.getChildCount() == photos.length
                && ((ImageView) ((ViewGroup) grid.getChildAt(photos.length - 1)).getChildAt(0)).getDrawable() != null);

        Menu menu = ((android.support.v7.widget.Toolbar) screen.findViewById(R.id.toolbar)).getMenu();
        StringBuilder out = new StringBuilder("Arrange screen\n  toolbar:");
        for (int n = 0; n < menu.size(); n++) {
            out.append(" [").append(menu.getItem(n).getTitle()).append(']');
        }
        out.append("\n  shape bar:");
        for (int id : new int[]{R.id.imgbtn_original, R.id.imgbtn_sqaure, R.id.imagbtn_fill}) {
            TextView label = screen.findViewById(id);
            // Masking with 0xFFFFFF drops the alpha byte and %06X pads to six hex digits, so
            // opaque black, 0xFF000000, prints as (#000000).
            out.append(' ').append(label.getText())
                    .append(String.format("(#%06X)", label.getCurrentTextColor() & 0xFFFFFF));
        }
        out.append(" [").append(((TextView) screen.findViewById(R.id.btn_options)).getText()).append(']');
        out.append("\n  grid: ").append(grid.getChildCount()).append(" cells");
        for (int n = 0; n < grid.getChildCount(); n++) {
            // Each cell is a ViewGroup whose first child holds the photo.
            ImageView photo = (ImageView) ((ViewGroup) grid.getChildAt(n)).getChildAt(0);
            out.append("\n    cell ").append(grid.getChildAt(n).getTag()).append(": ")
                    .append(grid.getAdapter().getItem(n)).append(", shown ")
                    .append(photo.getDrawable().getIntrinsicWidth()).append('x')
                    .append(photo.getDrawable().getIntrinsicHeight());
        }
        System.out.println(out);
    }
}
