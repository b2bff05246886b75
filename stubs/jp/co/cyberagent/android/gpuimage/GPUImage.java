// Stand-in for GPUImage's GPUImage (jp.co.cyberagent.android.gpuimage; the library is served, but its view needs
// OpenGL ES 2.0, which Robolectric lacks): holds the image that its GPUImageView shows. No OpenGL.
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
    public void deleteImage() {
        image = null;
        target.setImageDrawable(null);
    }
}
