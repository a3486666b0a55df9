/*
 * Exercises the shape mask tool opened from the image editor. Its thumbnail strip switches from
 * the folder list to a folder's masks on a tap and back on back press, so the test idles on both
 * the child count and the current folder name. It then checks the circle mask before and after
 * inverse, the opacity bar, a one-finger drag and a two-finger pinch on the photo, and that apply
 * returns a bitmap as wide as the content area.
 */
package com.example.shapemask;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static wd.videoimage.collagemaker.Touch.stroke;

@RunWith(RobolectricTestRunner.class)
public class ShapeMaskActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Each strip entry is a layout whose first child is the clickable image.
     */
    static void tap(ShapeMaskActivity mask, int i) {
        ((LinearLayout) mask.thumbLayout.getChildAt(i)).getChildAt(0).performClick();
    }

    static Bitmap thumb(ShapeMaskActivity mask, int i) {
        return ((BitmapDrawable) ((ImageView) ((LinearLayout) mask.thumbLayout.getChildAt(i)).getChildAt(0))
                .getDrawable()).getBitmap();
    }

    /**
     * The mask bitmap currently shown over the photo.
     */
    Bitmap shown(ShapeMaskActivity mask) {
        return ((BitmapDrawable) mask.ivMask.getDrawable()).getBitmap();
    }

    @Test
    public void masksInvertsMovesZoomsAndApplies() throws Exception {
        ImageEditorActivity editor = ImageEditorActivityTest.editor(tmp);
        ShapeMaskActivity mask = ImageEditorActivityTest.tool(editor, 6, ShapeMaskActivity.class);
        // The folder list is loaded after the screen starts, so this waits for its two entries.
        Screens.idleUntil(() -> mask.thumbLayout.getChildCount() == 2, 10);
        // Tapping the first folder loads its masks in place; the name check below waits until that
        // load has finished.
        tap(mask, 0);
        Screens.idleUntil(() -> mask.thumbLayout.getChildCount() == 2 && "basic".equals(mask.folderName), 10);
        Screens.idleUntil(() -> mask.thumbLayout.getChildCount() == 2, 10);
        // each thumb shows its own mask, sampled down to the 100 px box
        Bitmap circle = thumb(mask, 0);
        assertEquals(150, circle.getWidth());
        assertFalse(circle.sameAs(thumb(mask, 1)));
        tap(mask, 0);
        // the circle: white around a see-through hole, and the other way round after inverse
        assertEquals(0, Color.alpha(shown(mask).getPixel(150, 150)));
        assertEquals(Color.WHITE, shown(mask).getPixel(5, 5));
        // Inverse swaps the two, making the centre white and the corner transparent.
        mask.findViewById(R.id.btn_inverse).performClick();
        assertEquals(Color.WHITE, shown(mask).getPixel(150, 150));
        assertEquals(0, Color.alpha(shown(mask).getPixel(5, 5)));
        ((SeekBar) mask.findViewById(R.id.seekBar1)).setProgress(100);
        // The bar sets the mask view's image alpha directly.
        assertEquals(100, mask.ivMask.getImageAlpha());
        Screens.shot(mask, "shape_mask");

        // A one-finger drag of 30 by 10 px on the photo.
        stroke(mask.ivImage, 100, 100, 130, 110);
        float[] m = new float[9];
        // Copied now, so the pinch below cannot change the values read from it.
        Matrix moved = new Matrix(mask.ivImage.getImageMatrix());
        long t = SystemClock.uptimeMillis();
        // Two pointers with ids 0 and 1 start 100 px apart along y = 100.
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = 100; at[0].y = 100; at[1].x = 200; at[1].y = 100;
        mask.ivImage.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        // The pointer index is shifted into the action's high byte, so this reports pointer 1
        // going down.
        mask.ivImage.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_POINTER_DOWN | (1 << 8), 2, ids, at,
                0, 0, 1, 1, 0, 0, 0, 0));
        // Moving the second pointer to 200 px from the first doubles their distance.
        at[1].x = 300;
        mask.ivImage.dispatchTouchEvent(MotionEvent.obtain(t, t + 5, MotionEvent.ACTION_MOVE, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        mask.ivImage.getImageMatrix().getValues(m);
        float[] before = new float[9];
        moved.getValues(before);
        // The earlier drag has shifted the photo right.
        assertTrue(before[Matrix.MTRANS_X] > 0);
        // The length of the scale and skew pair gives the scale even if the matrix is rotated, and
        // it must have doubled.
        assertEquals(2 * before[Matrix.MSCALE_X], (float) Math.hypot(m[Matrix.MSCALE_X], m[Matrix.MSKEW_Y]), 0.01);

        // Back leaves the folder and returns to the folder list.
        mask.onBackPressed();
        Screens.idleUntil(() -> mask.thumbLayout.getChildCount() == 2 && "ShapeMaskThumb".equals(mask.folderName), 10);
        mask.findViewById(R.id.btn_apply).performClick();
        // The applied result takes the content area's width.
        assertEquals(mask.rl_content.getWidth(), Utils.tempbitmap.getWidth());
        ImageEditorActivityTest.back(editor, mask);
    }
}
