package com.privavio.catfaceimage.customview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * A bitmap (sticker or text) over the photo, drawn stretched over its bounds. Its remove control
 * is a square of controlSize pixels inside the top-right corner.
 */
public class OverlayItem extends OverlayItemBase {
    private final Bitmap bitmap;
    private final float controlSize;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public OverlayItem(Bitmap bitmap, RectF bounds, float controlSize) {
        super(bounds);
        this.bitmap = bitmap;
        this.controlSize = controlSize;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public RectF getRemoveBounds() {
        return new RectF(bounds.right - controlSize, bounds.top, bounds.right, bounds.top + controlSize);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(bitmap, null, bounds, paint);
    }
}
