// Stand-in for GPUImage's GPUImageView (jp.co.cyberagent.android.gpuimage; the real one needs OpenGL ES 2.0): shows the
// image it is given, keeps the filter without rendering it (OpenGL does not run here), and
// capture() returns the image as shown, scaled to the view's size.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class GPUImageView extends FrameLayout {
    private final GPUImage gpuImage;
    private GPUImageFilter filter;

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        gpuImage = new GPUImage(imageView);
    }

    public void setImage(Bitmap bitmap) {
        gpuImage.setImage(bitmap);
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    public GPUImageFilter getFilter() {
        return filter;
    }

    public GPUImage getGPUImage() {
        return gpuImage;
    }

    public Bitmap capture() throws InterruptedException {
        Bitmap image = gpuImage.getImage();
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            return image;
        }
        if (image == null) {
            return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }
}
