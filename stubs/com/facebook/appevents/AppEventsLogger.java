/*
 * Stand-in for the Facebook analytics service (com.facebook.appevents.AppEventsLogger; the SDK is served, but its
 * activateApp needs an SDK set up with the maker's app id, which the app does not carry): sends nothing anywhere.
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

public class AppEventsLogger {

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public static void activateApp(Context context) {
    }

    public void logEvent(String eventName, Bundle parameters) {
    }
}
