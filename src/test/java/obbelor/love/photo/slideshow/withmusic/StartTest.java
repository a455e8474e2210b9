/*
 * Opens the arrange screen on two photos of opposite shape and checks that both the shared list of
 * file URIs and the grid keep the order given. The distinct sizes, 200x100 and 100x200, make each
 * cell's image identifiable by what shown reports.
 */
package obbelor.love.photo.slideshow.withmusic;

import static obbelor.love.photo.slideshow.withmusic.AppDriver.photo;
import static obbelor.love.photo.slideshow.withmusic.AppDriver.shown;
import static org.junit.Assert.assertEquals;

import android.widget.GridView;

import com.model.Extend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.Color;
import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void picked_photos_show_in_the_grid_in_order() throws Exception {
        File wide = photo("wide.jpg", 200, 100, Color.BLUE);
        File tall = photo("tall.jpg", 100, 200, Color.GREEN);

        ImageArrangeActivity screen = AppDriver.open(wide, tall);

        assertEquals(Arrays.asList("file://" + wide, "file://" + tall), Extend.Final_Selected_Image);
        GridView grid = screen.findViewById(R.id.dynamic_grid);
        // Waits on the last cell before counting children and reading sizes.
        AppDriver.waitFor(() -> shown(grid, 1) != null);
        assertEquals(2, grid.getChildCount());
        assertEquals("200x100", shown(grid, 0));
        assertEquals("100x200", shown(grid, 1));
    }
}
