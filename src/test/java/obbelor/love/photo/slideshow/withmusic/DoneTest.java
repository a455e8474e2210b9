/*
 * Robolectric tests of the Done action on the arrange screen. Each opens the app with made-up
 * photos, triggers Done from the toolbar menu and checks what lands in the output folder. done
 * waits for the progress dialog, the switch to VideoMakerActivity and the dialog's dismissal, then
 * returns the written files sorted by name. The tests cover the default mode, square mode with its
 * colour check, a photo that cannot load and the two-photo minimum.
 */
package obbelor.love.photo.slideshow.withmusic;

import static obbelor.love.photo.slideshow.withmusic.AppDriver.photo;
import static obbelor.love.photo.slideshow.withmusic.AppDriver.size;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.Toolbar;

import com.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class DoneTest {

    static File output(ImageArrangeActivity screen) {
        // The folder joins the foldername string resource with a fixed subfolder under external
        // storage.
        return new File(Environment.getExternalStorageDirectory(), screen.getString(R.string.foldername) + "/QyzxcTmp");
    }

    /** Presses Done and waits for the next screen; gives the files written, in name order. */
    static File[] done(ImageArrangeActivity screen, int count) {
        ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_done, 0);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        // peek leaves the intent in place so the get below can take it and check it.
        AppDriver.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoMakerActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(progress.isShowing());
        File[] files = output(screen).listFiles();
        // listFiles returns files in no particular order, and the tests compare by name.
        Arrays.sort(files);
        assertEquals(count, files.length);
        return files;
    }

    static int centreColour(File file) throws Exception {
        java.awt.image.BufferedImage image = ImageIO.read(file);
        // The mask drops alpha so only the red, green and blue bytes are compared.
        return image.getRGB(image.getWidth() / 2, image.getHeight() / 2) & 0xFFFFFF;
    }

    @Test
    public void original_mode_writes_a_screen_width_square_for_each_photo() throws Exception {
        ImageArrangeActivity screen = AppDriver.open(photo("wide.jpg", 200, 100, Color.BLUE),
                photo("tall.jpg", 100, 200, Color.GREEN), photo("even.jpg", 150, 150, Color.RED));
        int w = Utils.getScreenWidth();
        // With no control pressed, even the wide and tall photos must come out as screen-width
        // squares.
        for (File file : done(screen, 3)) {
            assertEquals(w + "x" + w, size(file));
        }
    }

    @Test
    public void square_mode_writes_centre_crops_in_list_order() throws Exception {
        ImageArrangeActivity screen = AppDriver.open(photo("wide.jpg", 200, 100, Color.BLUE),
                photo("tall.jpg", 100, 200, Color.GREEN), photo("even.jpg", 150, 150, Color.RED));
        screen.findViewById(R.id.lnr_square).performClick();
        File[] files = done(screen, 3);
        int w = Utils.getScreenWidth();
        // Expected centre colours in pick order, as 0xRRGGBB: blue, green, red.
        int[] colours = {0x0000FF, 0x00FF00, 0xFF0000};
        for (int n = 0; n < 3; n++) {
            assertEquals(files[n].getName(), n + ".jpg");
            assertEquals(w + "x" + w, size(files[n]));
            int colour = centreColour(files[n]);
            for (int shift = 0; shift < 24; shift += 8) {
                // Shifts 0, 8 and 16 pick the blue, green and red bytes, and each may differ by up
                // to 40 because JPEG shifts colours.
                assertEquals(colours[n] >> shift & 0xFF, colour >> shift & 0xFF, 40);
            }
        }
    }

    @Test
    public void a_photo_that_fails_to_load_is_left_out_and_the_run_ends() throws Exception {
        File wide = photo("wide.jpg", 200, 100, Color.BLUE);
        // deleted.jpg is never written, so the middle photo cannot be decoded.
        ImageArrangeActivity screen = AppDriver.open(wide, new File(wide.getParent(), "deleted.jpg"),
                photo("tall.jpg", 100, 200, Color.GREEN));
        File[] files = done(screen, 2);
        // The names stay consecutive, so the missing photo leaves no gap.
        assertEquals("0.jpg", files[0].getName());
        assertEquals("1.jpg", files[1].getName());
    }

    @Test
    public void one_photo_only_asks_for_two() throws Exception {
        ImageArrangeActivity screen = AppDriver.open(photo("wide.jpg", 200, 100, Color.BLUE));
        ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_done, 0);
        AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Select At Least 2 Images"));
        // With one photo the folder is not even created, and no next screen starts.
        assertFalse(output(screen).exists());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
