/*
 * Drives the photo editor from the arrange screen's grid and checks what it hands back. editCell
 * fakes a press in a cell's corner, takes the intent the screen started and builds the editor from
 * that intent. showing reads the editor's bitmap size in the same WxH form that shown reads from a
 * grid cell. The first test rotates and saves, then expects the shared Extend.Final_Selected_Image
 * list to point that cell at the Temp_URL file. The second swaps two cells first, expects the
 * editor to follow the list, and expects back to leave the list alone.
 */
package obbelor.love.photo.slideshow.withmusic;

import static obbelor.love.photo.slideshow.withmusic.AppDriver.photo;
import static obbelor.love.photo.slideshow.withmusic.AppDriver.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.model.Extend;
import com.newlib.PhotoEditor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class EditTest {

    /** Touches cell n in its bottom-left corner and opens the editor that the screen asks for. */
    static PhotoEditor editCell(ImageArrangeActivity screen, GridView grid, int n) {
        View cell = grid.getChildAt(n);
        long now = SystemClock.uptimeMillis();
        // Child bounds are in the grid's coordinates, which is what an event dispatched to the
        // grid needs; the 4-pixel inset keeps the point inside the cell, since getBottom is the
        // cell's lower edge itself.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                cell.getLeft() + 4, cell.getBottom() - 4, 0);
        grid.dispatchTouchEvent(down);
        // Only the down event is sent, so the screen must start the editor on touch down; if it
        // did not, getNextStartedActivity gives null and the next line fails.
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(PhotoEditor.class.getName(), edit.getComponent().getClassName());
        return Robolectric.buildActivity(PhotoEditor.class, edit).setup().get();
    }

    static String showing(PhotoEditor editor) {
        // The cast fails unless the editor shows a plain bitmap.
        BitmapDrawable photo = (BitmapDrawable) ((ImageView) editor.findViewById(R.id.iv_photo)).getDrawable();
        return photo.getBitmap().getWidth() + "x" + photo.getBitmap().getHeight();
    }

    @Test
    public void a_corner_touch_edits_that_cell_and_the_grid_shows_the_turned_photo() throws Exception {
        File wide = photo("wide.jpg", 200, 100, Color.BLUE);
        File tall = photo("tall.jpg", 100, 200, Color.GREEN);
        // Tall goes first, so the wide photo sits in cell 1.
        ImageArrangeActivity screen = AppDriver.open(tall, wide);
        GridView grid = screen.findViewById(R.id.dynamic_grid);
        AppDriver.waitFor(() -> shown(grid, 1) != null);

        PhotoEditor editor = editCell(screen, grid, 1);
        assertEquals("200x100", showing(editor));
        editor.findViewById(R.id.btn_rotate).performClick();
        editor.findViewById(R.id.btn_save).performClick();
        assertTrue(editor.isFinishing());

        String edited = Extend.Final_Selected_Image.get(1);
        assertEquals("file://" + Extend.Temp_URL, edited);
        assertEquals("100x200", AppDriver.size(new File(edited.substring("file://".length()))));
        assertEquals("file://" + tall, Extend.Final_Selected_Image.get(0));
        AppDriver.screen.pause().resume();
        AppDriver.waitFor(() -> "100x200".equals(shown(grid, 1)));
    }

    @Test
    public void after_a_drag_the_editor_gets_the_photo_now_in_the_cell_and_back_keeps_it() throws Exception {
        File wide = photo("wide.jpg", 200, 100, Color.BLUE);
        File tall = photo("tall.jpg", 100, 200, Color.GREEN);
        ImageArrangeActivity screen = AppDriver.open(wide, tall);
        GridView grid = screen.findViewById(R.id.dynamic_grid);
        AppDriver.waitFor(() -> shown(grid, 1) != null);
        ArrangeTest.longPress(grid, 0);
        ArrangeTest.touch(grid, MotionEvent.ACTION_MOVE, grid.getChildAt(1));
        ArrangeTest.touch(grid, MotionEvent.ACTION_UP, grid.getChildAt(1));
        // Copied so the final check compares against the order right after the drag, not the live
        // list.
        ArrayList<String> swapped = new ArrayList<>(Extend.Final_Selected_Image);

        PhotoEditor editor = editCell(screen, grid, 0);
        // Wide started in cell 0, so 100x200 shows that the editor followed the swap.
        assertEquals("100x200", showing(editor));
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
        assertEquals(swapped, Extend.Final_Selected_Image);
    }
}
