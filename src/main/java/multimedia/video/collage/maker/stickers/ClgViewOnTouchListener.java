/*
 * Drags a sticker view together with its push and delete buttons by the finger's raw-screen
 * movement. On ACTION_DOWN it calls hidePushView on every sticker in Utils.clgstickerviewsList,
 * and publishes the touched sticker's tag position and text to Utils. It then shows this sticker's
 * two buttons and snapshots the pointer and all three views' margins. On ACTION_MOVE it adds the
 * pointer offset since that down event to the snapshots, so the position comes from a fixed origin
 * rather than adding up per event.
 */
package multimedia.video.collage.maker.stickers;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import multimedia.video.collage.maker.utils.Utils;

class ClgViewOnTouchListener implements View.OnTouchListener {

    private View mPushView, mPushDelete;

    ClgViewOnTouchListener(View pushView, View pushDelete) {
        this.mPushView = pushView;
        this.mPushDelete = pushDelete;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Masking strips the pointer index bits, leaving only the action code compared below.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // select this sticker and remember the starting margins
            case MotionEvent.ACTION_DOWN:
                int counter = 0;
                while (counter < Utils.clgstickerviewsList.size()) {
                    Utils.clgstickerviewsList.get(counter).singlefview.hidePushView();
                    counter++;
                }
                // Expects the touched view to sit two levels below a ClgSingleFingerView whose tag
                // is a ClgTagView; any other hierarchy throws ClassCastException.
                ClgTagView tag = (ClgTagView) ((ClgSingleFingerView) v.getParent().getParent()).getTag();
                Utils.selectedPos = tag.getPos();
                Utils.selectedText = tag.getText();
                mPushView.setVisibility(View.VISIBLE);
                mPushDelete.setVisibility(View.VISIBLE);
                // Layout params are fetched once and reused, so later moves change the same
                // objects; the casts assume the views live in a FrameLayout.
                if (this.viewLP == null) {
                    this.viewLP = (FrameLayout.LayoutParams) v.getLayoutParams();
                }
                if (this.pushBtnLP == null) {
                    this.pushBtnLP = (FrameLayout.LayoutParams) mPushView.getLayoutParams();
                    this.pushDELETELP = (FrameLayout.LayoutParams) mPushDelete.getLayoutParams();
                }

                // This snapshot is the origin for every following move; for example, a down at raw
                // x 100 with leftMargin 40, then a move to x 130, gives leftMargin 70.
                this.pushPoint = getRawPoint(event);
                this.lastImgLeft = this.viewLP.leftMargin;
                this.lastImgTop = this.viewLP.topMargin;
                this.lastImgBottom = this.viewLP.bottomMargin;
                this.lastPushBtnLeft = this.pushBtnLP.leftMargin;
                this.lastPushBtnTop = this.pushBtnLP.topMargin;
                this.lastpushbtnBottom = this.pushBtnLP.bottomMargin;
                this.lastPushDeleteLeft = this.pushDELETELP.leftMargin;
                this.lastPushDeleteTop = this.pushDELETELP.topMargin;
                this.lastpushDeleteBottom = this.pushDELETELP.bottomMargin;
                break;
            // shift the view and its buttons by the drag distance
            case MotionEvent.ACTION_MOVE:
                Point newPoint = getRawPoint(event);
                // Raw coordinates are screen-relative, so the offset stays correct even while the
                // view itself moves under the finger.
                float dX = newPoint.pointX - this.pushPoint.pointX;
                float dY = newPoint.pointY - this.pushPoint.pointY;


                this.viewLP.leftMargin = (int) (this.lastImgLeft + dX);
                this.viewLP.topMargin = (int) (this.lastImgTop + dY);
                this.viewLP.bottomMargin = (int) (this.lastImgBottom + dX);
                v.setLayoutParams(this.viewLP);

                this.pushBtnLP.leftMargin = (int) (this.lastPushBtnLeft + dX);
                this.pushBtnLP.topMargin = (int) (this.lastPushBtnTop + dY);
                this.pushBtnLP.bottomMargin = (int) (this.lastpushbtnBottom + dX);
                this.mPushView.setLayoutParams(this.pushBtnLP);


                this.pushDELETELP.leftMargin = (int) (this.lastPushDeleteLeft + dX);
                this.pushDELETELP.topMargin = (int) (this.lastPushDeleteTop + dY);
                this.pushDELETELP.bottomMargin = (int) (this.lastpushDeleteBottom + dX);
                this.mPushDelete.setLayoutParams(this.pushDELETELP);

                break;
        }
        // Returning false leaves the event unconsumed, so the view's own handling still sees it.
        return false;
    }

    private Point getRawPoint(MotionEvent event) {
        return new Point((int) event.getRawX(), (int) event.getRawY());
    }

    FrameLayout.LayoutParams pushDELETELP;
    FrameLayout.LayoutParams pushBtnLP;
    FrameLayout.LayoutParams viewLP;
    Point pushPoint;
    int lastImgTop;
    int lastImgLeft;
    int lastImgBottom;
    int lastPushBtnLeft;
    int lastPushBtnTop;
    int lastPushDeleteLeft;
    int lastPushDeleteTop;
    int lastpushDeleteBottom;
    int lastpushbtnBottom;

}
