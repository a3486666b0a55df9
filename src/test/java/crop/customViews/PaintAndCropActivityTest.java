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
import static wd.videoimage.collagemaker.Touch.stroke;

@RunWith(RobolectricTestRunner.class)
public class PaintAndCropActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void cropsToThePaintAndUndoTakesTheLastStrokeOffTheBounds() throws Exception {
        ImageEditorActivity editor = ImageEditorActivityTest.editor(tmp);
        PaintAndCropActivity crop = ImageEditorActivityTest.tool(editor, 1, PaintAndCropActivity.class);
        stroke(crop.drawView, 100, 50, 160, 50, 160, 110, 100, 110, 100, 50);
        stroke(crop.drawView, 220, 150, 280, 190);
        crop.drawView.setRectF();
        assertEquals(280, PaintAndCropActivity.rect.right, 1);
        crop.findViewById(R.id.undo_btn).performClick();
        crop.drawView.setRectF();
        assertEquals(160, PaintAndCropActivity.rect.right, 1);
        crop.findViewById(R.id.redo_btn).performClick();
        crop.drawView.setRectF();
        assertEquals(280, PaintAndCropActivity.rect.right, 1);
        crop.findViewById(R.id.undo_btn).performClick();

        crop.findViewById(R.id.apply_btn).performClick();
        // the bounds of the square stroke: 60 x 60, with the photo under the paint and nothing inside it
        assertEquals(60, Utils.tempbitmap.getWidth(), 1);
        assertEquals(60, Utils.tempbitmap.getHeight(), 1);
        int painted = Utils.tempbitmap.getPixel(30, 0);
        assertEquals(0xFFFFFF, painted & 0xFFFFFF);
        assertTrue(Color.alpha(painted) > 0);
        assertTrue(Color.alpha(Utils.tempbitmap.getPixel(30, 30)) == 0);
        ImageEditorActivityTest.back(editor, crop);
    }
}
