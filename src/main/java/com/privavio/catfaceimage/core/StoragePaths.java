/*
 * Builds external-storage directory paths once at class load; App uses imageDir as the image
 * loader's disk cache location.
 */
package com.privavio.catfaceimage.core;

import android.os.Environment;

public class StoragePaths {
    public static final String storageRoot = Environment.getExternalStorageDirectory() + "/StickerCamera";
    public static final String tempDir = storageRoot + "/temp";
    public static final String imageDir = storageRoot + "/image";
}
