/*
 * Stand-in for the Facebook Audience Network ad error (com.facebook.ads, seen only in obfuscated form; the SDK is
 * not served): a plain stand-in. The stand-in network never fills, so the only error it reports is "no fill".
 */
package com.facebook.ads;

public class d {
    public static final d NO_FILL = new d(1001, "No fill");

    public final int code;
    public final String message;

    public d(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
