/*
 * Serializable value holder for one border's type, name, size and enabled flag. Width and height
 * start at -1 and change only through their setters, and enabled starts as true.
 */
package com.privavio.catfaceimage.core.app.model;

import java.io.Serializable;

public class BorderSettings implements Serializable {
    private int type;
    private String name;
    private double width=-1, height=-1;
    private boolean enabled = true;

    public BorderSettings() {

    }

    public BorderSettings(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public void setHeight(double height) {
        this.height = height;
    }
}
