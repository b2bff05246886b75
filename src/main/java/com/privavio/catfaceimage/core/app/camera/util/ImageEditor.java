package com.privavio.catfaceimage.core.app.camera.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.privavio.catfaceimage.customview.MyImageViewDrawableOverlay;
import com.privavio.catfaceimage.customview.OverlayItem;

/**
 * Puts stickers and text on the overlay and draws them onto the exported image.
 */
public class ImageEditor {
    private static final float CONTROL_SIZE_DP = 24;
    private static final float STEP_DP = 16;
    private static final int STEPS = 5;

    /** Items added since the current photo was opened; each new one is shifted a step further. */
    private static int addedCount;

    /** Starts a fresh overlay state for a new photo. */
    public static void init() {
        addedCount = 0;
    }

    /**
     * Adds the bitmap as a new item in the middle of the overlay (shrunk to fit when larger than
     * it). Items added one after another are shifted down and right by a step, so none hides the
     * one before it exactly.
     */
    public static void addBitmap(MyImageViewDrawableOverlay overlay, Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        float density = context.getResources().getDisplayMetrics().density;
        float viewWidth = overlay.getWidth();
        float viewHeight = overlay.getHeight();
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        float scale = Math.min(1f, Math.min(viewWidth / width, viewHeight / height));
        if (scale > 0) {
            width *= scale;
            height *= scale;
        }
        float shift = (addedCount % STEPS) * STEP_DP * density;
        float left = (viewWidth - width) / 2 + shift;
        float top = (viewHeight - height) / 2 + shift;
        addedCount++;
        overlay.addOverlay(new OverlayItem(bitmap,
                new RectF(left, top, left + width, top + height), CONTROL_SIZE_DP * density));
    }

    /** Draws every item where it stands; the canvas has the overlay's size. */
    public static void drawOverlay(Canvas canvas, MyImageViewDrawableOverlay overlay) {
        for (OverlayItem item : overlay.getOverlays()) {
            item.draw(canvas);
        }
    }
}
