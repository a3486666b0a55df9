/*
 * Drives the text canvas view with synthetic touches: dragging a text object, tapping away to
 * clear the selection, resizing by the corner handle, removing a text, and which of two stacked
 * texts a tap reaches.
 */
package com.pelvetra.canvastext;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class DrawTextTest {
    /**
     * The view is created without an activity; each test lays it out at 300 by 400 before use.
     */
    DrawText view = new DrawText(RuntimeEnvironment.getApplication());

    void touch(int action, int x, int y) {
        long t = SystemClock.uptimeMillis();
        // Each touch is followed by a draw, so positions the view works out while drawing are
        // current for the next event.
        view.onTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        draw();
    }

    void draw() {
        // A canvas the size of the laid-out view.
        view.draw(new Canvas(Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void aTextIsDraggedResizedByStepsAndRemoved() {
        view.layout(0, 0, 300, 400);
        view.addText();
        DragableMultilineTextObject text = view.text_objects.get(0);
        draw();
        // After one draw the new text's frame stroke is 5 and it starts at x 150, half the view's
        // width.
        assertEquals(5.0f, text.framePaint.getStrokeWidth(), 0);
        assertEquals(150, text.text_x);

        touch(MotionEvent.ACTION_DOWN, 155, 205);
        touch(MotionEvent.ACTION_MOVE, 175, 215);
        touch(MotionEvent.ACTION_UP, 175, 215);
        // A 20 by 10 drag moves the text by the same amount, from 150 to 170 and down to 210.
        assertEquals(170, text.text_x);
        assertEquals(210, text.text_y);

        // a touch elsewhere leaves nothing selected, so typing changes no text
        touch(MotionEvent.ACTION_DOWN, 5, 390);
        view.setTypeText("lost");
        // With nothing selected the placeholder text is kept.
        assertEquals("Type...", text.typeString);
        assertNull(view.selectedTextObject);
        // A tap inside the moved text selects it again.
        touch(MotionEvent.ACTION_DOWN, text.text_x + 5, text.text_y + 5);
        touch(MotionEvent.ACTION_UP, text.text_x + 5, text.text_y + 5);
        // the handle: each step away from the last point grows the size by 2.2, each step back shrinks it
        touch(MotionEvent.ACTION_DOWN, text.twidth, text.theight);
        touch(MotionEvent.ACTION_MOVE, text.twidth + 10, text.theight + 10);
        // One step away from the handle grows the size from 40 to 42.2.
        assertEquals(42.2f, text.textSize, 0.001);
        touch(MotionEvent.ACTION_MOVE, text.rX - 5, text.rY - 5);
        // Moving back toward the last handle point shrinks it by the same step to 40.
        assertEquals(40.0f, text.textSize, 0.001);
        touch(MotionEvent.ACTION_UP, text.rX, text.rY);

        view.removeText();
        // Removing takes the text out of the list.
        assertEquals(0, view.text_objects.size());
    }

    @Test
    public void aTapReachesTheTextUnderItBeforeAFrameAndAfterAResize() {
        view.layout(0, 0, 300, 400);
        view.addText();
        view.addText();
        DragableMultilineTextObject low = view.text_objects.get(0), top = view.text_objects.get(1);
        // no frame has drawn a handle yet
        touch(MotionEvent.ACTION_DOWN, 5, 390);
        assertNull(view.selectedTextObject);
        // Both texts sit in the same spot; this drags the one on top 100 px down.
        touch(MotionEvent.ACTION_DOWN, 155, 205);
        touch(MotionEvent.ACTION_MOVE, 155, 305);
        touch(MotionEvent.ACTION_UP, 155, 305);
        // The moved text is then resized by its handle.
        touch(MotionEvent.ACTION_DOWN, top.twidth, top.theight);
        touch(MotionEvent.ACTION_MOVE, top.twidth + 10, top.theight + 10);
        touch(MotionEvent.ACTION_UP, top.rX, top.rY);
        touch(MotionEvent.ACTION_DOWN, 155, 205);
        // The tap at the old spot now reaches the text left there, not the moved one.
        assertSame(low, view.selectedTextObject);
    }
}
