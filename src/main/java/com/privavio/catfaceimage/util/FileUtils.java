/*
 * A lazily created singleton with file helpers, plus static checks on paths and text. listPhotos
 * builds a folder's photo list from its image files, chosen by extension, and orders it.
 */
package com.privavio.catfaceimage.util;

import android.os.Environment;

import com.privavio.catfaceimage.core.app.model.PhotoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class FileUtils {
    private static FileUtils instance;

    public static FileUtils getInstance() {
        if (instance == null) {
            instance = new FileUtils();
        }
        return instance;
    }

    public void createDir(File dir) {
        dir.mkdirs();
    }

    public String getCameraPath() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera";
    }

    /**
     * The folder's image files, newest first.
     */
    public ArrayList<PhotoItem> listPhotos(String folder) {
        ArrayList<PhotoItem> photos = new ArrayList<PhotoItem>();
        File[] files = new File(folder).listFiles();
        // listFiles returns null when the folder is missing or is not a directory, and that gives
        // an empty list.
        if (files == null) {
            return photos;
        }
        for (File file : files) {
            // Lower-cased, so the extension test ignores case: "IMG_1.JPG" is accepted, while
            // "notes.txt" and folders are not.
            String name = file.getName().toLowerCase();
            if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))) {
                photos.add(new PhotoItem(file.getAbsolutePath(), file.lastModified()));
            }
        }
        // The order comes from PhotoItem's compareTo, fed the modification times collected above.
        Collections.sort(photos);
        return photos;
    }

    /**
     * Two paths are equal when they name the same folder, a trailing slash aside.
     */
    public static boolean isEqual(String first, String second) {
        // Two nulls count as equal; a null against a path does not.
        if (first == null || second == null) {
            return first == second;
        }
        // File normalises separators, so "/a/b/" equals "/a/b", but ".." parts are not resolved
        // and are compared as text.
        return new File(first).getPath().equals(new File(second).getPath());
    }

    public static boolean isCameraAlbum(String cameraFolder, String albumPath) {
        return isEqual(cameraFolder, albumPath);
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
