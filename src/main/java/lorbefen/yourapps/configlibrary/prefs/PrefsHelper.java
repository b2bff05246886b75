/*
 * Typed static getters and setters over one private SharedPreferences file named "configuration",
 * each bound to a fixed key string. Every setter goes through saveString, saveInt or saveLong,
 * which write and commit at once. Every getter goes through getString, getInt or getLong, which
 * return "", -1 or 0 for a missing key. AdLoader depends on these defaults: -1 marks flags that
 * were never set, and 0 marks a last-display time that was never recorded.
 */
package lorbefen.yourapps.configlibrary.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

    //adsListActive
    public static void setAdsListActive(Context context, int playListActive) {
        saveInt("Key_ads_list_active", playListActive, context);
    }

    public static int getAdsListActive(Context context) {
        return getInt("Key_ads_list_active", context);
    }

    //LastTimeShowExitDlg
    public static void setLastTimeShowExitDlg(Context context, int lastTime) {
        saveInt("Key_LastTimeShowExitDlg", lastTime, context);
    }

    public static int getLastTimeShowExitDlg(Context context) {
        return getInt("Key_LastTimeShowExitDlg", context);
    }

    //Final3Part Ads
    public static void setFinal3PartyAds(Context context, int type) {    //0 Facebook, 1 Admob
        // Existing data is found by this exact key string, so it must not be respelled; AdLoader
        // writes this value on every display and reads it to alternate networks.
        saveInt("Key_Final3PatyAds", type, context);
    }

    public static int getFinal3PartyAds(Context context) {    //0 Facebook, 1 Admob;
        return getInt("Key_Final3PatyAds", context);
    }

    //Google ads
    public static void setGoogleBanner(Context context, String googleBanner) {
        saveString("Key_Google_Banner", googleBanner, context);
    }

    public static void setGoogleInterstitial(Context context, String googleInterstitial) {
        // The Google and Facebook interstitial keys share the same spelling pattern, and a stored
        // id is reachable only through the exact key.
        saveString("Key_Google_Insterititial", googleInterstitial, context);
    }

    public static String getGoogleInterstitial(Context context) {
        return getString("Key_Google_Insterititial", context);
    }


    public static void setGoogleNativeId(Context context, String googleNativeId) {
        saveString("Key_Google_NativeID", googleNativeId, context);
    }

    //FB ads
    public static void setFbBanner(Context context, String fbBanner) {
        saveString("Key_Fb_Banner", fbBanner, context);
    }

    public static void setFbInterstitial(Context context, String fbInterstitial) {
        saveString("Key_Fb_Insterititial", fbInterstitial, context);
    }

    public static String getFbInterstitial(Context context) {
        return getString("Key_Fb_Insterititial", context);
    }


    public static void setFbNative(Context context, String fbNative) {
        saveString("Key_Fb_Native", fbNative, context);
    }

    //Config
    public static void setDuration(Context context, int duration) {
        saveInt("Key_Duration", duration, context);
    }

    public static int getDuration(Context context) {
        return getInt("Key_Duration", context);
    }


    /**
     * Milliseconds since the epoch, as AdLoader stores it from Date.getTime().
     */
    public static void setLastTimeAds(Context context, long timeLongAds) {
        saveLong("Key_LastTimeAds", timeLongAds, context);
    }

    public static long getLastTimeAds(Context context) {
        return getLong("Key_LastTimeAds", context);
    }

    public static void setActive(Context context, int active) {
        saveInt("Key_Active", active, context);
    }

    /**
     * AdLoader treats 1 as active, -1 as never configured, and any other value as inactive.
     */
    public static int getActive(Context context) {
        return getInt("Key_Active", context);
    }


    public static void setGoogleActive(Context context, int active) {
        saveInt("Key_GG_Active", active, context);
    }

    public static int getGoogleActive(Context context) {
        return getInt("Key_GG_Active", context);
    }


    public static void setFbActive(Context context, int active) {
        saveInt("Key_Fb_Active", active, context);
    }

    public static int getFbActive(Context context) {
        return getInt("Key_Fb_Active", context);
    }


    public static void setOwnerActive(Context context, int active) {
        saveInt("Key_Owner_Active", active, context);
    }

    public static void setShowRate(Context context, int showRate) {
        saveInt("Key_ShowRate", showRate, context);
    }

    public static void setCampAds(Context context, String campAds) {
        saveString("Key_Camp_Ads", campAds, context);
    }

    public static String getCampAds(Context context) {
        return getString("Key_Camp_Ads", context);
    }

    public static void setAppAvailable(Context context, int appAvailable) {
        saveInt("Key_AppAvailable", appAvailable, context);
    }

    /**
     * AdLoader tests this against both 1 and 200, so each value steers network choice differently.
     */
    public static int getAppAvailable(Context context) {
        return getInt("Key_AppAvailable", context);
    }

    public static void setCurAdsType(Context context, int curAdsType) {
        saveInt("Key_CurAdsType", curAdsType, context);
    }

    public static int getCurAdsType(Context context) {
        return getInt("Key_CurAdsType", context);
    }


    public static void saveString(String key, String value, Context context) {
        // commit writes synchronously on the calling thread and returns only after the file is
        // updated.
        SharedPreferences.Editor editor = context.getSharedPreferences("configuration", Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }


    public static void saveLong(String key, long value, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("configuration", Context.MODE_PRIVATE).edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * Returns a boxed Long, unboxed by getLastTimeAds; a missing key gives 0.
     */
    public static Long getLong(String key, Context context) {
        return context.getSharedPreferences("configuration", Context.MODE_PRIVATE).getLong(key, 0);
    }

    public static void saveInt(String key, int value, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("configuration", Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static String getString(String key, Context context) {
        // A missing key gives "", and AdLoader treats that the same as no id.
        return context.getSharedPreferences("configuration", Context.MODE_PRIVATE).getString(key, "");
    }

    public static int getInt(String key, Context context) {
        // -1 is the missing-key value that AdLoader relies on to detect settings that were never
        // written.
        return context.getSharedPreferences("configuration", Context.MODE_PRIVATE).getInt(key, -1);
    }
}
