package com.example.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/** The colour and paper effects of the brush tools, each as a new bitmap. */
public class BitmapUtils {

    /** The photo with the colour (its alpha sets the strength) laid over it. */
    public Bitmap mergeBitmapColorEffect(Bitmap photo, int color) {
        Bitmap out = photo.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(out).drawColor(color);
        return out;
    }

    /** The photo multiplied by a texture of the same size. */
    public Bitmap mergeBitmapEffect(Bitmap photo, Bitmap texture) {
        Bitmap out = photo.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        new Canvas(out).drawBitmap(texture, 0, 0, paint);
        return out;
    }
}
