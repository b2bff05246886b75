/*
 * Shows a local file in an ImageView through the shared Universal Image Loader instance, which App
 * configures at startup.
 */
package com.privavio.catfaceimage.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class ImageLoader {
    /**
     * 直接显示本地文件。
     */
    public static void displayFile(String file, ImageView target,
                                   DisplayImageOptions options) {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage("file://" + file,
                new ImageViewAware(target), options, null, null);
    }
}
