package com.privavio.catfaceimage.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Draws a photo in a square centred in the view, a tenth of the draw height in from each side so
 * the background shows around it, and over the photo a border of borderSize pixels in
 * borderColor. borderShape: 0 no border, 1 square frame, 2 rounded frame, 3 circle. Shapes 2 and 3
 * also cut the photo to their outline.
 */
public class BorderView extends View {
    public int borderSize;
    public int borderColor = Color.WHITE;
    public int borderShape;

    private int drawHeight;
    private Drawable image;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF square = new RectF();
    private final Path outline = new Path();

    public BorderView(Context context) {
        super(context);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * The side of the square area the photo is laid out in (the screen width).
     */
    public void setDrawHeight(int drawHeight) {
        this.drawHeight = drawHeight;
        invalidate();
    }

    /**
     * Shows the drawable as the photo. The last argument (the caller passes 1) is not used: the
     * view holds one photo.
     */
    public void addImage(Context context, Drawable drawable, int count) {
        image = drawable;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (image == null) {
            return;
        }
        float side = drawHeight * 0.8f;
        float left = (getWidth() - side) / 2;
        float top = (getHeight() - side) / 2;
        square.set(left, top, left + side, top + side);
        outline.reset();
        if (borderShape == 2) {
            outline.addRoundRect(square, side / 8, side / 8, Path.Direction.CW);
        } else if (borderShape == 3) {
            outline.addCircle(square.centerX(), square.centerY(), side / 2, Path.Direction.CW);
        } else {
            outline.addRect(square, Path.Direction.CW);
        }
        canvas.save();
        canvas.clipPath(outline);
        // The photo keeps its proportions and is centred in the square.
        float scale = Math.min(side / image.getIntrinsicWidth(), side / image.getIntrinsicHeight());
        int w = Math.round(image.getIntrinsicWidth() * scale);
        int h = Math.round(image.getIntrinsicHeight() * scale);
        int x = Math.round(square.centerX() - w / 2f);
        int y = Math.round(square.centerY() - h / 2f);
        image.setBounds(x, y, x + w, y + h);
        image.draw(canvas);
        if (borderShape != 0 && borderSize > 0) {
            // A stroke is centred on the outline; with the clip, twice the width leaves borderSize
            // pixels inside the shape.
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderSize * 2);
            canvas.drawPath(outline, borderPaint);
        }
        canvas.restore();
    }
}
