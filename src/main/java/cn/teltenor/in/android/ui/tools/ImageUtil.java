/*
 * Builds shaped bitmaps. A source is drawn into a new ARGB bitmap and combined with a shape
 * through Porter-Duff modes: a mask drawable with DST_IN, or a rounded square with SRC_IN. Both
 * paths use centerCrop to choose the part of the source that fills the target without stretching.
 * The input bitmaps are left as given, and each call returns a new bitmap.
 */
package cn.teltenor.in.android.ui.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Bitmap shaping for avatars, cards and icons (used as image loader post-processors).
 */
public class ImageUtil {

    /**
     * The source cut to the shape of a mask drawable: the result has the mask's size, the source
     * fills it (centre crop) and keeps only the pixels where the mask is opaque.
     */
    public static Bitmap createMaskBitmap(Context context, Bitmap src, int maskResId) {
        Drawable mask = context.getResources().getDrawable(maskResId);
        int w = mask.getIntrinsicWidth();
        int h = mask.getIntrinsicHeight();
        // A mask with no intrinsic size, such as a colour drawable, takes the source's size
        // instead.
        if (w <= 0 || h <= 0) {
            w = src.getWidth();
            h = src.getHeight();
        }
        Bitmap maskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mask.setBounds(0, 0, w, h);
        // The mask is drawn into a bitmap of its own so its alpha can serve as the source of the
        // DST_IN pass; that bitmap is recycled once it has been applied.
        mask.draw(new Canvas(maskBitmap));

        Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(src, centerCrop(src, w, h), new Rect(0, 0, w, h), paint);
        // DST_IN keeps the picture already drawn only where the mask has alpha, weighted by that
        // alpha, so soft mask edges give soft picture edges.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(maskBitmap, 0, 0, paint);
        maskBitmap.recycle();
        return output;
    }

    /**
     * The bitmap as a size x size square (centre crop) with corners rounded by radius.
     */
    public static Bitmap toRoundCorner(Bitmap bitmap, int size, int radius) {
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // The rounded square is drawn first; SRC_IN then draws the picture only inside it.
        canvas.drawRoundRect(new RectF(0, 0, size, size), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, centerCrop(bitmap, size, size), new Rect(0, 0, size, size), paint);
        return output;
    }

    /**
     * The largest part of src with the w:h aspect ratio, centred.
     */
    private static Rect centerCrop(Bitmap src, int w, int h) {
        int sw = src.getWidth();
        int sh = src.getHeight();
        // Compares the source's ratio with the target's by cross-multiplying, so the maths stays
        // in integers. A relatively wider source is cut in width. Example: 400x200 into 100x100:
        // 40000 > 20000, so cw is 200 and the rect runs from 100 to 300 at full height.
        if (sw * h > sh * w) {
            int cw = sh * w / h;
            return new Rect((sw - cw) / 2, 0, (sw + cw) / 2, sh);
        }
        // A taller or equal source is cut in height. Example: 200x400 into 100x50: ch is 100, so
        // the rect runs from 150 to 250 at full width.
        int ch = sw * h / w;
        return new Rect(0, (sh - ch) / 2, sw, (sh + ch) / 2);
    }
}
