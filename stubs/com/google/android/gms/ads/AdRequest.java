/*
 * Stand-in for the Google Mobile Ads request (com.google.android.gms.ads.AdRequest, methods seen only in
 * obfuscated form; play-services-ads is not served): a plain stand-in. Builder.a() builds it.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest a() {
            return new AdRequest();
        }
    }
}
