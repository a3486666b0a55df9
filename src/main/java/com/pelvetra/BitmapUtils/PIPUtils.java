package com.pelvetra.BitmapUtils;

import android.content.Context;
import android.graphics.Bitmap;

/** Picture helpers of the editor's tools. */
public class PIPUtils {
    public PIPUtils(Context context) {
    }

    /**
     * A box blur of the given radius, run twice along each axis; each pixel becomes the mean of
     * its neighbours within radius.
     */
    public Bitmap fastblur(Bitmap source, int radius) {
        int w = source.getWidth(), h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 2; pass++) {
            pixels = blurLines(pixels, w, h, radius, 1, w);
            pixels = blurLines(pixels, h, w, radius, w, 1);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /** Blurs each of the lines of length n, whose pixels lie step apart and which start lineStep apart. */
    private static int[] blurLines(int[] in, int n, int lines, int radius, int step, int lineStep) {
        int[] out = new int[in.length];
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < n; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(n - 1, i + radius); k++) {
                    int p = in[base + k * step];
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    count++;
                }
                out[base + i * step] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count);
            }
        }
        return out;
    }
}
