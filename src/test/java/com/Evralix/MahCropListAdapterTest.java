/*
 * Checks, under Robolectric, that the crop list adapter builds a row from the label and drawable
 * at the asked position, and that handing the same row back for another position rebinds both in
 * place.
 */
package com.Evralix;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import wd.videoimage.collagemaker.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MahCropListAdapterTest {

    @Test
    public void eachRowShowsItsTextAndImage() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        MahCropListAdapter adapter = new MahCropListAdapter(activity, new String[]{"Square", "3:2"},
                new int[]{R.drawable.crop_shape1, R.drawable.crop_shape2});
        // A null convertView makes the adapter build a fresh row; the null parent shows it needs
        // no container to do so.
        View row = adapter.getView(1, null, null);
        assertEquals("3:2", ((TextView) row.findViewById(at.juggle.artistgrid.R.id.textView1)).getText().toString());
        ImageView image = (ImageView) row.findViewById(R.id.imageView1);
        // A drawable does not compare by resource, so the shadow's record of the resource it was
        // created from tells which picture the row shows.
        assertEquals(R.drawable.crop_shape2, shadowOf(image.getDrawable()).getCreatedFromResId());
        // a recycled row shows the new position's pair
        adapter.getView(0, row, null);
        // The old image reference is checked again below, so these pass only if the recycled row's
        // own views were updated rather than replaced.
        assertEquals("Square", ((TextView) row.findViewById(at.juggle.artistgrid.R.id.textView1)).getText().toString());
        assertEquals(R.drawable.crop_shape1, shadowOf(image.getDrawable()).getCreatedFromResId());
    }
}
