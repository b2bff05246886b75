/*
 * Before the base onCreate runs, fills ApiConfig.baseUrl and the two SecretKeys strings from
 * XorCipher output, and installs MultiDex once the base context is attached.
 */
package lorbefen.yourapps.configlibrary;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import lorbefen.yourapps.configlibrary.api.ApiConfig;
import lorbefen.yourapps.configlibrary.keys.SecretKeys;
import lorbefen.yourapps.configlibrary.g.b.XorCipher;

public class ConfigApplication extends Application {
    @Override
    public void onCreate() {
        ApiConfig.baseUrl = XorCipher.decodeToString("".getBytes());
        SecretKeys.publicIvKey = XorCipher.decodeToString("".getBytes());
        SecretKeys.privateKey = XorCipher.decodeToString("".getBytes());
        super.onCreate();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must come after super.attachBaseContext so the base context exists before MultiDex loads
        // its extra dex files.
        MultiDex.install(this);
    }
}
