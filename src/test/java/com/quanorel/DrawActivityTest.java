/*
 * Tests the drawing tool (strip position 2) on a 1600x1200 photo, which is shown fitted at
 * 320x240. The test picks a colour and sizes, paints a stroke, erases part of it, undoes and
 * redoes the erase, then applies. It reads the result from `Utils.tempbitmap` and returns it
 * through the shared editor helpers.
 */
package com.quanorel;

import android.graphics.Color;
import android.widget.LinearLayout;

import com.pelvetra.BitmapUtils.Utils;
import com.pelvetra.editorpack.ImageEditorActivity;
import com.pelvetra.editorpack.ImageEditorActivityTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wd.videoimage.collagemaker.R;
import wd.videoimage.collagemaker.Screens;

import static org.junit.Assert.assertEquals;
import static wd.videoimage.collagemaker.Touch.snap;
import static wd.videoimage.collagemaker.Touch.stroke;

@RunWith(RobolectricTestRunner.class)
public class DrawActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void drawsErasesUndoesRedoesAndHandsThePictureBack() throws Exception {
        // a photo bigger than the screen, shown fitted: 320 x 240
        ImageEditorActivity editor = ImageEditorActivityTest.editor(ImageEditorActivityTest.photo(tmp.getRoot(), 1600, 1200));
        DrawActivity draw = ImageEditorActivityTest.tool(editor, 2, DrawActivity.class);
        // Waits until both option strips are filled, with 12 and 14 children, before tapping them.
        Screens.idleUntil(() -> draw.llh.getChildCount() == 12 && draw.llh2.getChildCount() == 14, 10);

        // After these two taps, the brush and the eraser are both expected at size 30, and strokes
        // are expected in `mpaintColor[3]`.
        draw.llh.getChildAt(2 * 3).performClick();
        draw.llh2.getChildAt(2 * 2).performClick();
        assertEquals(30, draw.dp.brushSize);
        assertEquals(30, draw.dp.eraserSize);
        stroke(draw.dp, 100, 100, 250, 100);
        // The stroke runs along y = 100, so y = 110 lies inside the 30-wide line, which reaches 15
        // px either side.
        assertEquals(Utils.mpaintColor[3], snap(draw.rl_main).getPixel(200, 110));
        Screens.shot(draw, "draw");

        draw.findViewById(R.id.erase_btn).performClick();
        // The erase covers x 150 to 220, so x = 200 turns back to the photo's white, while x = 240
        // keeps its paint.
        stroke(draw.dp, 150, 100, 220, 100);
        assertEquals(Color.WHITE, snap(draw.rl_main).getPixel(200, 110));
        assertEquals(Utils.mpaintColor[3], snap(draw.rl_main).getPixel(240, 110));
        draw.findViewById(R.id.undo_btn).performClick();
        // Undo restores the erased paint, and redo removes it again.
        assertEquals(Utils.mpaintColor[3], snap(draw.rl_main).getPixel(200, 110));
        draw.findViewById(R.id.redo_btn).performClick();
        assertEquals(Color.WHITE, snap(draw.rl_main).getPixel(200, 110));

        draw.findViewById(R.id.apply_btn).performClick();
        // The result has the fitted 320x240 size, not the photo's 1600x1200.
        assertEquals(320, Utils.tempbitmap.getWidth());
        assertEquals(240, Utils.tempbitmap.getHeight());
        // where it was drawn
        assertEquals(Utils.mpaintColor[3], Utils.tempbitmap.getPixel(240, 110));
        // y = 140 is 40 px below the stroke, beyond its 15 px half-width, so the plain white photo
        // shows there.
        assertEquals(Color.WHITE, Utils.tempbitmap.getPixel(240, 140));
        ImageEditorActivityTest.back(editor, draw);
    }
}
