package com.privavio.catfaceimage.core.app.model;

/**
 * One saved photo as My Photos lists it: file name, absolute path and the shown date.
 */
public class SavedPhoto {
    private String name;
    private String path;
    private String time;

    public SavedPhoto(String name, String path, String time) {
        this.name = name;
        this.path = path;
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getTime() {
        return time;
    }
}
