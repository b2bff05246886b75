/*
 * Holds mutable static settings read across the app: server URL parts, request keys, item field
 * keys, page size and HTTP headers. The declared values are only defaults. App.onCreate overwrites
 * baseUrl, commentUrl, siteName, countryPath, submitPlayPath, submitDoPath, categoryKey, listKey,
 * txtExtension, catalogKey and headers, while the other fields keep what is written here.
 */
package com.privavio.catfaceimage.core;

import java.util.HashMap;
import java.util.Map;

public class AppConfig {

    public static String baseUrl = "http://api.tracks.example";
    public static String commentUrl = "http://api.tracks.example/comment";
    public static String siteName = "tracksite";
    public static String musicPlayPath = "/MusicPlayer";
    public static String countryPath = "/netherlands";
    public static String submitPlayPath = "/submitplay";
    public static String submitDoPath = "/submitdo";
    public static String categoryKey = "View_category";
    public static String listKey = "abc_list";
    public static String txtExtension = "txt";
    public static String catalogKey = "abc_list";

    public static int pageSize = 20;
    public static String defaultQuery = "";

    public static String trackKey = "track";
    public static String titleKey = "title";
    public static String creatorKey = "creator";
    public static String locationKey = "location";
    public static String lyricKey = "lyric";

    public static String searchUrl = "http://api.tracks.example/searchtrack";
    public static String nextPath = "/next";
    public static String searchPlayUrl = "http://api.tracks.example/searchtrack/play";

    public static Map<String, String> headers = new HashMap<String, String>();

}
