/*
 * AlertDialog with a custom layout that holds an optional message and a progress bar. The message,
 * bar visibility and indeterminate state set before show are stored in fields and applied in
 * onCreate, once the views exist. Later setMessage calls update only the field, not the view.
 */
package com.privavio.catfaceimage.core.base.util;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privavio.catfaceimage.R;

public class ProgressDialog2 extends AlertDialog {
    private boolean showProgressBar;
    private boolean indeterminate;

    private TextView messageView;
    private ProgressBar progressBar;

    private CharSequence message;

    public ProgressDialog2(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.view_progress_dialog);

        this.progressBar = (ProgressBar) findViewById(android.R.id.progress);
        this.messageView = (TextView) findViewById(R.id.message);

        updateMessageView();

        setIndeterminate(indeterminate);
    }

    private void updateMessageView() {
        // A null or empty message leaves the text view hidden. The bar is shown or hidden by the
        // stored flag.
        this.messageView.setText(message);

        if (this.message == null || "".equals(this.message)) {
            this.messageView.setVisibility(View.GONE);
        }

        progressBar.setVisibility(showProgressBar ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setMessage(CharSequence message) {
        this.message = message;
    }

    public void setShowProgressBar(boolean showProgressBar) {
        this.showProgressBar = showProgressBar;
    }

    public void setIndeterminate(boolean indeterminate) {
        // Before onCreate, the value is stored and applied there. Afterwards it goes straight to
        // the bar, and the field is left unchanged.
        if (progressBar != null) {
            progressBar.setIndeterminate(indeterminate);
        } else {
            this.indeterminate = indeterminate;
        }
    }
}
