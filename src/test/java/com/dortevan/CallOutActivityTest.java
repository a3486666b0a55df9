package com.dortevan;

import android.content.Intent;
import android.view.View;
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

    static void addCallout(CallOutActivity callout) {
        callout.findViewById(R.id.btn_open).performClick();
        Intent open = shadowOf(callout).getNextStartedActivity();
        CallOutEditorActivity editor = Robolectric.buildActivity(CallOutEditorActivity.class, open).setup().visible().get();
        editor.findViewById(R.id.apply_btn).performClick();
        shadowOf(callout).receiveResult(open, shadowOf(editor).getResultCode(), null);
    }

    /** The push handle: the second view in the widget's container. */
    static View handle(SingleFingerView view) {
        return ((android.view.ViewGroup) view.getChildAt(0)).getChildAt(1);
    }

    @Test
    public void eachCalloutKeepsItsOwnOpacity() throws Exception {
        CallOutActivity.viewsList.clear();
        CallOutActivity.alphaList.clear();
        ImageEditorActivity editor = ImageEditorActivityTest.editor(tmp);
        CallOutActivity callout = ImageEditorActivityTest.tool(editor, 8, CallOutActivity.class);
        addCallout(callout);
        addCallout(callout);
        assertEquals(2, CallOutActivity.viewsList.size());
        SingleFingerView first = CallOutActivity.viewsList.get(0), second = CallOutActivity.viewsList.get(1);
        SeekBar bar = (SeekBar) callout.findViewById(R.id.seekBar1);

        stroke(first.mView, 60, 60, 60, 60);
        assertEquals(0, CallOutActivity.selectedPos);
        assertEquals(View.VISIBLE, handle(first).getVisibility());
        assertEquals(View.GONE, handle(second).getVisibility());
        callout.onStartTrackingTouch(bar);
        bar.setProgress(100);
        callout.onStopTrackingTouch(bar);
        assertEquals(100, first.mView.getBackground().getAlpha());

        stroke(second.mView, 60, 60, 60, 60);
        assertEquals(1, CallOutActivity.selectedPos);
        assertEquals(255, bar.getProgress());
        assertEquals(255, second.mView.getBackground().getAlpha());
        stroke(first.mView, 60, 60, 60, 60);
        assertEquals(100, bar.getProgress());
        Screens.shot(callout, "callout");

        callout.findViewById(R.id.btn_apply).performClick();
        assertEquals(View.GONE, handle(first).getVisibility());
        assertEquals(View.GONE, handle(second).getVisibility());
        ImageEditorActivityTest.back(editor, callout);
    }
}
