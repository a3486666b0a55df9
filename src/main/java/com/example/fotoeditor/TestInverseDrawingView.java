package com.example.fotoeditor;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;

import crop.customViews.PathModel;

/**
 * The brush layer of the filter screens, laid over ivpaper with the same place and scale: like it,
 * it measures to its picture. It shows the picture it is given (the effect, or after inversePaint()
 * the original) and each brush stroke paints the other picture through it: the original back, or
 * the effect on, within the picture.
 */
public class TestInverseDrawingView extends ImageView {
    public boolean isInverse;
    public int paintAlpha = 255;
    Bitmap original, effect;
    ArrayList<PathModel> strokes = new ArrayList<PathModel>();
    ArrayList<PathModel> undone = new ArrayList<PathModel>();
    int brushSize = 20, hardnessSize = 20;
    Paint layerPaint = new Paint();

    public TestInverseDrawingView(Context context) {
        super(context);
        layerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    public void setBitmaps(Bitmap original, Bitmap effect) {
        this.original = original;
        this.effect = effect;
        invalidate();
    }

    /** Swaps which picture shows and which the brush paints, and starts the strokes anew. */
    public void inversePaint() {
        isInverse = !isInverse;
        strokes.clear();
        undone.clear();
        setImageBitmap(isInverse ? original : effect);
    }

    public void setBrushSize(int size) {
        brushSize = size;
    }

    public void setHardnessSize(int hardness) {
        hardnessSize = hardness;
    }

    public void updatePaintAlpha() {
        layerPaint.setAlpha(paintAlpha);
        invalidate();
    }

    public void onClickUndo() {
        if (!strokes.isEmpty()) {
            undone.add(strokes.remove(strokes.size() - 1));
            invalidate();
        }
    }

    public void onClickRedo() {
        if (!undone.isEmpty()) {
            strokes.add(undone.remove(undone.size() - 1));
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap brushed = isInverse ? effect : original;
        if (brushed == null || strokes.isEmpty()) {
            return;
        }
        int save = canvas.saveLayer(null, null);
        canvas.concat(getImageMatrix());
        // the strokes change the picture alone
        canvas.clipRect(0, 0, brushed.getWidth(), brushed.getHeight());
        for (PathModel stroke : strokes) {
            canvas.drawPath(stroke.path, stroke.paint);
        }
        canvas.drawBitmap(brushed, 0, 0, layerPaint);
        canvas.restoreToCount(save);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        float[] p = {event.getX(), event.getY()};
        inverse.mapPoints(p);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float scale = inverse.mapRadius(1);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.BLACK);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeWidth(brushSize * scale);
                // hardness runs 1 (softest) to 21 (a hard edge)
                float blur = (21 - hardnessSize) * brushSize * scale / 40f;
                if (blur > 0) {
                    paint.setMaskFilter(new BlurMaskFilter(blur, BlurMaskFilter.Blur.NORMAL));
                }
                Path path = new Path();
                path.moveTo(p[0], p[1]);
                strokes.add(new PathModel(path, paint));
                undone.clear();
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (!strokes.isEmpty()) {
                    strokes.get(strokes.size() - 1).path.lineTo(p[0], p[1]);
                }
                break;
        }
        invalidate();
        return true;
    }
}
