package com.privavio.catfaceimage.core.app.camera.util;

import android.content.Context;

import com.privavio.catfaceimage.util.StreamUtils;

import java.io.InputStream;
import java.util.Locale;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;

/**
 * The looks offered for a photo. NORMAL is the plain filter; each ACV_ look is a tone curve read
 * from its own curve file, assets/filters/&lt;lower-case type name&gt;.acv.
 */
public class ColorFilter {

    public enum FilterType {
        NORMAL,
        ACV_AIMEI,
        ACV_DANLAN,
        ACV_DANHUANG,
        ACV_FUGU,
        ACV_GAOLENG,
        ACV_HUAIJIU,
        ACV_JIAOPIAN,
        ACV_KEAI,
        ACV_LOMO,
        ACV_MORENJIAQIANG,
        ACV_NUANXIN,
        ACV_QINGXIN,
        ACV_RIXI,
        ACV_WENNUAN
    }

    /**
     * Returns null when the curve file cannot be read.
     */
    public static GPUImageFilter createFilter(Context context, FilterType type) {
        if (type == FilterType.NORMAL) {
            return new GPUImageFilter();
        }
        InputStream in = null;
        try {
            in = context.getAssets().open("filters/" + type.name().toLowerCase(Locale.US) + ".acv");
            GPUImageToneCurveFilter filter = new GPUImageToneCurveFilter();
            filter.setFromCurveFileInputStream(in);
            return filter;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            StreamUtils.closeQuietly(in);
        }
    }

    public static class FilterCheck {
        private GPUImageFilter filter;

        public FilterCheck(GPUImageFilter filter) {
            this.filter = filter;
        }

        public boolean isValid() {
            return filter != null;
        }
    }
}
