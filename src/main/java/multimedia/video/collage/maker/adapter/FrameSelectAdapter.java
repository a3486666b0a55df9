/*
 * Feeds a grid with one ImageView per drawable id in imageId, reusing convertView when the grid
 * passes one in. getItem returns the id itself and getItemId the position.
 */
package multimedia.video.collage.maker.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/** The frame grid: one square cell per frame drawable. */
public class FrameSelectAdapter extends BaseAdapter {
    Context context;
    int[] imageId;

    public FrameSelectAdapter(Context context, int[] imageId) {
        this.context = context;
        this.imageId = imageId;
    }

    @Override
    public int getCount() {
        return imageId.length;
    }

    @Override
    public Object getItem(int position) {
        return imageId[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView image = convertView == null ? new ImageView(context) : (ImageView) convertView;
        // A third of the screen width, less 16 px: on a 1080 px wide screen each cell is 344 px
        // square.
        int side = context.getResources().getDisplayMetrics().widthPixels / 3 - 16;
        image.setLayoutParams(new AbsListView.LayoutParams(side, side));
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setImageResource(imageId[position]);
        return image;
    }
}
