/*
 * Shows custom toasts and a single progress dialog for one activity, posting every view action to
 * the UI thread through runOnUiThread so callers may use it from any thread. The dialog field is
 * shared between show and dismiss. showProgressDialog first queues a dismiss of any current dialog
 * and then queues the new one, and the UI thread runs them in that order. Both steps do nothing
 * while the activity is finishing.
 */
package com.privavio.catfaceimage.core.base.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.privavio.catfaceimage.R;

/**
 * show toast and progress dialog by runOnUiThread
 */
public class MessageDisplay {
    private Activity activity;
    private android.widget.Toast toast;
    private AlertDialog dialog;

    public MessageDisplay(Activity activity) {
        this.activity = activity;
    }

    /**
     * 显示Toast提示条
     */
    public void showToast(final String string, final int duration) {
        activity.runOnUiThread(new Runnable() {

            @SuppressWarnings("deprecation")
            @Override
            public void run() {
                // A new Toast is built from the custom layout on every call and replaces the
                // field. The previous toast is not cancelled here.
                toast = new android.widget.Toast(activity);
                View root = LayoutInflater.from(activity).inflate(R.layout.view_transient_notification, null);
                // The layout must contain a TextView with id android.R.id.message, or setText
                // throws.
                TextView mTextView = (TextView) root.findViewById(android.R.id.message);
                mTextView.setText(string);
                toast.setView(root);
                toast.setDuration(duration);
                toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                toast.show();
            }
        });

    }

    /**
     * show progress dialog
     *
     * @param message show message
     */
    public void showProgress(String message) {
        // Uses these defaults: cancelable, no cancel listener, and the progress bar shown.
        showProgressDialog(message, true, null, true);
    }

    /**
     * show progress dialog
     *
     * @param message        show message
     * @param cancelable     cancel-able if true, otherwise false
     * @param listener       OnCancelListener
     * @param showProgressBar show progress bar
     */
    public void showProgressDialog(final String message, final boolean cancelable,
                                   final DialogInterface.OnCancelListener listener, final boolean showProgressBar) {
        // Queued first, so the old dialog is dismissed before the new one overwrites the field.
        // Without this step, the old dialog would lose its only reference while still on screen.
        dismissProgressDialog();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // If the activity is finishing, no dialog is created and the listener is never
                // attached.
                if (activity != null && !activity.isFinishing()) {
                    dialog = new ProgressDialog2(activity);
                    dialog.setMessage(message);
                    ((ProgressDialog2) dialog).setShowProgressBar(showProgressBar);
                    dialog.setCancelable(cancelable);
                    dialog.setOnCancelListener(listener);
                    dialog.show();
                    // Applied after show. Touches outside the dialog never cancel it, while the
                    // back key still does when cancelable is true.
                    dialog.setCanceledOnTouchOutside(false);
                }
            }
        });

    }

    public void dismissProgressDialog() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // If the activity is finishing, the dialog is neither dismissed nor cleared, so
                // the field keeps pointing at it.
                if (dialog != null && dialog.isShowing()) {
                    if (activity != null && !activity.isFinishing()) {
                        dialog.dismiss();
                        dialog = null;
                    }
                }

            }
        });

    }

}
