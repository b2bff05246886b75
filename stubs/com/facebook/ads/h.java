/*
 * Stand-in for the Facebook Audience Network interstitial ad (com.facebook.ads, seen only in obfuscated form; the
 * SDK is not served): a plain stand-in that loads nothing and answers "no fill". a() loads: the failure is posted
 * to the main looper and reported to the listener set by then; b() (is loaded) is always false; c() (show) shows
 * nothing, as nothing is ever loaded.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class h implements b {
    private a_2 listener;

    public h(Context context, String placementId) {
    }

    public void a() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.a(h.this, d.NO_FILL);
                }
            }
        });
    }

    public void a(a_2 listener) {
        this.listener = listener;
    }

    public boolean b() {
        return false;
    }

    public void c() {
    }
}
