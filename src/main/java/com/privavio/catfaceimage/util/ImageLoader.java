package com.privavio.catfaceimage.util;

import android.widget.ImageView;

import com.a.a.b.c_2;
import com.a.a.b.d_2;

public class ImageLoader {
    /**
     * 直接显示本地文件。
     */
    public static void displayFile(String file, ImageView target,
                                   c_2 options) {
        d_2.a().a("file://" + file,
                new com.a.a.b.e.b(target), options, null, null);
    }
}
