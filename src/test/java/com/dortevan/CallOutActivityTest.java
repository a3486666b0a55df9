/*
 * Drives the callout tool from inside the image editor: each callout is added by opening the
 * callout editor, applying there and feeding its result back. The test then picks callouts by
 * touch, sets each one's opacity with the seek bar, and checks that the bar follows whichever
 * callout is selected. After apply, it compares the returned bitmap against a blend of each bubble
 * over the photo, and finally checks that a second visit to the tool starts from an empty list.
 * The activity's callout, opacity and selection state is static, so it is reset before the test
 * and checked again on the second visit.
 */
package com.dortevan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.pelvetra.BitmapUtils.Utils;
import com.pelvetra.editorpack.ImageEditorActivity;
import com.pelvetra.editorpack.ImageEditorActivityTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import wd.videoimage.collagemaker.R;
import wd.videoimage.collagemaker.Screens;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static wd.videoimage.collagemaker.Touch.stroke;

@RunWith(RobolectricTestRunner.class)
public class CallOutActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Clicks open, runs the editor the captured intent names through to visible, applies there,
     * and returns the editor's result code to the callout screen with no data, as the system would
     * after the editor finishes.
     */
    static void addCallout(CallOutActivity callout) {
        callout.findViewById(R.id.btn_open).performClick();
        Intent open = shadowOf(callout).getNextStartedActivity();
        CallOutEditorActivity editor = Robolectric.buildActivity(CallOutEditorActivity.class, open).setup().visible().get();
        editor.findViewById(R.id.apply_btn).performClick();
        shadowOf(callout).receiveResult(open, shadowOf(editor).getResultCode(), null);
    }

    /** The push handle: the second view in the widget's container. */
    static View handle(SingleFingerView view) {
        // Relies on the widget's layout: child 0 is the container holding the picture first and
        // the push handle second.
        return ((android.view.ViewGroup) view.getChildAt(0)).getChildAt(1);
    }

    /** The result at (x, y) is the callout's picture laid over the photo at the given opacity. */
    static void shows(Bitmap result, Bitmap photo, SingleFingerView callout, int x, int y, int alpha) {
        // The bubble's own pixel is read at the point's offset inside the callout, taken from its
        // left and top margins in the frame.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) callout.mView.getLayoutParams();
        int bubble = ((BitmapDrawable) callout.mView.getBackground()).getBitmap().getPixel(x - lp.leftMargin,
                y - lp.topMargin);
        // Effective alpha is the bubble's alpha scaled by the opacity: an opaque bubble at opacity
        // 100 gives a = 100, so red 200 over a red 0 photo should read (200*100 + 0*155)/255 = 78,
        // within 3.
        int a = Color.alpha(bubble) * alpha / 255, under = photo.getPixel(x, y), shown = result.getPixel(x, y);
        assertEquals((Color.red(bubble) * a + Color.red(under) * (255 - a)) / 255, Color.red(shown), 3);
        assertEquals((Color.blue(bubble) * a + Color.blue(under) * (255 - a)) / 255, Color.blue(shown), 3);
    }

    @Test
    public void eachCalloutKeepsItsOwnOpacity() throws Exception {
        // The lists are static and outlive the activity, so leftovers from another test would
        // shift the indexes used below.
        CallOutActivity.viewsList.clear();
        CallOutActivity.alphaList.clear();
        ImageEditorActivity editor = ImageEditorActivityTest.editor(tmp);
        // The callout tool is the editor's tool at index 8.
        CallOutActivity callout = ImageEditorActivityTest.tool(editor, 8, CallOutActivity.class);
        addCallout(callout);
        addCallout(callout);
        assertEquals(2, CallOutActivity.viewsList.size());
        SingleFingerView first = CallOutActivity.viewsList.get(0), second = CallOutActivity.viewsList.get(1);
        SeekBar bar = (SeekBar) callout.findViewById(R.id.seekBar1);

        // A stroke that starts and ends at the same point is a tap; it selects the first callout
        // and shows only its handle.
        stroke(first.mView, 60, 60, 60, 60);
        assertEquals(0, CallOutActivity.selectedPos);
        assertEquals(View.VISIBLE, handle(first).getVisibility());
        assertEquals(View.GONE, handle(second).getVisibility());
        // The test calls the tracking callbacks itself around setProgress, as a user's drag on the
        // bar would.
        callout.onStartTrackingTouch(bar);
        bar.setProgress(100);
        callout.onStopTrackingTouch(bar);
        assertEquals(100, first.mView.getBackground().getAlpha());

        // the second one, dragged to the photo's lower right, is the bar's target once touched
        stroke(second.mView, 60, 60, 136, 96);
        // Selecting the second callout moves the bar to that callout's own opacity, still the full
        // 255, and leaves the first at 100.
        assertEquals(1, CallOutActivity.selectedPos);
        assertEquals(255, bar.getProgress());
        assertEquals(255, second.mView.getBackground().getAlpha());
        assertEquals(100, first.mView.getBackground().getAlpha());
        callout.onStartTrackingTouch(bar);
        bar.setProgress(201);
        callout.onStopTrackingTouch(bar);
        // Tapping the first again brings the bar back to its 100 while the second keeps 201.
        stroke(first.mView, 60, 60, 60, 60);
        assertEquals(100, bar.getProgress());
        assertEquals(100, first.mView.getBackground().getAlpha());
        assertEquals(201, second.mView.getBackground().getAlpha());
        Screens.shot(callout, "callout");

        // The photo is kept before apply, because apply replaces the shared bitmap with the
        // composed result.
        Bitmap photo = Utils.tempbitmap;
        callout.findViewById(R.id.btn_apply).performClick();
        // Both handles are hidden at apply, so neither is drawn into the result.
        assertEquals(View.GONE, handle(first).getVisibility());
        assertEquals(View.GONE, handle(second).getVisibility());
        shows(Utils.tempbitmap, photo, first, 60, 90, 100);
        // The second callout was dragged 76 right and 36 down, so its bubble is sampled at the
        // lower right.
        shows(Utils.tempbitmap, photo, second, 270, 150, 201);
        ImageEditorActivityTest.back(editor, callout);

        // the next visit starts with its own callouts alone
        CallOutActivity again = ImageEditorActivityTest.tool(editor, 8, CallOutActivity.class);
        addCallout(again);
        // Only the one callout of this visit is listed, and the selection starts again at index 0.
        assertEquals(1, CallOutActivity.viewsList.size());
        assertEquals(0, CallOutActivity.selectedPos);
    }
}
