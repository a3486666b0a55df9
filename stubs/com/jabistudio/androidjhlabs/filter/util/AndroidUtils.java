// Stand-in for the jabistudio Android port of the JH Labs filters: pixels go through
// com.jhlabs:filters on a BufferedImage.
package com.jabistudio.androidjhlabs.filter.util;

import android.graphics.Bitmap;

import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;

public class AndroidUtils {
    public static int[] bitmapToIntArray(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        return pixels;
    }

    /** Runs a JH Labs filter over ARGB pixels of a w x h picture. */
    public static int[] filter(BufferedImageOp op, int[] src, int w, int h) {
        BufferedImage in = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        in.setRGB(0, 0, w, h, src, 0, w);
        return op.filter(in, null).getRGB(0, 0, w, h, null, 0, w);
    }
}
