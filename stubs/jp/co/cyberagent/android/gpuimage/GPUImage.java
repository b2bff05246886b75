// Stand-in for GPUImage's GPUImage (jp.co.cyberagent.android.gpuimage, not served): holds the image
// that its GPUImageView shows; b() drops the current image. No OpenGL.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class GPUImage {
    private final ImageView target;
    private Bitmap image;

    GPUImage(ImageView target) {
        this.target = target;
    }

    void setImage(Bitmap bitmap) {
        image = bitmap;
        target.setImageBitmap(bitmap);
    }

    Bitmap getImage() {
        return image;
    }

    /** Drops the current image. */
    public void b() {
        image = null;
        target.setImageDrawable(null);
    }
}
