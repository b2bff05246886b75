/*
 * Home screen. It logs an analytics event that carries the package name, initializes ads, and
 * opens the album screen or the saved-photos screen. On back, an exit ad may be shown at most once
 * every two hours. Otherwise the app closes only on a second back press within two seconds.
 */
package com.privavio.catfaceimage.core.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.facebook.appevents.AppEventsLogger;
import com.privavio.catfaceimage.R;
import com.privavio.catfaceimage.core.base.BaseActivity;
import com.privavio.catfaceimage.core.app.camera.ui.AlbumActivity;

import lorbefen.yourapps.configlibrary.prefs.PrefsHelper;
import lorbefen.yourapps.configlibrary.g.b.AdManager;

import java.util.Date;

public class MainActivity extends BaseActivity {
    AppEventsLogger analytics;
    boolean backPressedOnce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        analytics = AppEventsLogger.newLogger(this);
        trackPackage(getPackageName());

        AdManager.initialize(this);
    }

    public void trackPackage(String packageName) {
        Bundle params = new Bundle();
        params.putString("package", packageName);
        analytics.logEvent("thongke", params);
    }

    public void OnClickPhotoEditor(View view) {
        startActivity(new Intent(MainActivity.this, AlbumActivity.class));
    }

    public void OnClickMyPhoto(View view) {
        startActivity(new Intent(MainActivity.this, MyPhotoActivity.class));
    }

    public void OnClickPhotoFrames(View view) {

    }

    @Override
    public void onBackPressed() {
        // The stored time is in epoch seconds as an int, and 0 means the dialog was never shown.
        // For example, if it was last shown at 1000 s and back is pressed at 8300 s, the gap is
        // 7300, which is over 7200, so the ad path runs again.
        int lastDialogTime = PrefsHelper.getLastTimeShowExitDlg(MainActivity.this);
        long nowEpochTime = new Date().getTime();
        // At most one exit ad every two hours; otherwise require a second back press
        if (lastDialogTime == 0 || nowEpochTime / 1000 - lastDialogTime > 7200) {
            PrefsHelper.setLastTimeShowExitDlg(MainActivity.this, (int) (nowEpochTime / 1000));
            // When no ad is ready, the activity finishes at once, so this back press still exits.
            if(!AdManager.showAdIfReady(MainActivity.this))
                finish();
        } else {
            if (backPressedOnce)
                super.onBackPressed();
            else {
                backPressedOnce = true;
                Toast.makeText(MainActivity.this, getString(R.string.msg_press_back_press_again), Toast.LENGTH_SHORT).show();
                // The flag resets after 2000 ms, so the second press must come within that window.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        backPressedOnce = false;
                    }
                }, 2000);
            }
        }
    }
}
