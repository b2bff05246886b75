// Stand-in for GPUImage's GPUImageToneCurveFilter (jp.co.cyberagent.android.gpuimage; the real one needs OpenGL ES 2.0):
// reads a Photoshop .acv curve file for real and keeps its composite curve; nothing is rendered.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.PointF;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GPUImageToneCurveFilter extends GPUImageFilter {
    private PointF[] rgbCompositeControlPoints;

    /**
     * .acv: short version, short curve count, then per curve a short point count and that many
     * (short y, short x) pairs, 0..255. The first curve is the composite one.
     */
    public void setFromCurveFileInputStream(InputStream input) throws IOException {
        DataInputStream in = new DataInputStream(input);
        in.readShort();
        int curveCount = in.readShort();
        PointF[][] curves = new PointF[curveCount][];
        for (int i = 0; i < curveCount; i++) {
            int pointCount = in.readShort();
            curves[i] = new PointF[pointCount];
            for (int j = 0; j < pointCount; j++) {
                float y = in.readShort() / 255f;
                float x = in.readShort() / 255f;
                curves[i][j] = new PointF(x, y);
            }
        }
        rgbCompositeControlPoints = curveCount > 0 ? curves[0] : null;
    }

    public PointF[] getRgbCompositeControlPoints() {
        return rgbCompositeControlPoints;
    }
}
