/*
 * A wallpaper service whose engine repaints the surface when its size changes or when it becomes
 * visible again. Each repaint reads the stored path, decodes the file afresh, clears the surface
 * to black and draws the photo scaled to cover the surface and centred. A missing or unreadable
 * file leaves a black screen.
 */
package com.privavio.catfaceimage.liveWall;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * Live wallpaper showing the photo whose path FinishActivity stored (preferences "PATH_WALL",
 * key "PATH"), scaled to fill the surface and centred.
 */
public class LiveWallpaper extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new PhotoEngine();
    }

    class PhotoEngine extends Engine {
        /**
         * Set by the first onSurfaceChanged; until then onVisibilityChanged does not draw, because
         * there is no surface to lock.
         */
        private SurfaceHolder holder;

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            this.holder = holder;
            draw();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            if (visible && holder != null) {
                draw();
            }
        }

        private void draw() {
            SharedPreferences prefs = getSharedPreferences("PATH_WALL", MODE_PRIVATE);
            Bitmap photo = BitmapFactory.decodeFile(prefs.getString("PATH", ""));
            // lockCanvas returns null when no surface is available, and then nothing is drawn.
            Canvas canvas = holder.lockCanvas();
            if (canvas == null) {
                return;
            }
            canvas.drawColor(Color.BLACK);
            if (photo != null) {
                // The larger of the two ratios, so the photo covers the whole surface.
                float scale = Math.max((float) canvas.getWidth() / photo.getWidth(),
                        (float) canvas.getHeight() / photo.getHeight());
                // Example: a 1000x1000 photo on a 1080x1920 surface gives scale 1.92 and a
                // 1920x1920 image with left -420 and top 0, so equal parts overflow on each side.
                float width = photo.getWidth() * scale;
                float height = photo.getHeight() * scale;
                float left = (canvas.getWidth() - width) / 2;
                float top = (canvas.getHeight() - height) / 2;
                canvas.drawBitmap(photo, null, new RectF(left, top, left + width, top + height), new Paint(Paint.FILTER_BITMAP_FLAG));
            }
            // Posts what was drawn and releases the canvas locked above.
            holder.unlockCanvasAndPost(canvas);
        }
    }
}
