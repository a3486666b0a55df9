/*
 * Tests the paint-and-crop tool (strip position 1) on a 1600x1200 photo, fitted to 320x240. The
 * test paints a square ring from (50, 50) to (110, 110), then a bar at y = 80 from x 70 to 150.
 * Through undo and redo, it checks with `setRectF` that `PaintAndCropActivity.rect` follows the
 * strokes. After a final undo it applies, and expects a cut of the ring's bounds: photo under the
 * paint, transparent inside.
 */
package crop.customViews;

import android.graphics.Color;

import com.pelvetra.BitmapUtils.Utils;
import com.pelvetra.editorpack.ImageEditorActivity;
import com.pelvetra.editorpack.ImageEditorActivityTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wd.videoimage.collagemaker.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static wd.videoimage.collagemaker.Touch.snap;
import static wd.videoimage.collagemaker.Touch.stroke;

@RunWith(RobolectricTestRunner.class)
public class PaintAndCropActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void cropsToThePaintAsShownAndUndoTakesTheLastStrokeOffScreenAndCut() throws Exception {
        // a photo bigger than the screen, shown fitted: 320 x 240 with its black quarter left of x = 80
        ImageEditorActivity editor = ImageEditorActivityTest.editor(ImageEditorActivityTest.photo(tmp.getRoot(), 1600, 1200));
        PaintAndCropActivity crop = ImageEditorActivityTest.tool(editor, 1, PaintAndCropActivity.class);
        // The points visit the four corners and return to (50, 50), which closes the ring.
        stroke(crop.drawView, 50, 50, 110, 50, 110, 110, 50, 110, 50, 50);
        // a bar inside the ring and out past it
        stroke(crop.drawView, 70, 80, 150, 80);
        // `setRectF` recomputes the static `rect` from the current strokes; here the bar's end at
        // x = 150 sets its right edge.
        crop.drawView.setRectF();
        assertEquals(150, PaintAndCropActivity.rect.right, 1);
        crop.findViewById(R.id.undo_btn).performClick();
        crop.drawView.setRectF();
        // Without the bar, the right edge falls back to the ring's 110, and the bar's pixel at x =
        // 130 is transparent on screen.
        assertEquals(110, PaintAndCropActivity.rect.right, 1);
        assertEquals(0, Color.alpha(snap(crop.drawView).getPixel(130, 80)));
        crop.findViewById(R.id.redo_btn).performClick();
        crop.drawView.setRectF();
        // Redo brings the bar back, both in the bounds and on screen.
        assertEquals(150, PaintAndCropActivity.rect.right, 1);
        assertTrue(Color.alpha(snap(crop.drawView).getPixel(130, 80)) > 0);
        // A second undo leaves only the ring, so the cut below covers the ring alone.
        crop.findViewById(R.id.undo_btn).performClick();

        crop.findViewById(R.id.apply_btn).performClick();
        // the bounds of the ring: 60 x 60 from (50, 50), the photo under the paint, nothing inside it
        assertEquals(60, Utils.tempbitmap.getWidth(), 1);
        assertEquals(60, Utils.tempbitmap.getHeight(), 1);
        // Cut x = 10 maps to screen x = 60, inside the black band that ends at 80. Cut x = 40 maps
        // to screen x = 90, which is white.
        int black = Utils.tempbitmap.getPixel(10, 0), white = Utils.tempbitmap.getPixel(40, 0);
        assertTrue(Color.alpha(black) > 0 && Color.red(black) < 60);
        assertTrue(Color.alpha(white) > 0 && Color.red(white) > 200);
        // Cut (30, 30) is screen (80, 80), inside the ring where nothing was painted, so it is
        // transparent.
        assertEquals(0, Color.alpha(Utils.tempbitmap.getPixel(30, 30)));
        ImageEditorActivityTest.back(editor, crop);
    }
}
