/*
 * Plain mutable holder for a label, a path, an extra string and a tag list. The tag list is
 * created empty with each object and is returned directly, so callers add tags to it in place.
 */
package com.privavio.catfaceimage.core.app.model;

import java.util.ArrayList;

public class StringBundle {
    String label;
    String path;
    String extra;
    ArrayList<String> tags= new ArrayList<>();

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public ArrayList<String> getTags() {
        return tags;
    }
}
