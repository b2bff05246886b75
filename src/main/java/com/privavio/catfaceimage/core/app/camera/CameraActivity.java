/*
 * Base screen for the camera flow. Each instance registers itself on the shared PhotoNavigator
 * stack when created and removes itself when destroyed, so finishAll can close the whole flow. It
 * also loads an interstitial ad on creation and shows it when back is pressed.
 */
package com.privavio.catfaceimage.core.app.camera;

import android.os.Bundle;

import com.privavio.catfaceimage.R;
import com.privavio.catfaceimage.core.base.BaseActivity;

import lorbefen.yourapps.configlibrary.AdLoader;

public class CameraActivity extends BaseActivity {
    protected AdLoader interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PhotoNavigator.getInstance().push(this);
        interstitialAd = AdLoader.getInstance(this, getString(R.string.facebook_interstitial_id));
        interstitialAd.loadAd();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this pop, the static navigator stack would keep a reference to the destroyed
        // activity.
        PhotoNavigator.getInstance().pop(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        interstitialAd.showAd();
    }
}
