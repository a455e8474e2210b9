/*
 * Robolectric tests of the arrange screen. Each starts from photos made by AppDriver and drives
 * the grid, toolbar, shape controls and options popup the way a user would. They check the shared
 * list order, the pictures and scale types the cells show, the highlighted control,
 * ImageArrangeActivity.outputMode and the sizes of files saved to the temp folder.
 */
package obbelor.love.photo.slideshow.withmusic;

import static obbelor.love.photo.slideshow.withmusic.AppDriver.photo;
import static obbelor.love.photo.slideshow.withmusic.AppDriver.photoIn;
import static obbelor.love.photo.slideshow.withmusic.AppDriver.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.media.ExifInterface;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;
import android.widget.ImageView.ScaleType;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;

import com.model.Extend;
import com.utils.Utils;

import org.askerov.dynamicgrid.DynamicGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ArrangeTest {

    /**
     * Sends one event to view at the centre of at, in at's parent coordinates, so at must be a
     * direct child of view.
     */
    static void touch(View view, int action, View at) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action,
                at.getLeft() + at.getWidth() / 2f, at.getTop() + at.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Holds a finger on the cell until the long press fires. */
    static void longPress(GridView grid, int cell) {
        touch(grid, MotionEvent.ACTION_DOWN, grid.getChildAt(cell));
        // Waiting the tap timeout plus the long-press timeout, with 50 ms spare, lets the
        // long-press callback fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(
                ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 50));
    }

    @Test
    public void dragging_a_cell_onto_another_swaps_the_two_once() throws Exception {
        File wide = photo("wide.jpg", 200, 100, java.awt.Color.BLUE);
        File tall = photo("tall.jpg", 100, 200, java.awt.Color.GREEN);
        File even = photo("even.jpg", 150, 150, java.awt.Color.RED);
        ImageArrangeActivity screen = AppDriver.open(wide, tall, even);
        GridView grid = screen.findViewById(R.id.dynamic_grid);
        // Waiting for the third cell's picture means the grid is filled before the drag starts.
        AppDriver.waitFor(() -> shown(grid, 2) != null);

        longPress(grid, 0);
        assertTrue(((DynamicGridView) grid).isEditMode());
        // Passing over the third cell and then stopping on the second must still leave a single
        // swap.
        touch(grid, MotionEvent.ACTION_MOVE, grid.getChildAt(2));
        touch(grid, MotionEvent.ACTION_MOVE, grid.getChildAt(1));
        touch(grid, MotionEvent.ACTION_UP, grid.getChildAt(1));

        // After the drag the first and third photos have traded places and the middle one stays.
        assertEquals(Arrays.asList("file://" + even, "file://" + tall, "file://" + wide), Extend.Final_Selected_Image);
        // The list changes at once, but the cells show it only after a redraw, hence the wait.
        AppDriver.waitFor(() -> "200x100".equals(shown(grid, 2)));
        assertEquals("150x150", shown(grid, 0));
        assertEquals("100x200", shown(grid, 1));
    }

    @Test
    public void back_ends_drag_mode_first_and_back_navigation_and_add_return_to_the_picker() throws Exception {
        File wide = photo("wide.jpg", 200, 100, java.awt.Color.BLUE);
        File tall = photo("tall.jpg", 100, 200, java.awt.Color.GREEN);
        ImageArrangeActivity screen = AppDriver.open(wide, tall);
        DynamicGridView grid = screen.findViewById(R.id.dynamic_grid);
        longPress(grid, 0);
        assertTrue(grid.isEditMode());
        // The first back only leaves drag mode, and the second finishes the screen.
        screen.onBackPressed();
        assertFalse(grid.isEditMode());
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());

        // MainActivity stays alive, so the same activity picks again and opens a fresh arrange
        // screen.
        screen = AppDriver.pick(AppDriver.main, wide);
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        // Clicks every ImageButton in the toolbar, which is where the navigation button sits.
        for (int n = 0; n < toolbar.getChildCount(); n++) {
            if (toolbar.getChildAt(n) instanceof ImageButton) {
                toolbar.getChildAt(n).performClick();
            }
        }
        assertTrue(screen.isFinishing());

        screen = AppDriver.pick(AppDriver.main, tall);
        Toolbar bar = screen.findViewById(R.id.toolbar);
        bar.getMenu().performIdentifierAction(R.id.action_add, 0);
        assertTrue(screen.isFinishing());

        screen = AppDriver.pick(AppDriver.main, wide);
        // The picks add up to 2 + 1 + 1 + 1 = 5, since MainActivity appends to the list and
        // nothing clears it between picks.
        assertEquals(5, Extend.Final_Selected_Image.size());
        GridView cells = screen.findViewById(R.id.dynamic_grid);
        assertEquals(5, cells.getChildCount());
    }

    @Test
    public void each_shape_control_sets_colours_mode_preview_and_saves_shaped_copies() throws Exception {
        File wide = photo("wide.jpg", 200, 100, java.awt.Color.BLUE);
        File tall = photo("tall.jpg", 100, 200, java.awt.Color.GREEN);
        File turned = photo("turned.jpg", 200, 100, java.awt.Color.RED);
        // Orientation tag 90 makes this 200x100 file come out upright as 100x200 once saved.
        ExifInterface exif = new ExifInterface(turned.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_ROTATE_90);
        exif.saveAttributes();
        ImageArrangeActivity screen = AppDriver.open(wide, tall, turned);
        GridView grid = screen.findViewById(R.id.dynamic_grid);
        File temp = new File(Environment.getExternalStorageDirectory(), "LoveMovieMaker/temp");
        int w = Utils.getScreenWidth();
        String square = w + "x" + w;
        // Columns are the view clicked, the label that should turn highlighted, the preview scale
        // type, the outputMode, the size of 0.jpg, and the size of 1.jpg and 2.jpg. Original keeps
        // the aspect, so the 200x100 photo becomes w by w/2 while the tall and turned ones become
        // w by 2w. Both the labels and the layouts around them are clicked.
        Object[][] controls = {
                {R.id.imgbtn_sqaure, R.id.imgbtn_sqaure, ScaleType.CENTER_CROP, 1, square, square},
                {R.id.imgbtn_original, R.id.imgbtn_original, ScaleType.CENTER_INSIDE, 0, w + "x" + w / 2, w + "x" + w * 2},
                {R.id.imagbtn_fill, R.id.imagbtn_fill, ScaleType.FIT_XY, 1, square, square},
                {R.id.lnr_original, R.id.imgbtn_original, ScaleType.CENTER_INSIDE, 0, w + "x" + w / 2, w + "x" + w * 2},
                {R.id.lnr_square, R.id.imgbtn_sqaure, ScaleType.CENTER_CROP, 1, square, square},
                {R.id.lnr_fill, R.id.imagbtn_fill, ScaleType.FIT_XY, 1, square, square}};
        for (Object[] control : controls) {
            // Old files are removed so each row is checked only against files it caused. listFiles
            // gives null for a missing folder, so the folder must already exist here.
            for (File old : temp.listFiles()) {
                old.delete();
            }
            screen.findViewById((int) control[0]).performClick();

            for (int label : new int[]{R.id.imgbtn_original, R.id.imgbtn_sqaure, R.id.imagbtn_fill}) {
                // Only the chosen control's label gets the accent colour, and the other two must
                // be white.
                int expected = label == (int) control[1] ? Color.parseColor("#e84f3c") : Color.WHITE;
                assertEquals(expected, ((TextView) screen.findViewById(label)).getCurrentTextColor());
            }
            assertEquals(control[3], ImageArrangeActivity.outputMode);
            // The third cell's scale type is the cue that the grid has redrawn for the new mode.
            AppDriver.waitFor(() -> photoIn(grid, 2).getScaleType() == control[2]);
            assertEquals(control[4], AppDriver.size(new File(temp, "0.jpg")));
            assertEquals(control[5], AppDriver.size(new File(temp, "1.jpg")));
            assertEquals(control[5], AppDriver.size(new File(temp, "2.jpg")));
        }
    }

    @Test
    public void the_options_popup_sets_crop_or_original_and_closes() throws Exception {
        ImageArrangeActivity screen = AppDriver.open(photo("wide.jpg", 200, 100, java.awt.Color.BLUE),
                photo("tall.jpg", 100, 200, java.awt.Color.GREEN));
        GridView grid = screen.findViewById(R.id.dynamic_grid);
        // Each pair is the popup entry clicked and the outputMode it must set, and previews holds
        // the scale type the grid must then use.
        int[][] choices = {{R.id.txt_crop, 1}, {R.id.txt_original, 0}};
        ScaleType[] previews = {ScaleType.FIT_XY, ScaleType.CENTER_INSIDE};
        for (int n = 0; n < 2; n++) {
            screen.findViewById(R.id.btn_options).performClick();
            // The popup is found through the application shadow, which records the most recent
            // PopupWindow shown.
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(popup.isShowing());
            popup.getContentView().findViewById(choices[n][0]).performClick();
            assertFalse(popup.isShowing());
            assertEquals(choices[n][1], ImageArrangeActivity.outputMode);
            ScaleType preview = previews[n];
            AppDriver.waitFor(() -> photoIn(grid, 1).getScaleType() == preview);
        }
    }
}
