/*
 * Keeps each finger stroke in paths as a path with its own paint. On every frame it draws all the
 * strokes again into a layer bitmap of the view's size, then draws that layer onto the view. Undo
 * moves the last stroke to undonePaths and redo moves it back. A new stroke empties undonePaths,
 * so redo can only follow an undo.
 */
package com.quanorel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import com.pelvetra.BitmapUtils.Utils;

import java.util.ArrayList;

import crop.customViews.PathModel;

/**
 * Finger painting over the photo: mode 0 draws in the chosen colour, mode 1 erases earlier strokes.
 * Each stroke is kept as a PathModel, so undo and redo take strokes off and put them back.
 */
public class DrawWithUndoRedoView extends View {
    ArrayList<PathModel> paths = new ArrayList<PathModel>();
    ArrayList<PathModel> undonePaths = new ArrayList<PathModel>();
    /**
     * Starts on the first colour in Utils.mpaintColor.
     */
    int color = Utils.mpaintColor[0];
    /**
     * Mode 0 paints with brushSize; any other value erases with eraserSize.
     */
    int mode, brushSize = 10, eraserSize = 10;
    Bitmap layer;
    Canvas layerCanvas;

    public DrawWithUndoRedoView(Context context) {
        super(context);
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setBrushSize(int size) {
        brushSize = size;
    }

    public void setEraserSize(int size) {
        eraserSize = size;
    }

    public void onClickUndo() {
        if (!paths.isEmpty()) {
            undonePaths.add(paths.remove(paths.size() - 1));
            invalidate();
        }
    }

    public void onClickRedo() {
        if (!undonePaths.isEmpty()) {
            paths.add(undonePaths.remove(undonePaths.size() - 1));
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The layer is made again at each size change; the strokes live on as paths, so the next
        // onDraw paints them onto the new layer.
        layer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        layerCanvas = new Canvas(layer);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Before the first size change there is no layer to draw into.
        if (layer == null) {
            return;
        }
        // strokes go on a layer of their own, so the eraser clears paint and never the photo
        layer.eraseColor(Color.TRANSPARENT);
        for (PathModel p : paths) {
            layerCanvas.drawPath(p.path, p.paint);
        }
        canvas.drawBitmap(layer, 0, 0, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A new Paint for each stroke fixes that stroke's colour, width and mode, so later
            // setters change only strokes begun after them.
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setColor(color);
            paint.setStrokeWidth(mode == 0 ? brushSize : eraserSize);
            if (mode != 0) {
                // CLEAR makes the stroke's pixels on the layer transparent, wiping strokes that
                // come earlier in the list; redrawing in list order keeps which strokes each
                // eraser covers.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            }
            Path path = new Path();
            path.moveTo(x, y);
            paths.add(new PathModel(path, paint));
            undonePaths.clear();
        } else if (!paths.isEmpty()) {
            // Every other action, moves and the final lift included, extends the newest stroke;
            // the check skips events that come before any stroke has begun.
            paths.get(paths.size() - 1).path.lineTo(x, y);
        }
        invalidate();
        return true;
    }
}
