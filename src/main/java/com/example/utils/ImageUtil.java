/*
 * Decodes an image input stream into a Bitmap on demand and keeps the result in a field, so later
 * reads reuse it. Static helpers, which use no instance state, rescale bitmaps with a Matrix and
 * read the first two pointers of a MotionEvent for their distance, midpoint and angle.
 */
package com.example.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import java.io.InputStream;

/**
 * 图片的操作,获取bitmap，Drawable等
 */
public class ImageUtil {
    private Context mContext;
    private Bitmap mBitmap;
    private Drawable mDrawable;
    private InputStream mContent;

    public ImageUtil(InputStream in) {
        mContent = in;
    }

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    public Bitmap getmBitmap() {
        // The stream is decoded once, on the first call; later calls return the stored bitmap.
        if (null == mBitmap) {
            mBitmap = BitmapFactory.decodeStream(mContent);
        }
        return mBitmap;
    }

    /**
     * Decodes the new stream at once, replacing any stored bitmap, unlike the lazy getmBitmap.
     */
    public void setBitmap(InputStream in) {
        this.mContent = in;
        this.mBitmap = BitmapFactory.decodeStream(mContent);
    }

    public void setmBitmap(Bitmap mBitmap) {
        this.mBitmap = mBitmap;
    }

    public Drawable getmDrawable() {
        return mDrawable;
    }

    public void setmDrawable(Drawable mDrawable) {
        this.mDrawable = mDrawable;
    }

    public InputStream getmContent() {
        return mContent;
    }

    /**
     * Replacing the stream leaves mBitmap as it is, so getmBitmap only decodes the new stream if
     * no bitmap was stored yet.
     */
    public void setmContent(InputStream mContent) {
        this.mContent = mContent;
    }

    /**
     * 以最大边长为准等比例缩放图片
     *
     * @param bm  原bitmap
     * @param max 最大边长
     * @return 新的bitmap
     */
    public static Bitmap getResizedBitmap(Bitmap bm, int max) {
        if(bm==null){
            return null;
        }
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth;
        float scaleHeight;
        Float squre = width / Float.valueOf(height);
        // Both branches reduce to max over the longer side: 400×200 with max 100 gives 100/400 =
        // 0.25 and 100/2/200 = 0.25, a 100×50 result; 200×400 also gets 0.25 on both axes.
        if (width >= height) {
            scaleWidth = (float) max / width;
            scaleHeight = (float) max / squre / height;
        } else {
            scaleHeight = (float) max / height;
            scaleWidth = (float) squre * max / width;
        }
        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight);
        // "RECREATE" THE NEW BITMAP
        Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,
                matrix, true);
        return resizedBitmap;
    }

    /**
     * 裁剪图片
     *
     * @param bmp    原bitmap
     * @return 新的bitmap
     */
    public static Bitmap getCropResizedBitmap(Bitmap bmp, int newWidth,
                                              int newHeght) {
        // A null source gives null; a non-positive newWidth or newHeght makes createScaledBitmap
        // throw IllegalArgumentException.
        if (bmp == null) {
            return null;
        }

        Bitmap bmp_scale = Bitmap.createScaledBitmap(bmp, newWidth, newHeght,
                true);

        // 利用抗锯齿
        Paint paint = new Paint();
        paint.setFilterBitmap(true);

        // 矩形框
        RectF oval = new RectF(0, 0, newWidth, newHeght);

        Canvas canvas = new Canvas();
        // Canvas needs a mutable bitmap, so it draws on an ARGB_8888 copy and bmp_scale stays
        // unchanged.
        canvas.setBitmap(bmp_scale.copy(Bitmap.Config.ARGB_8888, true));

        Path path = new Path();
        path.addRect(oval, Path.Direction.CW);
        canvas.clipPath(path);
        // bmp_scale already measures newWidth by newHeght, so both gaps are 0 and so are x and y.
        int width_interval = Math.abs(bmp_scale.getWidth() - newWidth);
        int height_interval = Math.abs(bmp_scale.getHeight() - newHeght);
        int x = width_interval / 2;
        int y = height_interval / 2;

        canvas.drawBitmap(bmp_scale, x, y, paint);

        // 缩放
        // create a matrix for the manipulation
        Matrix matrix = new Matrix();
        // resize the Bitmap
        matrix.postScale(1, 1);
        // recreate the new Bitmap
        Bitmap resizedBitmap = Bitmap.createBitmap(bmp_scale, x, y, newWidth,
                newHeght, matrix, true);

        // The result is cut from bmp_scale at (x, y) with a 1:1 matrix, so it covers all of
        // bmp_scale at newWidth by newHeght.
        return resizedBitmap;
    }

    /** 两点的距离 */
    public static float spacing(MotionEvent event) {
        // Needs at least two pointers in the event; pointers at (0,0) and (3,4) give 5.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /** 两点的中点 */
    public static void midPoint(PointF point, MotionEvent event) {
        // Writes into the caller's PointF instead of allocating one; (0,0) and (4,2) give (2,1).
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /** 旋转的角度 */
    public static float rotation(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        // atan2 of pointer 0 minus pointer 1 gives radians from -π to π, returned as degrees; dx =
        // 1, dy = 1 gives 45.
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }
}
