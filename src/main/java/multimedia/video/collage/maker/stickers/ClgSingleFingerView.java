/*
 * Adds a red "X" box to the one-finger sticker and keeps it with the image. place moves the box
 * after every move, and the box hides and shows together with the push handle. Clicking it takes
 * the sticker's entry out of Utils.clgstickerviewsList, compared by reference, and detaches the
 * view from its parent. The super constructor builds the container, image and handle before this
 * constructor adds the box.
 */
package multimedia.video.collage.maker.stickers;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import multimedia.video.collage.maker.utils.Utils;

import view.singleFingerView.SingleFingerView;

/**
 * A collage sticker: the single-finger widget whose image is dragged through
 * ClgViewOnTouchListener, with a delete control at its top-left corner that removes it.
 */
public class ClgSingleFingerView extends SingleFingerView {
    /**
     * Stays null until the constructor assigns it, which is why place checks it.
     */
    View mPushDelete;

    public ClgSingleFingerView(Context context) {
        super(context, null);
        TextView delete = new TextView(context);
        delete.setText("X");
        delete.setGravity(Gravity.CENTER);
        delete.setTextColor(Color.WHITE);
        delete.setBackgroundColor(Color.RED);
        mPushDelete = delete;
        // It is added after the image and the handle, so the FrameLayout draws it above both; it
        // is a square of handleSize.
        mContainer.addView(mPushDelete, new FrameLayout.LayoutParams(handleSize, handleSize));
        mPushDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < Utils.clgstickerviewsList.size(); i++) {
                    if (Utils.clgstickerviewsList.get(i).singlefview == ClgSingleFingerView.this) {
                        Utils.clgstickerviewsList.remove(i);
                    }
                }
                ((ViewGroup) getParent()).removeView(ClgSingleFingerView.this);
            }
        });
        // This replaces the MoveListener that the super constructor set on the image, so drags on
        // it go through ClgViewOnTouchListener, which gets both controls.
        mView.setOnTouchListener(new ClgViewOnTouchListener(mPushView, mPushDelete));
    }

    @Override
    protected void place(float cx, float cy, int w, int h, float degrees) {
        super.place(cx, cy, w, h, degrees);
        if (mPushDelete != null) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mView.getLayoutParams();
            FrameLayout.LayoutParams dp = (FrameLayout.LayoutParams) mPushDelete.getLayoutParams();
            // This centres the box on the top-left corner of the unrotated box: with left margin
            // 100 and handleSize 48, its left margin is 76. The image's rotation is not applied to
            // it.
            dp.leftMargin = lp.leftMargin - handleSize / 2;
            dp.topMargin = lp.topMargin - handleSize / 2;
            mPushDelete.setLayoutParams(dp);
        }
    }

    @Override
    public void hidePushView() {
        super.hidePushView();
        // The delete box goes with the handle, so a sticker without its handle also has no delete
        // control.
        mPushDelete.setVisibility(View.GONE);
    }

    @Override
    public void showPushView() {
        super.showPushView();
        mPushDelete.setVisibility(View.VISIBLE);
    }
}
