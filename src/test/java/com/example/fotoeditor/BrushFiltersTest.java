/*
 * Tests three brush-based filter screens opened from the image editor. A thumbnail strip fills in
 * after each screen starts, a tap on a thumbnail sets an effect on the brush view, and the tests
 * wait on that before reading its bitmap. The blur test paints through the view in inverse mode,
 * checks undo, redo and a larger brush by counting changed pixels down one column of the frame,
 * then checks that apply hands back the photo at its own size. The second test checks the colour
 * tint against a composite over white and that two paper thumbnails give different results.
 */
package com.example.fotoeditor;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.pelvetra.BitmapUtils.Utils;
import com.pelvetra.editorpack.ImageEditorActivity;
import com.pelvetra.editorpack.ImageEditorActivityTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import wd.videoimage.collagemaker.R;
import wd.videoimage.collagemaker.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static wd.videoimage.collagemaker.Touch.snap;
import static wd.videoimage.collagemaker.Touch.stroke;

@RunWith(RobolectricTestRunner.class)
public class BrushFiltersTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Thumbnails appear after the screen starts, so this idles until the strip holds the expected
     * count.
     */
    static LinearLayout thumbs(Activity screen, int count) throws Exception {
        LinearLayout strip = (LinearLayout) screen.findViewById(R.id.llpaperthumbs);
        Screens.idleUntil(() -> strip.getChildCount() == count, 20);
        return strip;
    }

    /** Taps thumbnail i and waits for the brush view to show its picture. */
    static TestInverseDrawingView tap(Activity screen, LinearLayout strip, int i) throws Exception {
        // The brush view is the second child of the main frame.
        TestInverseDrawingView view = (TestInverseDrawingView)
                ((android.view.ViewGroup) screen.findViewById(R.id.fl_main)).getChildAt(1);
        // Cleared first so the wait below sees the effect set by this tap, not one left by an
        // earlier tap.
        view.effect = null;
        ((LinearLayout) strip.getChildAt(i)).getChildAt(0).performClick();
        Screens.idleUntil(() -> view.effect != null, 20);
        return view;
    }

    /**
     * Counts the rows in column x where the two bitmaps differ, a measure of how tall the painted
     * band is there.
     */
    static int changed(Bitmap a, Bitmap b, int x) {
        int n = 0;
        for (int y = 0; y < a.getHeight(); y++) {
            if (a.getPixel(x, y) != b.getPixel(x, y)) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void blurBrushesUndoesRedoesAndHandsTheFrameBack() throws Exception {
        ImageEditorActivity editor = ImageEditorActivityTest.editor(tmp);
        // The blur tool is the editor's tool at index 3.
        BlurFilterActivity blur = ImageEditorActivityTest.tool(editor, 3, BlurFilterActivity.class);
        TestInverseDrawingView view = tap(blur, thumbs(blur, 5), 1);
        Bitmap blurred = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // the black edge at x = 75 of the photo is blurred into greys
        int grey = blurred.getPixel(75, 100);
        // A red channel well inside 0 to 255 means the edge's pixel is neither the photo's black
        // nor its white.
        assertTrue(Color.red(grey) > 20 && Color.red(grey) < 235);

        View frame = blur.findViewById(R.id.fl_main);
        blur.findViewById(R.id.brush_btn).performClick();
        // The brush button opens a popup, and the test takes it as the latest popup the
        // application shows.
        PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The second popup entry turns inverse painting on.
        popup.getContentView().findViewById(R.id.ll2).performClick();
        assertTrue(view.isInverse);
        // the photo's black edge, where the blur shows, in view pixels
        float[] edge = {75, 100};
        // Maps the edge from bitmap coordinates into view coordinates, so the stroke lands on it
        // at whatever scale the view shows.
        view.getImageMatrix().mapPoints(edge);
        int x = (int) edge[0], y = (int) edge[1];
        Bitmap before = snap(frame);
        // An 80 px horizontal stroke centred on the edge.
        stroke(view, x - 40, y, x + 40, y);
        Bitmap after = snap(frame);
        Screens.shot(blur, "blur");
        assertTrue(changed(before, after, x) > 0);
        // Columns 60 px to either side stay untouched, so the brush only reaches the stroked span.
        assertEquals(0, changed(before, after, x - 60) + changed(before, after, x + 60));
        blur.findViewById(R.id.undo_btn).performClick();
        // Undo brings the column back to the frame before the stroke.
        assertEquals(0, changed(before, snap(frame), x));
        blur.findViewById(R.id.redo_btn).performClick();
        // Redo restores the same number of changed rows as the stroke made.
        assertEquals(changed(before, after, x), changed(before, snap(frame), x));

        // a bigger brush paints a taller band down the edge's column
        popup.getContentView().findViewById(R.id.ll1).performClick();
        // The first popup entry opens the size dialog.
        Dialog sizes = ShadowDialog.getLatestDialog();
        ((SeekBar) sizes.findViewById(R.id.size_seekBar)).setProgress(60);
        sizes.findViewById(R.id.buttonOk).performClick();
        // The last stroke is undone first, so the new one is compared against an untouched frame.
        blur.findViewById(R.id.undo_btn).performClick();
        stroke(view, x - 40, y, x + 40, y);
        // The larger brush must change over 20 more rows in the same column than the first stroke.
        assertTrue(changed(before, snap(frame), x) > changed(before, after, x) + 20);

        // a stroke that runs off the photo changes its pixels alone: what comes back is the photo
        stroke(view, 260, 150, 340, 150, 340, 230);
        // Apply returns the result through the shared bitmap.
        blur.findViewById(R.id.apply_btn).performClick();
        assertEquals(300, Utils.tempbitmap.getWidth());
        assertEquals(200, Utils.tempbitmap.getHeight());
        // The 300 by 200 photo keeps its size, and its right-edge pixel at row 150 stays white
        // even though the stroke ran off that edge.
        assertEquals(Color.WHITE, Utils.tempbitmap.getPixel(299, 150));
        ImageEditorActivityTest.back(editor, blur);
    }

    @Test
    public void colourTintsAndPaperBlends() throws Exception {
        ImageEditorActivity editor = ImageEditorActivityTest.editor(tmp);
        // The colour tool is index 4 and the paper tool below is index 5.
        ColorFilterActivity colour = ImageEditorActivityTest.tool(editor, 4, ColorFilterActivity.class);
        // Thumbnail 5 is expected to use the shared colour table's sixth entry.
        int tint = Utils.mColors[5];
        int a = Color.alpha(tint);
        int pixel = ((BitmapDrawable) tap(colour, thumbs(colour, 15), 5).getDrawable()).getBitmap().getPixel(200, 100);
        // A white pixel under a tint of alpha a: an opaque-red tint at a = 128 gives red (255*128
        // + 255*127)/255 = 255 and blue 255*127/255 = 127, within 2.
        assertEquals((Color.red(tint) * a + 255 * (255 - a)) / 255, Color.red(pixel), 2);
        assertEquals((Color.blue(tint) * a + 255 * (255 - a)) / 255, Color.blue(pixel), 2);

        PaperFilterActivity paper = ImageEditorActivityTest.tool(editor, 5, PaperFilterActivity.class);
        LinearLayout strip = thumbs(paper, 25);
        Bitmap three = ((BitmapDrawable) tap(paper, strip, 3).getDrawable()).getBitmap();
        Bitmap seven = ((BitmapDrawable) tap(paper, strip, 7).getDrawable()).getBitmap();
        // Two paper textures differ at the same point, and the chosen one darkens the white pixel.
        assertNotEquals(three.getPixel(200, 100), seven.getPixel(200, 100));
        assertTrue(Color.red(three.getPixel(200, 100)) < 255);
        // Thumbnail 0 hides the brush view.
        assertEquals(View.INVISIBLE, tap(paper, strip, 0).getVisibility());
    }
}
