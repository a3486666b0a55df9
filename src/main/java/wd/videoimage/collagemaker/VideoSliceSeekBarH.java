/*
 * Keeps a left and a right value in 0..maxValue, at least progressMinDiff apart. The setters
 * enforce this, and dragging goes through the same setters. Values map to x on a track inset by
 * one thumb width at each end. Each left value is clamped against the current right one, so
 * setMaxValue and setRightProgress must run before setLeftProgress. On a new bar with right at 0,
 * setLeftProgress(10) gives 0.
 */
package wd.videoimage.collagemaker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A range bar over 0..max with a left and a right thumb, and a marker for the playing position.
 * Each change of a thumb, set or dragged, is reported to the listener.
 */
public class VideoSliceSeekBarH extends View {

    public interface SeekBarChangeListener {
        void SeekBarValueChanged(int leftThumb, int rightThumb);
    }

    public static final int SELECT_THUMB_NONE = 0, SELECT_THUMB_LEFT = 1, SELECT_THUMB_RIGHT = 2;

    private int maxValue = 100;
    private int progressMinDiff;
    private int leftProgress, rightProgress;
    private int selectedThumb = SELECT_THUMB_NONE;
    /**
     * Any negative value hides the playback marker.
     */
    private int videoPlayingProgress = -1;
    private boolean blocked;
    private SeekBarChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbWidth;

    public VideoSliceSeekBarH(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbWidth = 12 * getResources().getDisplayMetrics().density;
    }

    public void setSeekBarChangeListener(SeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setProgressMinDiff(int progressMinDiff) {
        this.progressMinDiff = progressMinDiff;
    }

    public void setLeftProgress(int progress) {
        // With right 50 and a minimum gap of 5, a request for 48 gives 45. The lower bound 0 is
        // applied last, so it wins even when right minus the gap is below 0.
        leftProgress = Math.max(0, Math.min(progress, rightProgress - progressMinDiff));
        // The listener is called on every set, even when the value did not change.
        changed();
    }

    public void setRightProgress(int progress) {
        // With left 10, a minimum gap of 5 and max 100, a request for 12 gives 15 and a request
        // for 120 gives 100. The cap is applied last, so near the top the gap can end up smaller
        // than progressMinDiff.
        rightProgress = Math.min(maxValue, Math.max(progress, leftProgress + progressMinDiff));
        changed();
    }

    public int getLeftProgress() {
        return leftProgress;
    }

    public int getRightProgress() {
        return rightProgress;
    }

    public int getSelectedThumb() {
        return selectedThumb;
    }

    /** While blocked, as during playback, the thumbs can't be dragged. */
    public void setSliceBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public void videoPlayingProgress(int progress) {
        videoPlayingProgress = progress;
        invalidate();
    }

    public void removeVideoStatusThumb() {
        videoPlayingProgress = -1;
        invalidate();
    }

    private void changed() {
        invalidate();
        if (listener != null) {
            listener.SeekBarValueChanged(leftProgress, rightProgress);
        }
    }

    private float toX(int value) {
        // For width 300, thumb 24 and max 100, the value 50 maps to 24 + 252*50/100 = 150. The
        // floor of 1 keeps a max of 0 from dividing by zero.
        return thumbWidth + (getWidth() - 2 * thumbWidth) * value / Math.max(1, maxValue);
    }

    private int toValue(float x) {
        // This inverts toX, so x=150 gives 126*100/252 = 50. Touches beyond the track give values
        // below 0 or above max, and the setters clamp them.
        return (int) ((x - thumbWidth) * maxValue / Math.max(1, getWidth() - 2 * thumbWidth));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        paint.setColor(Color.GRAY);
        canvas.drawRect(thumbWidth, cy - 2, getWidth() - thumbWidth, cy + 2, paint);
        paint.setColor(Color.rgb(233, 30, 99));
        canvas.drawRect(toX(leftProgress), cy - 4, toX(rightProgress), cy + 4, paint);
        // The left thumb is drawn just left of its value and the right thumb just right of it,
        // inside the inset that toX leaves at each end.
        canvas.drawRect(toX(leftProgress) - thumbWidth, 0, toX(leftProgress), getHeight(), paint);
        canvas.drawRect(toX(rightProgress), 0, toX(rightProgress) + thumbWidth, getHeight(), paint);
        if (videoPlayingProgress >= 0) {
            paint.setColor(Color.WHITE);
            canvas.drawRect(toX(videoPlayingProgress) - 2, 0, toX(videoPlayingProgress) + 2, getHeight(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (blocked) {
            // While blocked, touches are still consumed but change nothing.
            return true;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // the nearer thumb is taken
                selectedThumb = Math.abs(x - toX(leftProgress)) <= Math.abs(x - toX(rightProgress))
                        ? SELECT_THUMB_LEFT : SELECT_THUMB_RIGHT;
                break;
            case MotionEvent.ACTION_MOVE:
                if (selectedThumb == SELECT_THUMB_LEFT) {
                    setLeftProgress(toValue(x));
                } else if (selectedThumb == SELECT_THUMB_RIGHT) {
                    setRightProgress(toValue(x));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The selection is cleared so that moves without a new down do not change a thumb.
                selectedThumb = SELECT_THUMB_NONE;
                break;
        }
        return true;
    }
}
