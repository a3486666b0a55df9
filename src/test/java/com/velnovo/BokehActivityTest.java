/*
 * Tests the bokeh tool (strip position 7) on the 300x200 photo. The test waits for three
 * thumbnails, taps the second, and expects the mask overlay at alpha 200. It then applies and
 * checks that the returned bitmap differs from a snapshot taken before any overlay.
 */
package com.velnovo;

import android.graphics.Bitmap;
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
import static org.junit.Assert.assertTrue;
import static wd.videoimage.collagemaker.Touch.snap;

@RunWith(RobolectricTestRunner.class)
public class BokehActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void laysAnOverlayAtTheBarsAlphaAndApplies() throws Exception {
        ImageEditorActivity editor = ImageEditorActivityTest.editor(tmp);
        BokehActivity bokeh = ImageEditorActivityTest.tool(editor, 7, BokehActivity.class);
        Screens.idleUntil(() -> bokeh.thumbLayout.getChildCount() == 3, 10);
        // The snapshot is taken before any overlay is chosen, to serve as the baseline for the
        // comparison after apply.
        Bitmap plain = snap(bokeh.rl_content);
        ((LinearLayout) bokeh.thumbLayout.getChildAt(1)).getChildAt(0).performClick();
        assertEquals(200, bokeh.ivMask.getImageAlpha());
        Screens.shot(bokeh, "bokeh");
        bokeh.findViewById(R.id.btn_apply).performClick();
        assertEquals(plain.getWidth(), Utils.tempbitmap.getWidth());
        int lit = 0;
        for (int x = 0; x < plain.getWidth(); x++) {
            // Scans every column but only every fourth row, and stops at the shorter of the two
            // heights so that `getPixel` stays in range.
            for (int y = 0; y < Math.min(plain.getHeight(), Utils.tempbitmap.getHeight()); y += 4) {
                lit += plain.getPixel(x, y) != Utils.tempbitmap.getPixel(x, y) ? 1 : 0;
            }
        }
        // More than 100 sampled pixels must differ, which shows the overlay was merged into the
        // result.
        assertTrue(lit > 100);
        ImageEditorActivityTest.back(editor, bokeh);
    }
}
