/*
 * A lazily created singleton that gives the camera folder, taken from FileUtils, and the save
 * folder, read from AppPaths.saveFolder on each call.
 */
package com.privavio.catfaceimage.util;

import com.privavio.catfaceimage.core.base.util.AppPaths;

public class AppConfig {
    private static AppConfig instance;

    public static AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    public String getCameraFolder() {
        return FileUtils.getInstance().getCameraPath();
    }

    public String getSavePath() {
        return AppPaths.saveFolder;
    }
}
