/*
 * Closes a Closeable, ignoring null and swallowing any exception that close throws.
 */
package com.privavio.catfaceimage.util;

import java.io.Closeable;

public class StreamUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
        }
    }
}
