/*
 * Supplies the fixed, ordered list of color filters for the camera screens through a lazily
 * created, process-wide singleton. buildFilters builds a new list on every call, so each caller
 * can change its own copy without affecting others. Each entry pairs a display label with a
 * ColorFilter.FilterType and a third argument of zero.
 */
package com.privavio.catfaceimage.core.app.camera;

import com.privavio.catfaceimage.core.app.camera.model.FilterItem;
import com.privavio.catfaceimage.core.app.camera.util.ColorFilter;

import java.util.ArrayList;
import java.util.List;

public class FilterRepository {
    private static FilterRepository instance;

    /**
     * Double-checked locking: once the instance exists, the outer null test skips the lock. The
     * inner test stops two threads that both saw null from each creating an instance.
     */
    public static FilterRepository getInstance() {
        if (instance == null) {
            synchronized (FilterRepository.class) {
                if (instance == null) {
                    instance = new FilterRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Private, so outside code gets the instance only through getInstance.
     */
    private FilterRepository() {
    }

    /**
     * Returns a new list of 15 entries on each call, in the order added here. The unfiltered
     * NORMAL entry is always at index 0.
     */
    public List<FilterItem> buildFilters() {
        List<FilterItem> filterItems = new ArrayList<>();
        filterItems.add(new FilterItem("ORIGINAL", ColorFilter.FilterType.NORMAL, 0));
        filterItems.add(new FilterItem("AMBIGUOUS", ColorFilter.FilterType.ACV_AIMEI, 0));
        filterItems.add(new FilterItem("LIGHT BLUE", ColorFilter.FilterType.ACV_DANLAN, 0));
        filterItems.add(new FilterItem("LIGHT YELLOW", ColorFilter.FilterType.ACV_DANHUANG, 0));
        filterItems.add(new FilterItem("RETRO", ColorFilter.FilterType.ACV_FUGU, 0));
        filterItems.add(new FilterItem("HIGH COLD", ColorFilter.FilterType.ACV_GAOLENG, 0));
        filterItems.add(new FilterItem("NOSTALGIC", ColorFilter.FilterType.ACV_HUAIJIU, 0));
        filterItems.add(new FilterItem("FILM", ColorFilter.FilterType.ACV_JIAOPIAN, 0));
        filterItems.add(new FilterItem("LOVELY", ColorFilter.FilterType.ACV_KEAI, 0));
        filterItems.add(new FilterItem("LONELY", ColorFilter.FilterType.ACV_LOMO, 0));
        filterItems.add(new FilterItem("STRENG", ColorFilter.FilterType.ACV_MORENJIAQIANG, 0));
        filterItems.add(new FilterItem("WARM", ColorFilter.FilterType.ACV_NUANXIN, 0));
        filterItems.add(new FilterItem("FRESH", ColorFilter.FilterType.ACV_QINGXIN, 0));
        filterItems.add(new FilterItem("OLD", ColorFilter.FilterType.ACV_RIXI, 0));
        filterItems.add(new FilterItem("MILD", ColorFilter.FilterType.ACV_WENNUAN, 0));

        return filterItems;
    }
}
