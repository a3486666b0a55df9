/*
 * A View that holds text objects and draws them in list order, with a frame and a handle only on
 * the selected one. Touches go to the objects from last to first until one grabs the point. That
 * object becomes selected, and the text, colour, typeface and remove methods act on it.
 */
package com.pelvetra.canvastext;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class DrawText extends View {

	Context context;
	//================== text data
	public ArrayList<DragableMultilineTextObject> text_objects;
	DragableMultilineTextObject selectedTextObject = null;
	/**
	 * Index of selectedTextObject in text_objects, or -1 for none; removeText removes by this
	 * index.
	 */
	int SelectedTextObjectNo = -1;	
	public String edval = "";
	
	public DrawText(Context context) {
		super(context);

		this.context = context;

		text_objects = new ArrayList<DragableMultilineTextObject>();
		selectedTextObject = null;
		SelectedTextObjectNo = -1;
		edval = "";

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		for (DragableMultilineTextObject t : text_objects) {
			
			t.draw(canvas);

			if (t == selectedTextObject)
				t.drawRect(canvas);
			
		}
		
	}

	public void addText() {

		// Uses the view's size at call time; before layout, both values are 0.
		text_objects.add(new DragableMultilineTextObject(context, getWidth(),
				getHeight()));
		
		int indx = text_objects.size() - 1;

		selectedTextObject = text_objects.get(indx);
		SelectedTextObjectNo = indx;

		// request a redraw of this view
		postInvalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
		
		int x = (int) motionEvent.getX();
		int y = (int) motionEvent.getY();
			
			// Objects above the hit get the event as a miss and objects below it get nothing; with
			// three objects and a hit on index 1, index 2 is told and index 0 is not.
			for (int idx = text_objects.size()-1; idx >= 0; idx--) {
				DragableMultilineTextObject t = text_objects.get(idx);
				if (t.grab(x,y)) {
					
					selectedTextObject = t;
					SelectedTextObjectNo = idx;
					edval = selectedTextObject.typeString;
					
					// We have grab the Textobject, so now lets move it...
					selectedTextObject.handleTouch(motionEvent);					
					break;
				}else {
					
					// not grabbed: pass the event on and clear the selection
					t.handleTouch(motionEvent);
					selectedTextObject = null;
					SelectedTextObjectNo = -1;		
				}
			}
			invalidate();	
			// Returning true keeps this view receiving the gesture's move and up events.
			return true;
	}
	
	public void setTypeText(String str) {
		
		if (selectedTextObject != null) {
			selectedTextObject.typeString = str;
		}
		postInvalidate();
	}
	
	public void setTextColor(int color) {

		if (selectedTextObject != null) {
			selectedTextObject.setTextColor(color);
		}
		invalidate();
	}

	
	public void setTextTypeface(int index) {
		
		if (selectedTextObject != null) {
			selectedTextObject.setTextTypeface(index);
		}
		
		invalidate();
	}
	
	
	public void removeText() {

		if (SelectedTextObjectNo != -1) {			
			// The int argument selects ArrayList.remove(int), so the object is removed by
			// position.
			text_objects.remove(SelectedTextObjectNo);
		}
		selectedTextObject = null;
		SelectedTextObjectNo = -1;
		
		postInvalidate();
	}

	public void refreshViewForDraw() {
	
		 selectedTextObject = null;
		 SelectedTextObjectNo = -1;
		
		postInvalidate();
	}

}
