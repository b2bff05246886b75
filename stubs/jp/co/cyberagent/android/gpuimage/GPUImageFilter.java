// Stand-in for GPUImage's GPUImageFilter (jp.co.cyberagent.android.gpuimage; the real one needs OpenGL ES 2.0): the plain
// filter, kept by GPUImageView but not rendered (OpenGL does not run here).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {
    public GPUImageFilter() {
    }
}
