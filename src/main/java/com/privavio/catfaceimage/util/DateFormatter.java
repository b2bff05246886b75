/*
 * Formats a date with the given pattern, building a new SimpleDateFormat with US locale
 * conventions on each call.
 */
package com.privavio.catfaceimage.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatter {

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }
}
