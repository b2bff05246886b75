/*
 * Mutable wrapper around a single int value, which defaults to zero.
 */
package com.privavio.catfaceimage.core.app.model;

public class IntHolder {
    private int value;

    public IntHolder() {

    }

    public IntHolder(int value) {
        this.value = value;
    }

}
