/*
 * Turns an ImageView's touches into changes of one Matrix: one finger moves the picture, and a
 * second finger switches to scaling and turning it about a mid point. The result is set as the
 * view's image matrix after every event. savedMatrix holds the matrix as it stood when the gesture
 * began, and each move rebuilds from it. Offsets and factors are therefore measured from the start
 * of the gesture, not added up event by event.
 */
package com.multitouch;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.example.utils.ImageUtil;

/** Moves an ImageView's picture with one finger and zooms and turns it with two, through its matrix. */
public class TouchListener implements View.OnTouchListener {
    private static final int NONE = 0, DRAG = 1, ZOOM = 2;
    private final Matrix matrix = new Matrix();
    private final Matrix savedMatrix = new Matrix();
    private final PointF start = new PointF();
    private final PointF mid = new PointF();
    private int mode = NONE;
    private float oldDistance, oldRotation;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView view = (ImageView) v;
        // The first touch switches the view to the MATRIX scale type; copying its current image
        // matrix first keeps the picture where the old scale type had placed it, so it does not
        // jump.
        if (view.getScaleType() != ImageView.ScaleType.MATRIX) {
            // start from where the picture shows now
            matrix.set(view.getImageMatrix());
            view.setScaleType(ImageView.ScaleType.MATRIX);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDistance = ImageUtil.spacing(event);
                oldRotation = ImageUtil.rotation(event);
                ImageUtil.midPoint(mid, event);
                savedMatrix.set(matrix);
                // A second finger closer than 10 px to the first leaves the mode at NONE, which
                // keeps the scale ratio below from dividing by a spacing near zero.
                mode = oldDistance > 10f ? ZOOM : NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.set(savedMatrix);
                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                } else if (mode == ZOOM && event.getPointerCount() > 1) {
                    matrix.set(savedMatrix);
                    // The factor is the current spacing over the spacing at pointer-down: 100 then
                    // and 150 now gives 1.5. It is applied about mid, together with the change in
                    // rotation.
                    float scale = ImageUtil.spacing(event) / oldDistance;
                    matrix.postScale(scale, scale, mid.x, mid.y);
                    matrix.postRotate(ImageUtil.rotation(event) - oldRotation, mid.x, mid.y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger ends the gesture; the finger still down moves nothing until a
                // new ACTION_DOWN.
                mode = NONE;
                break;
        }
        view.setImageMatrix(matrix);
        return true;
    }
}
