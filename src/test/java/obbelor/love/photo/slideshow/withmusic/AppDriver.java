/*
 * Test helper that stands in for the user and the system picker around the app's screens. open
 * clears the shared static lists, launches MainActivity and hands off to pick. pick clicks the
 * button, checks the request, answers it with file URIs and builds the arrange screen from the
 * intent MainActivity then starts. The other helpers let tests look at grid cells, wait on the
 * main looper and make or measure JPEG files on the host.
 */
package obbelor.love.photo.slideshow.withmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.model.Extend;
import com.utils.Utils;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** Does the host's part: starts the app, answers the system picker and waits for the main thread. */
class AppDriver {
    /**
     * Kept so a later pick can reuse the same MainActivity after the arrange screen finishes.
     */
    static MainActivity main;
    static ActivityController<ImageArrangeActivity> screen;

    /** Launches MainActivity, picks the photos through its button and opens the screen it asks for. */
    static ImageArrangeActivity open(File... photos) {
        // The lists are static, so without clearing them, photos from an earlier test would stay
        // in them.
        Extend.Final_Selected_Image.clear();
        Utils.selectImageList.clear();
        main = Robolectric.setupActivity(MainActivity.class);
        return pick(main, photos);
    }

    /** Presses MainActivity's button and answers the picker as a gallery does. */
    static ImageArrangeActivity pick(MainActivity main, File... photos) {
        main.findViewById(R.id.btn_select).performClick();
        ShadowActivity shadow = shadowOf(main);
        Intent request = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        assertTrue(request.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        // photos must hold at least one file: the first becomes the ClipData's initial item and
        // the rest are added after it.
        ClipData clip = ClipData.newRawUri(null, Uri.fromFile(photos[0]));
        for (int n = 1; n < photos.length; n++) {
            clip.addItem(new ClipData.Item(Uri.fromFile(photos[n])));
        }
        Intent answer = new Intent();
        answer.setClipData(clip);
        // Delivers the answer to MainActivity.onActivityResult, which appends the photos and
        // starts the next screen.
        shadow.receiveResult(request, Activity.RESULT_OK, answer);
        Intent next = shadow.getNextStartedActivity();
        assertEquals(ImageArrangeActivity.class.getName(), next.getComponent().getClassName());
        // setup runs create, start and resume, so the grid exists when this returns.
        screen = Robolectric.buildActivity(ImageArrangeActivity.class, next).setup();
        return screen.get();
    }

    /** The photo view of the grid's cell n. */
    static ImageView photoIn(GridView grid, int n) {
        // Child 0 of a cell is the photo view, since the adapter adds it before the frame.
        return (ImageView) ((ViewGroup) grid.getChildAt(n)).getChildAt(0);
    }

    /** The size of the picture that cell n shows, or null while it shows none. */
    static String shown(GridView grid, int n) {
        // A cell that is not laid out yet counts as showing nothing.
        Drawable drawable = n < grid.getChildCount() ? photoIn(grid, n).getDrawable() : null;
        return drawable == null ? null : drawable.getIntrinsicWidth() + "x" + drawable.getIntrinsicHeight();
    }

    /** Runs the main thread until done holds, for at most ten seconds. */
    static void waitFor(BooleanSupplier done) {
        // Each pass idles the main looper so posted work runs, then sleeps 10 ms to give
        // background threads time to finish.
        for (int n = 0; n < 1000 && !done.getAsBoolean(); n++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                TimeUnit.MILLISECONDS.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last idle lets work posted just before done turned true run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The width and height of an image file. */
    static String size(File file) throws IOException {
        BufferedImage image = ImageIO.read(file);
        return image.getWidth() + "x" + image.getHeight();
    }

    /**
     * Writes a JPEG of one colour into the device's storage. The host's ImageDecoder, which
     * MediaStore.Images.Media.getBitmap uses, reads no file, so it is told the photo's size.
     */
    static File photo(String name, int width, int height, Color color) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        g.dispose();
        File file = new File(Environment.getExternalStorageDirectory(), name);
        ImageIO.write(image, "jpg", file);
        ShadowBitmapFactory.provideWidthAndHeightHints(Uri.fromFile(file), width, height);
        return file;
    }
}
