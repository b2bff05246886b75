/*
 * Computes pixel sizes for a four-column image grid from the screen width and density held by App.
 */
package com.privavio.catfaceimage.util;

import com.privavio.catfaceimage.core.App;

public class GridSizes {

    /**
     * Example at a width of 1080 px and density 3: (1080 - 30) / 4 = 262, and subtracting 12 gives
     * 250.
     */
    public static int itemSize() {
        int screenWidth = App.getInstance().getScreenWidth();
        int padding = App.getInstance().dpToPx(10);
        int availableWidth = screenWidth - padding;

        int itemSize = availableWidth / 4;

        return itemSize - App.getInstance().dpToPx(4);
    }
    
    public static int itemEnd() {
        return itemStart() + App.getInstance().dpToPx(4);
    }

    /**
     * At 1080 px and density 3 this gives 270 - 6 = 264, and itemEnd is 264 + 12 = 276.
     */
    public static int itemStart() {
        return App.getInstance().getScreenWidth() / 4 - App.getInstance().dpToPx(2);
    }
}
