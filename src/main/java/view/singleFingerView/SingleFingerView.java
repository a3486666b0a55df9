/*
 * Puts an ImageView and a square handle inside one FrameLayout child, and changes the image only
 * through place. place sets the image's margins, size and rotation, puts the handle on the rotated
 * bottom-right corner and copies the box into static fields that all instances share. MoveListener
 * shifts the centre by the finger's screen travel since ACTION_DOWN. PushListener scales and turns
 * the image by the finger's distance and angle from the centre, relative to the values taken at
 * ACTION_DOWN. The image starts at size 0, so setDrawable must run before a drag can reach it.
 */
package view.singleFingerView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * One-finger widget: a drag on the image moves it, a drag on the push handle at its bottom-right
 * corner turns and scales it around its centre. The image's place is its margins inside mContainer,
 * whose parent is this view. left, top, viewWidth and viewHeight follow the last change.
 */
public class SingleFingerView extends FrameLayout {
    /**
     * These are static, so with several widgets they hold the box that was placed last, whichever
     * widget it belongs to.
     */
    public static float left, top;
    public static int viewWidth, viewHeight;

    public ImageView mView;
    protected View mPushView;
    protected FrameLayout mContainer;
    protected int handleSize;

    public SingleFingerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The handle is 24 dp square, which is 48 px at density 2.
        handleSize = (int) (24 * getResources().getDisplayMetrics().density);
        mContainer = new FrameLayout(context);
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mView = new ImageView(context);
        mView.setClickable(true);
        // The 0x0 size marks that no drawable has been set yet; setDrawable tests the width for
        // this.
        mContainer.addView(mView, new LayoutParams(0, 0));
        mPushView = new View(context);
        mPushView.setBackgroundColor(Color.rgb(33, 150, 243));
        mContainer.addView(mPushView, new LayoutParams(handleSize, handleSize));
        mView.setOnTouchListener(new MoveListener());
        mPushView.setOnTouchListener(new PushListener());
    }

    /** Shows d as the image; the first drawable also gives the image its size. */
    public void setDrawable(Drawable d) {
        mView.setBackgroundDrawable(d);
        LayoutParams lp = (LayoutParams) mView.getLayoutParams();
        // Only the first drawable sets the size. For a 200x100 drawable with handleSize 48, the
        // margins become 48 and the centre (148, 98). A later drawable keeps the current size and
        // is stretched to it.
        if (lp.width == 0) {
            lp.width = d.getIntrinsicWidth();
            lp.height = d.getIntrinsicHeight();
            lp.leftMargin = lp.topMargin = handleSize;
            place(lp.leftMargin + lp.width / 2f, lp.topMargin + lp.height / 2f, lp.width, lp.height, 0);
        }
    }

    public void hidePushView() {
        mPushView.setVisibility(View.GONE);
    }

    public void showPushView() {
        mPushView.setVisibility(View.VISIBLE);
    }

    /** Called when a finger goes down on the image. */
    protected void onTouchDown() {
    }

    /** Puts the image's centre at (cx, cy) with the given size and rotation, and the handle on its corner. */
    protected void place(float cx, float cy, int w, int h, float degrees) {
        LayoutParams lp = (LayoutParams) mView.getLayoutParams();
        lp.width = w;
        lp.height = h;
        // The margins describe the unrotated box. setRotation turns it about the view's pivot,
        // which is its centre by default, so the image turns around (cx, cy).
        lp.leftMargin = (int) (cx - w / 2f);
        lp.topMargin = (int) (cy - h / 2f);
        mView.setLayoutParams(lp);
        mView.setRotation(degrees);
        double a = Math.toRadians(degrees);
        float dx = w / 2f, dy = h / 2f;
        LayoutParams hp = (LayoutParams) mPushView.getLayoutParams();
        // This rotates the corner offset (w/2, h/2) by the angle. For w=200, h=100, centre (148,
        // 98), 90 degrees and handleSize 48, it gives 148-50-24=74 and 98+100-24=174.
        hp.leftMargin = (int) (cx + dx * Math.cos(a) - dy * Math.sin(a) - handleSize / 2f);
        hp.topMargin = (int) (cy + dx * Math.sin(a) + dy * Math.cos(a) - handleSize / 2f);
        mPushView.setLayoutParams(hp);
        left = lp.leftMargin;
        top = lp.topMargin;
        viewWidth = w;
        viewHeight = h;
    }

    /**
     * The unrotated margins and size give the same centre whatever the rotation.
     */
    private float centreX() {
        LayoutParams lp = (LayoutParams) mView.getLayoutParams();
        return lp.leftMargin + lp.width / 2f;
    }

    private float centreY() {
        LayoutParams lp = (LayoutParams) mView.getLayoutParams();
        return lp.topMargin + lp.height / 2f;
    }

    class MoveListener implements OnTouchListener {
        float downX, downY, startX, startY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                onTouchDown();
                // Raw screen coordinates are used because the image moves under the finger, which
                // would shift coordinates taken in its own frame.
                downX = event.getRawX();
                downY = event.getRawY();
                startX = centreX();
                startY = centreY();
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                LayoutParams lp = (LayoutParams) mView.getLayoutParams();
                // The drag changes only the centre; size and rotation are passed back unchanged.
                place(startX + event.getRawX() - downX, startY + event.getRawY() - downY, lp.width, lp.height,
                        mView.getRotation());
            }
            return true;
        }
    }

    class PushListener implements OnTouchListener {
        float startDistance, startAngle, startRotation;
        int startW, startH;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int[] origin = new int[2];
            // Subtracting the container's screen origin puts the finger in the same coordinates as
            // the margins.
            mContainer.getLocationOnScreen(origin);
            float x = event.getRawX() - origin[0] - centreX();
            float y = event.getRawY() - origin[1] - centreY();
            float distance = (float) Math.hypot(x, y);
            float angle = (float) Math.toDegrees(Math.atan2(y, x));
            LayoutParams lp = (LayoutParams) mView.getLayoutParams();
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // The floor of 1 keeps the later division finite when the finger goes down exactly
                // on the centre.
                startDistance = Math.max(distance, 1);
                startAngle = angle;
                startRotation = mView.getRotation();
                startW = lp.width;
                startH = lp.height;
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                // A distance going from 100 to 150 gives a scale of 1.5, so a 200x100 image
                // becomes 300x150. An angle going from 30 to 75 adds 45 degrees to the starting
                // rotation. The centre stays where it is, and each side stays at least 1 px.
                float scale = distance / startDistance;
                place(centreX(), centreY(), Math.max(1, (int) (startW * scale)), Math.max(1, (int) (startH * scale)),
                        startRotation + angle - startAngle);
            }
            return true;
        }
    }
}
