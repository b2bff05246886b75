package com.privavio.catfaceimage.core.app.camera.model;

import com.privavio.catfaceimage.core.app.camera.util.ColorFilter;

/**
 * One entry of the filter strip: the name shown and the look it applies.
 */
public class FilterItem {
    private String name;
    private ColorFilter.FilterType filterType;
    private int level;

    public FilterItem(String name, ColorFilter.FilterType filterType, int level) {
        this.name = name;
        this.filterType = filterType;
        this.level = level;
    }

    public String getName() {
        return name;
    }

    public ColorFilter.FilterType getFilterType() {
        return filterType;
    }
}
