package com.pelvetra.gesture;

/** A touch point of a stroke. */
public class GesturePoint {
    public final float x;
    public final float y;

    public GesturePoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
