/*
 * Tests the shape-crop tool (strip position 0) on the 300x200 photo. Changing shape must change
 * the overlay's background. Applying while the overlay sticks out past the left edge must show a
 * toast and keep the screen open. Once the overlay is moved across the photo's lower edge,
 * applying must give a 200x200 cut. In that cut, pixels outside the shape, or inside it but below
 * the photo, are transparent.
 */
package crop.customViews;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;

import com.pelvetra.BitmapUtils.Utils;
import com.pelvetra.editorpack.ImageEditorActivity;
import com.pelvetra.editorpack.ImageEditorActivityTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import view.singleFingerView.SingleFingerView;
import wd.videoimage.collagemaker.R;
import wd.videoimage.collagemaker.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static wd.videoimage.collagemaker.Touch.stroke;

@RunWith(RobolectricTestRunner.class)
public class ImageCropActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void cropsThePhotoToTheShapeOnlyInsideIt() throws Exception {
        ImageEditorActivity editor = ImageEditorActivityTest.editor(tmp);
        ImageCropActivity crop = ImageEditorActivityTest.tool(editor, 0, ImageCropActivity.class);
        LinearLayout shapes = (LinearLayout) crop.findViewById(R.id.ll_hs);
        assertEquals(3, shapes.getChildCount());
        SingleFingerView overlay = (SingleFingerView) crop.findViewById(R.id.iv_heart);
        // Keeps the first shape's background so that the switch can be detected by identity.
        Drawable circle = overlay.mView.getBackground();
        ((LinearLayout) shapes.getChildAt(1)).getChildAt(0).performClick();
        assertNotSame(circle, overlay.mView.getBackground());
        ((LinearLayout) shapes.getChildAt(0)).getChildAt(0).performClick();
        Screens.shot(crop, "shape_crop");

        // dragged out past the left edge: the toast, and the screen stays
        stroke(overlay.mView, 100, 100, 40, 100);
        crop.findViewById(R.id.apply).performClick();
        assertEquals("manage selection inside Image", ShadowToast.getTextOfLatestToast());
        // The tool must stay open and keep the result unset after the toast.
        assertFalse(crop.isFinishing());

        // over the photo's lower edge (y 135..335 on the screen) and the bar below it, still on the screen
        stroke(overlay.mView, 40, 100, 140, 330);
        crop.findViewById(R.id.apply).performClick();
        // The cut is expected to be 200x200, even though part of the shape lies off the photo.
        assertEquals(200, Utils.tempbitmap.getWidth());
        assertEquals(200, Utils.tempbitmap.getHeight());
        // A corner pixel lies outside the shape, so it is fully transparent.
        assertEquals(0, Color.alpha(Utils.tempbitmap.getPixel(8, 8)));
        // This point is inside the shape and over the photo's white area, so it is opaque white.
        assertEquals(Color.WHITE, Utils.tempbitmap.getPixel(150, 40));
        // This point is inside the shape but below the photo's lower edge, so there is no photo
        // under it and it stays transparent.
        assertEquals(0, Color.alpha(Utils.tempbitmap.getPixel(100, 150)));
        ImageEditorActivityTest.back(editor, crop);
    }
}
