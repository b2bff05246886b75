package com.privavio.catfaceimage.customview;

import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * Something laid over the photo: a rectangle in the overlay's coordinates that can be moved and
 * drawn.
 */
public abstract class OverlayItemBase {
    protected final RectF bounds;

    protected OverlayItemBase(RectF bounds) {
        this.bounds = new RectF(bounds);
    }

    /** Where the item stands, in the overlay's coordinates. */
    public RectF getBounds() {
        return new RectF(bounds);
    }

    public boolean contains(float x, float y) {
        return bounds.contains(x, y);
    }

    public void moveBy(float dx, float dy) {
        bounds.offset(dx, dy);
    }

    /** Draws the item's content where it stands (no controls). */
    public abstract void draw(Canvas canvas);
}
