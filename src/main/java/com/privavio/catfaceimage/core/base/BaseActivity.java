/*
 * Common parent for the app's screens. On creation it builds the ActivityMessenger behind
 * showToast, showDialog and dismissDialog. On KitKat and later it also makes the system bars
 * translucent and tints the status bar with the theme's primary color. Its setContentView override
 * looks for a CommonTitleBar with id title_layout in each layout and makes its left button finish
 * the activity. Subclasses must call super.onCreate before using the messaging methods, because
 * the messenger is created only there.
 */
package com.privavio.catfaceimage.core.base;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;

import com.privavio.catfaceimage.R;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.privavio.catfaceimage.customview.CommonTitleBar;

public class BaseActivity extends AppCompatActivity {
    private ActivityMessenger messenger;
    protected CommonTitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Until this line runs, showToast, showDialog and dismissDialog would dereference a null
        // messenger.
        messenger = new ActivityMessenger(this);

        applyStatusBarColor();

    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void applyStatusBarColor() {
        // The translucent flags let content draw under the system bars. The tint manager then
        // paints the primary color behind the status bar so it does not stay see-through.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintColor(getPrimaryColor());
            tintManager.setStatusBarTintEnabled(true);
        }
    }

    /**
     * Get primary color
     */
    public int getPrimaryColor() {
        return resolvePrimaryColor();
    }

    /**
     * Resolves colorPrimary from the current theme, following references because of the true
     * argument. It returns the raw data field, which is the packed color int when the attribute
     * resolves to a literal color.
     */
    public int resolvePrimaryColor() {
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
        return typedValue.data;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        //handle title bar event
        titleBar = (CommonTitleBar) this.findViewById(R.id.title_layout);
        // Layouts without this view leave titleBar null and get no back handling, so subclasses
        // must null-check titleBar before using it.
        if (titleBar != null) {
            titleBar.setLeftBtnOnclickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * Display toast
     */
    public void showToast(String string, int duration) {
        messenger.showToast(string, duration);
    }

    /**
     * Display progress dialog
     */
    public void showDialog(String message) {
        messenger.showDialog(message);
    }


    public void dismissDialog() {
        messenger.dismissDialog();
    }

}
