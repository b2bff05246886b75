/*
 * Stand-in for the Google Mobile Ads listener (com.google.android.gms.ads.AdListener, methods seen only in
 * obfuscated form; play-services-ads is not served): a plain stand-in with empty callbacks. a(int) is the failure
 * (error code), b() the load; a(), c() and d() are the other ad events.
 */
package com.google.android.gms.ads;

public class AdListener {

    public void c() {
    }

    public void a(int errorCode) {
    }

    public void d() {
    }

    public void a() {
    }

    public void b() {
    }
}
