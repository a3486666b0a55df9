/*
 * One draggable, resizable block of text on a canvas. draw lays the text out at (text_x, text_y)
 * and stores its right and bottom edges and a framed tempRect; drawRect reuses those values to
 * place resizeHandle, so it must follow draw. handleTouch and grab test touches against these
 * stored bounds: a down on the handle starts resizing, and a down inside tempRect starts dragging.
 */
package com.pelvetra.canvastext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.TextPaint;
import android.util.Log;
import android.view.MotionEvent;

import com.pelvetra.BitmapUtils.Utils;

public class DragableMultilineTextObject {
	
	
	Rect resizeHandle = new Rect();
	Path path;
	int rX, rY;
	/**
	 * Offset from the text origin to the touch-down point, so dragging keeps that point under the
	 * finger.
	 */
	int dx = 0, dy = 0;
	boolean isActionMove = false;	
	/**
	 * True from a down on the handle until the next up; while it is set, grab accepts any point.
	 */
	boolean isRectTouch = false;
	boolean isTextTouched = false;	 
	Context ctx;
	TextPaint mTextPaint = null;
	Paint framePaint;
	boolean moveflag = true;
	
	int Width, Height;
	int scaleX = 1, scaleY = 1;
	/**
	 * Text bounds plus a 5-pixel margin, rebuilt on each draw; empty before the first draw, so
	 * grab rejects every point.
	 */
	Rect tempRect = new Rect();
	Rect textRect = new Rect();
	
	float textSize = 40.0f;
	
	int text_x = 0, text_y = 0;
	int theight = 0, twidth = 0;
	int txtColor = Color.BLACK;
	String typeString = "Type...";
	
	public DragableMultilineTextObject(Context context, int Cwidth, int Cheight) {
		ctx = context;
		Width = Cwidth;
		Height = Cheight;
		
		mTextPaint = new TextPaint();
		mTextPaint.setTypeface(Typeface.SANS_SERIF);
		mTextPaint.setSubpixelText(true);
		mTextPaint.setTextSize(textSize);
		mTextPaint.setColor(txtColor);
		
		framePaint = new Paint();
		framePaint.setColor(Color.YELLOW);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(5.0f);

		text_x = Width / 2;
		text_y = Height / 2;

	}
	
	public void setTextSize(float size) {
		textSize = size;
		mTextPaint.setTextSize(textSize);
	}
	
	public void setTextColor(int color) {
		mTextPaint.setColor(color);
	}
	
	public void setTextTypeface(int fontIndex) {
		// Loads the font through a temporary file on every call; a null result clears the paint's
		// typeface.
		mTextPaint.setTypeface(Utils.FileStreamTypeface(ctx,fontIndex));
	}
	
	public void draw(Canvas canvas) {
		
		
					if (mTextPaint != null) {
					
						// Rebuilt every frame from typeString, wrapping at the full canvas width
						// Width rather than at the space right of text_x.
						DynamicLayout sl = new DynamicLayout(typeString, mTextPaint, Width, Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
						canvas.save();				
						canvas.translate(text_x, text_y);
						sl.draw(canvas);
						 
						// twidth and theight are absolute edges, not sizes, and getDesiredWidth
						// measures lines without wrapping.
						twidth = (int) DynamicLayout.getDesiredWidth(typeString, mTextPaint)
								+ (text_x);
						theight = sl.getHeight() + (text_y);
						// With text_x 100, text_y 200, a width of 150 and a height of 50, the rect
						// becomes (95, 195, 255, 255).
						tempRect.set(text_x - 5, text_y - 5, twidth + 5,theight + 5);
						
						canvas.restore();
					}
		
	}
	
	/**
	 * resizeHandle is only placed here. Until this has run it is empty, so a touch never hits it.
	 */
	public void drawRect(Canvas canvas) {
		
		canvas.drawRoundRect(new RectF(tempRect), 10, 10, framePaint);
		// A 50-pixel square straddling the bottom-right corner: twidth and theight of 250 give
		// (220, 220, 270, 270).
		resizeHandle = new Rect(twidth - 30, theight - 30, twidth + 20, theight + 20);
		Paint p = new Paint();
		p.setColor(Color.RED);
		canvas.drawRect(resizeHandle, p);
	}
	
	
	public boolean grab(int x,int y) {
		
		if (isRectTouch) {
			Log.i("isTouch", "" + isRectTouch);
		} else if (!tempRect.contains(x, y)) {			
			return false;
		}
		return true;		
	}
	
	public void handleTouch(MotionEvent motionEvent) {
		
		int x = (int) motionEvent.getX();
		int y = (int) motionEvent.getY();
			switch (motionEvent.getAction()) {
			case MotionEvent.ACTION_DOWN:
				
				// checks whether the resize handle was tapped
				if (resizeHandle.contains(x, y)) {
					isRectTouch = true;
					Log.i("isTouch1", "" + isRectTouch);
					rX = x;
					rY = y;		
				}else {
					isRectTouch = false;
					Log.i("isTouch2", ""+isRectTouch);
				}
								
				// this grabs the text
				if (grab(x,y)) {
					dx = (int) motionEvent.getX() - (text_x);
					dy = (int) motionEvent.getY() - (text_y);
					isTextTouched=true;
				} else
					isTextTouched=false;
				break;
//======================= UP ==========================
			case MotionEvent.ACTION_UP:
				
				if(isTextTouched)
				isActionMove = false;
				// the resize ends with the finger, so the next touch grabs only inside the text
				isRectTouch = false;
				break;

//=================== MOVE ========================				
			case MotionEvent.ACTION_MOVE:
				
				// Just for Resize of text
				if (isRectTouch) {
					// Any rise in x or y grows the text by 2.2 per event, whatever the distance,
					// so moving right and up still grows it; an unchanged position leaves the size
					// alone.
					if (x > rX || y > rY) {
						this.setTextSize(textSize + 2.2f);
						rX = x;
						rY = y;
						Log.i("isTouch3", ""+isRectTouch);
					} else if (x < rX || y < rY) {
						this.setTextSize(textSize - 2.2f);
						rX = x;
						rY = y;
						Log.i("isTouch4", ""+isRectTouch);	
					} else
						break;						
				}
				//Here we move text
				else if(isTextTouched){
					
					isActionMove=true;
					text_x = (int) (motionEvent.getX() - dx);
					text_y = (int) (motionEvent.getY() - dy);
				}
				
				break;

			default:

				break;

			}	
	}

}
