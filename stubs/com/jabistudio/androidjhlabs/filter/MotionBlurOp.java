// Stand-in for the jabistudio Android port of the JH Labs filters, on com.jhlabs:filters.
package com.jabistudio.androidjhlabs.filter;

import com.jabistudio.androidjhlabs.filter.util.AndroidUtils;

public class MotionBlurOp {
    private final com.jhlabs.image.MotionBlurOp op;

    public MotionBlurOp(float distance, float angle, float rotation, float zoom) {
        op = new com.jhlabs.image.MotionBlurOp(distance, angle, rotation, zoom);
    }

    public void setCentre(float x, float y) {
        op.setCentreX(x);
        op.setCentreY(y);
    }

    public int[] filter(int[] src, int w, int h) {
        return AndroidUtils.filter(op, src, w, h);
    }
}
