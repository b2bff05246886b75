/*
 * Per-activity facade that forwards toast and progress-dialog requests to a MessageDisplay bound
 * to the same activity, so each dialog it shows belongs to that activity's window.
 */
package com.privavio.catfaceimage.core.base;

import android.app.Activity;

import com.privavio.catfaceimage.core.base.util.MessageDisplay;

public class ActivityMessenger {
    static final String tag = ActivityMessenger.class.getSimpleName();
    private Activity activity;
    private MessageDisplay messageDisplay;

    public ActivityMessenger(Activity activity) {
        this.activity = activity;
        messageDisplay = new MessageDisplay(this.activity);
    }


    /**
     * Display toast
     */
    public void showToast(String string, int duration) {
        messageDisplay.showToast(string, duration);
    }

    /**
     * Display progress dialog
     */
    public void showDialog(String message) {
        messageDisplay.showProgress(message);
    }

    public void dismissDialog() {
        // Hides the dialog that showDialog last displayed, but only if it is still showing.
        messageDisplay.dismissProgressDialog();
    }

}
