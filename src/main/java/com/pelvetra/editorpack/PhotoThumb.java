/*
 * Builds effect previews from one small picture held since construction. One tints it with a
 * colour from Utils.mColors; the other multiplies it with a paper texture from Utils.mPaperResId.
 * Each call returns a new bitmap.
 */
package com.pelvetra.editorpack;

import android.content.Context;
import android.graphics.Bitmap;

import com.example.utils.BitmapUtils;
import com.pelvetra.BitmapUtils.BitmapCompression;
import com.pelvetra.BitmapUtils.Utils;

/** Effect thumbnails of one small picture. */
public class PhotoThumb {
    Context context;
    Bitmap thumb;
    BitmapUtils bitmapUtils = new BitmapUtils();

    public PhotoThumb(Context context, Bitmap thumb) {
        this.context = context;
        this.thumb = thumb;
    }

    /** The thumbnail tinted with Utils.mColors[i]. */
    public Bitmap getPaperColorThumb(int i) {
        return bitmapUtils.mergeBitmapColorEffect(thumb, Utils.mColors[i]);
    }

    /** The thumbnail blended with paper Utils.mPaperResId[i]. */
    public Bitmap getPaperSketchThumb(int i) {
        // The paper is decoded halved while it stays at least thumbnail size, then scaled exactly
        // to the thumbnail: a 2048x2048 paper for a 200x200 thumb decodes at sample 8 to 256x256,
        // then shrinks to 200x200.
        Bitmap paper = BitmapCompression.decodeSampledBitmapFromResource(context.getResources(),
                Utils.mPaperResId[i], thumb.getWidth(), thumb.getHeight());
        return bitmapUtils.mergeBitmapEffect(thumb,
                Bitmap.createScaledBitmap(paper, thumb.getWidth(), thumb.getHeight(), false));
    }
}
