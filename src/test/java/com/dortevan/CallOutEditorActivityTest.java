/*
 * Drives the callout editor as a user would: typed text mirrors into the bubble's label, a frame
 * row switches the bubble grid's folder, a grid cell swaps the bubble background, and the seek bar
 * and spinner change the label's size and font. Apply then returns RESULT_OK and leaves a static
 * bitmap cache the size of the bubble frame, which the callout screen reads.
 */
package com.dortevan;

import android.app.Activity;
import android.graphics.Typeface;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import wd.videoimage.collagemaker.R;
import wd.videoimage.collagemaker.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallOutEditorActivityTest {

    @Test
    public void makesABubbleWithText() throws Exception {
        CallOutEditorActivity activity = Robolectric.setupActivity(CallOutEditorActivity.class);
        TextView name = (TextView) activity.findViewById(R.id.tv_name);
        ((EditText) activity.findViewById(R.id.person_name)).setText("Hi Bob");
        // The label follows the field as it is typed into, with no button press.
        assertEquals("Hi Bob", name.getText().toString());

        ListView frames = (ListView) activity.findViewById(R.id.listView_frames);
        // Frame row 1 points the bubble grid at the folder named bb1.
        frames.performItemClick(null, 1, 1);
        GridView bubbles = (GridView) activity.findViewById(R.id.gridView_bubbles);
        assertEquals("bb1", ((CustomFrameGridAdapter) bubbles.getAdapter()).folderName);
        android.graphics.drawable.Drawable before = activity.findViewById(R.id.fl_bubble).getBackground();
        bubbles.performItemClick(null, 2, 2);
        // A new background object means the cell's picture replaced the old one.
        assertNotSame(before, activity.findViewById(R.id.fl_bubble).getBackground());

        ((SeekBar) activity.findViewById(R.id.seekBar1)).setProgress(50);
        // The bar's value is the size in sp: progress 50 becomes 50 times the scaled density in
        // pixels.
        assertEquals(50 * activity.getResources().getDisplayMetrics().scaledDensity, name.getTextSize(), 0.01);
        Typeface font = name.getTypeface();
        ((Spinner) activity.findViewById(R.id.spinner1)).setSelection(1);
        // A spinner selection reaches its listener through the main looper, so the looper is idled
        // before the font is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotSame(font, name.getTypeface());
        Screens.shot(activity, "callout_editor");

        activity.findViewById(R.id.apply_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The cache is a snapshot of the whole bubble frame, matching its laid-out width and
        // height.
        assertEquals(activity.findViewById(R.id.fl_bubble).getWidth(), CallOutEditorActivity.bm_cache.getWidth());
        assertEquals(activity.findViewById(R.id.fl_bubble).getHeight(), CallOutEditorActivity.bm_cache.getHeight());
    }
}
