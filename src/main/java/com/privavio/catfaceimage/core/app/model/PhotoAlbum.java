/*
 * Serializable album record that pairs a name and a folder path with the album's photo list. The
 * path is the album's identity: equality compares paths, and the hash is taken from the path.
 */
package com.privavio.catfaceimage.core.app.model;

import com.privavio.catfaceimage.util.FileUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class PhotoAlbum implements Serializable {

    private String albumName;
    private String albumPath;
    private ArrayList<PhotoItem> photos;

    public PhotoAlbum(String albumName, String albumPath, ArrayList<PhotoItem> photos) {
        this.albumName = albumName;
        this.albumPath = albumPath;
        this.photos = photos;
    }

    public String getAlbumPath() {
        return albumPath;
    }

    public String getAlbumName() {
        return albumName;
    }

    public ArrayList<PhotoItem> getPhotos() {
        return photos;
    }

    @Override
    public int hashCode() {
        // With no path, the hash falls back to the object's identity hash.
        if (albumPath == null) {
            return super.hashCode();
        } else
            return albumPath.hashCode();
    }

    @Override
    public boolean equals(Object other) {
        // The path comparison is delegated to FileUtils.isEqual. Null and non-album arguments give
        // false.
        if (other != null && other instanceof PhotoAlbum)
            return FileUtils.isEqual(this.albumPath, ((PhotoAlbum) other).getAlbumPath());
        else
            return false;
    }
}
