/*
 * A touch-driven paint layer whose strokes are drawn into an offscreen bitmap the size given by
 * PaintAndCropActivity's static bWidth and bHeight. onTouchEvent feeds touch_start, touch_move and
 * touch_up; in mode 0 strokes are translucent green, otherwise they clear pixels with PorterDuff
 * CLEAR. Each finished stroke is saved as a PathModel for undo and redo, which repaint the bitmap
 * from the kept list. Meanwhile allPath gathers stroke geometry so setRectF can write its bounds
 * into the activity's static rect, and touch points are also recorded in Utils.PointBuffer.
 */
package crop.customViews;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import com.pelvetra.BitmapUtils.Utils;
import com.pelvetra.gesture.GesturePoint;

import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class PaintAndCropView extends View {

	private Bitmap mBitmap;
	private Canvas mCanvas;
	private Path mPath;
	Path allPath, tempPath;
	private Paint mPaint;
	int colorCode = 0x6611ee00;
	private Paint mBitmapPaint;
	/**
	 * Copied once at construction, so the activity must set bWidth and bHeight before creating the
	 * view.
	 */
	public int width = PaintAndCropActivity.bWidth;
	public int height = PaintAndCropActivity.bHeight;
	int MODE;
	PorterDuffXfermode clearMode;
	int brushSize = 10, eraserSize = 10;

	public PaintAndCropView(Context c) {
		super(c);
		context = c;
		mPath = new Path();
		allPath = new Path();
		tempPath = new Path();
		mBitmapPaint = new Paint();
		mBitmapPaint.setColor(0xffff0000);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(20);
		mPaint.setXfermode(null);
		// setColor after setAlpha replaces the alpha with the color's own 0x66, so strokes start
		// partly transparent.
		mPaint.setAlpha(0xff);
		mPaint.setColor(colorCode);
		mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(mBitmap);
		clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

	}
	/**
	 * strokes holds the kept strokes oldest first; undone is a redo stack that any new stroke
	 * empties in touch_up.
	 */
	ArrayList<PathModel> strokes = new ArrayList<PathModel>(), undone = new ArrayList<PathModel>();

	public void redoPath(){
		if (!undone.isEmpty()) {
			strokes.add(undone.remove(undone.size() - 1));
			redraw();
		}
	}
	
	public void undoPath(){
		if (!strokes.isEmpty()) {
			undone.add(strokes.remove(strokes.size() - 1));
			redraw();
		}
	}

	// Paints the kept strokes anew and makes allPath, the crop bounds, of them alone; the live
	// path, which onDraw keeps drawing, is emptied, as its stroke is among them or undone.
	private void redraw() {
		mPath.reset();
		mBitmap.eraseColor(Color.TRANSPARENT);
		allPath.reset();
		for (PathModel stroke : strokes) {
			mCanvas.drawPath(stroke.path, stroke.paint);
			allPath.addPath(stroke.path);
		}
		invalidate();
	}

	Context context;

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		if (!isTouchUp) {
			// The live path is skipped when colorCode is 0, as it is in erase mode.
			if (colorCode != 0) {
				canvas.drawPath(mPath, mPaint);
			}
		}

		// The offscreen bitmap is drawn after the live path, so committed strokes cover it.
		canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);

	}

	private float mX, mY;
	private static final float TOUCH_TOLERANCE = 4;
	boolean isTouchUp = false;

	private void touch_start(float x, float y) {
		if (MODE == 0) {
			mPaint.setStrokeWidth(brushSize);
		} else {
			mPaint.setStrokeWidth(eraserSize);
		}
		mPath.reset();
		mPath.moveTo(x, y);
		// moveTo starts a new contour in allPath, so each stroke adds to the bounds without being
		// joined to the previous one.
		allPath.moveTo(x, y);
		mX = x;
		mY = y;
		if (isTouchUp) {
			mBitmap.recycle();
			mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			mCanvas = new Canvas(mBitmap);
		}
		isTouchUp = false;
	}

	private void touch_move(float x, float y) {
		float dx = Math.abs(x - mX);
		float dy = Math.abs(y - mY);
		// Moves under 4 pixels on both axes are ignored; e.g. from (100,100) to (104,101) the
		// curve bends at (100,100) and ends at the midpoint (102,100.5).
		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
			mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
			allPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
			mX = x;
			mY = y;
		}
		mCanvas.drawPath(mPath, mPaint);
	}

	private void touch_up() {
		mPath.lineTo(mX, mY);
		allPath.lineTo(mX, mY);
		tempPath = mPath;
		// commit the path to our offscreen
		mCanvas.drawPath(mPath, mPaint);
		// Copies are stored because mPath is reset at the next touch and mPaint changes with mode
		// and size; without them undo would replay the wrong shape or width.
		strokes.add(new PathModel(new Path(mPath), new Paint(mPaint)));
		undone.clear();

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new point list starts with each touch-down, so it holds only the current gesture.
			Utils.PointBuffer = new ArrayList<GesturePoint>();
			Utils.PointBuffer.add(new GesturePoint(x, y));
			touch_start(x, y);
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			Utils.PointBuffer.add(new GesturePoint(x, y));
			touch_move(x, y);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			touch_up();
			invalidate();
			break;
		}
		// Returning true claims the gesture, so the view keeps receiving the move and up events.
		return true;
	}

	public void setRectF() {
		// Bounds cover every contour in allPath, erase strokes included, and are written into the
		// activity's static rect.
		allPath.computeBounds(PaintAndCropActivity.rect, true);
	}

	public void setBrushSize(int progress) {
		brushSize = progress;
	}

	public void setMode(int MODE) {

		this.MODE = MODE;
		// Mode 0 draws 0x66-alpha green with normal blending; other modes use CLEAR, which erases
		// the bitmap's pixels under the stroke whatever the color.
		if (this.MODE == 0) {
			colorCode = 0x6600aa00;
			mPaint.setColor(colorCode);
			mPaint.setXfermode(null);
			mPaint.setStrokeWidth(brushSize);
		} else {
			colorCode = 0x00000000;
			mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			mPaint.setColor(colorCode);
			mPaint.setStrokeWidth(eraserSize);
		}
	}

	public void setEraserSize(int progress) {
		eraserSize = progress;
	}
}
