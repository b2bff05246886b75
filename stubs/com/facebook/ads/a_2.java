/*
 * Stand-in for the Facebook Audience Network interstitial listener base class (com.facebook.ads, seen only in
 * obfuscated form; the SDK is not served): a plain stand-in with empty callbacks. a(ad, error) is the failure,
 * a(ad) the load; b..e are the other ad events.
 */
package com.facebook.ads;

public class a_2 {

    public void a(b ad, d error) {
    }

    public void a(b ad) {
    }

    public void b(b ad) {
    }

    public void c(b ad) {
    }

    public void d(b ad) {
    }

    public void e(b ad) {
    }
}
