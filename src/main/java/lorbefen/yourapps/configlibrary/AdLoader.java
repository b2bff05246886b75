/*
 * Picks an interstitial ad network from flags stored through PrefsHelper, loads one ad from it,
 * and shows that ad once enough minutes have passed since the last display. loadAd reads the
 * stored flags and sets adType to Facebook, Google or none. It then builds and loads the matching
 * interstitial and passes load success or failure to the ConfigCallback. showAd compares the
 * stored last-display time with the stored duration, shows the current adType's ad if it is
 * loaded, records the time and network, and reloads. The single instance keeps adType and both ad
 * objects between these calls.
 */
package lorbefen.yourapps.configlibrary;

import android.content.Context;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import lorbefen.yourapps.configlibrary.api.ApiConfig;
import lorbefen.yourapps.configlibrary.e.ConfigCallback;
import lorbefen.yourapps.configlibrary.prefs.PrefsHelper;
import lorbefen.yourapps.configlibrary.g.b.AppInstallChecker;

import java.util.Date;

public class AdLoader {
    private static AdLoader instance;
    private static final int TYPE_FACEBOOK = 0;
    private static final int TYPE_GOOGLE = 1;
    private static final int TYPE_NONE = -1;
    /**
     * Overwritten by every loadAd call and read by showAd to choose which ad to show; TYPE_NONE
     * means nothing was requested.
     */
    private int adType = TYPE_FACEBOOK;
    private Context context;
    String fbInterstitialId;
    String googleInterstitialId;
    private com.facebook.ads.InterstitialAd fbInterstitial;
    private InterstitialAd googleInterstitial;
    private ConfigCallback listener;

    /**
     * Facebook placement used instead of the stored one whenever the stored active flag is not 1.
     */
    private String fallbackId;

    private AdLoader(Context context, String id) {
        this.context = context;
        this.fallbackId = id;
    }

    /**
     * Only the first call creates the instance; the context and id passed on later calls are
     * ignored, so the first caller fixes the fallback id.
     */
    public static AdLoader getInstance(Context context, String id) {
        if (instance == null) {
            instance = new AdLoader(context, id);
        }
        return instance;
    }

    public void setListener(ConfigCallback listener) {
        this.listener = listener;
    }

    public void loadAd() {
        // Each of these reads gives -1 when the key was never written, so a fresh install has
        // active == -1 and takes the fallback branch.
        int active = PrefsHelper.getActive(context);
        int final3PartyAds = PrefsHelper.getFinal3PartyAds(context);
        googleInterstitialId = PrefsHelper.getGoogleInterstitial(context);


        if (active != 1) {
            fbInterstitialId = fallbackId;
            adType = TYPE_FACEBOOK;
        } else {
            fbInterstitialId = PrefsHelper.getFbInterstitial(context);
            if (PrefsHelper.getGoogleActive(context) != 1 && PrefsHelper.getFbActive(context) != 1) {
                adType = TYPE_NONE;

            } else if (PrefsHelper.getGoogleActive(context) == 1 && PrefsHelper.getFbActive(context) == 1) {
                // With both networks on, Facebook is eligible only when its id is non-empty and
                // the AppInstallChecker test for com.facebook.katana passes. The stored last
                // network then alternates: after Facebook (0), Google is picked when AppAvailable
                // is 1 and Facebook otherwise; after Google, or with nothing stored (-1), Facebook
                // is picked.
                if (fbInterstitialId != null && !fbInterstitialId.equals("") && AppInstallChecker.isAppInstalled("com.facebook.katana", context)) {
                    if (final3PartyAds == TYPE_FACEBOOK) {
                        if(PrefsHelper.getAppAvailable(context) == 1){
                            adType = TYPE_GOOGLE;
                        } else {
                            adType = TYPE_FACEBOOK;
                        }

                    } else {    //admob
                        adType = TYPE_FACEBOOK;
                    }
                } else {
                    // Facebook is not eligible here, so Google is picked but must still pass the
                    // check below.
                    adType = TYPE_GOOGLE;
                }


            } else if (PrefsHelper.getGoogleActive(context) == 1 && PrefsHelper.getFbActive(context) != 1) {
                //Chi co google chay
                adType = TYPE_GOOGLE;

            } else if (PrefsHelper.getGoogleActive(context) != 1 && PrefsHelper.getFbActive(context) == 1) {
                //chi co Fb chay
                if (fbInterstitialId != null && !fbInterstitialId.equals("") && AppInstallChecker.isAppInstalled("com.facebook.katana", context)) {
                    adType = TYPE_FACEBOOK;
                } else {
                    adType = TYPE_NONE;
                }

            }
        }

        if(adType == TYPE_GOOGLE){
            // Google is kept only with a non-empty id and either AppAvailable 200 or
            // ApiConfig.enabled. The alternation above picks Google only when AppAvailable is 1,
            // so on that path Google survives only if ApiConfig.enabled is true.
            if (googleInterstitialId != null && !googleInterstitialId.equals("") && (PrefsHelper.getAppAvailable(context) == 200 || ApiConfig.enabled)) {
                adType = TYPE_GOOGLE;
            } else {
                adType = TYPE_NONE;
            }
        }

        // Applies only to the never-configured value -1: the fallback Facebook id is dropped when
        // it is empty or the app test fails, while other inactive values such as 0 keep the
        // fallback unchecked.
        if (active == -1 && adType == TYPE_FACEBOOK && (fbInterstitialId == null || fbInterstitialId.equals("") || !AppInstallChecker.isAppInstalled("com.facebook.katana", context))) {
            adType = TYPE_NONE;
        }

        if (adType == TYPE_FACEBOOK) {

            // Each call replaces the previous ad object, so showAd always sees the one from the
            // latest load.
            fbInterstitial = new com.facebook.ads.InterstitialAd(context, fbInterstitialId);
            fbInterstitial.loadAd();
            // Only onError and onAdLoaded reach the callback; the other overrides just defer to
            // the base listener.
            fbInterstitial.setAdListener(new AbstractAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    super.onError(ad, adError);

                    if (AdLoader.this.listener != null) {
                        AdLoader.this.listener.onAdFailed();
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    super.onAdLoaded(ad);
                    if (AdLoader.this.listener != null) {
                        AdLoader.this.listener.onAdLoaded();
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    super.onAdClicked(ad);
                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    super.onInterstitialDisplayed(ad);
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    super.onInterstitialDismissed(ad);
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    super.onLoggingImpression(ad);
                }
            });

        } else if (adType == TYPE_GOOGLE) {
            googleInterstitial = new InterstitialAd(context);
            googleInterstitial.setAdUnitId(googleInterstitialId);
            AdRequest request = new AdRequest.Builder().build();

            googleInterstitial.loadAd(request);
            // Load failure and success are forwarded to the callback exactly as on the Facebook
            // path.
            googleInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    if (AdLoader.this.listener != null) {
                        AdLoader.this.listener.onAdFailed();
                    }
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    if (AdLoader.this.listener != null) {
                        AdLoader.this.listener.onAdLoaded();
                    }
                }
            });
        } else {
            // With no network chosen, the failure is reported at once and synchronously rather
            // than from an SDK callback.
            if (listener != null)
                listener.onAdFailed();
        }
    }

    public void showAd() {
        long lastTimeAds = PrefsHelper.getLastTimeAds(context);
        Date now = new Date();
        int duration = PrefsHelper.getDuration(context);
        // An unset duration reads as -1, so it is stored as 1 minute before the comparison.
        if (duration < 1) {
            PrefsHelper.setDuration(context, 1);
            duration = 1;
        }
        // Whole minutes since the last display, rounded down; an unset timestamp reads as 0, so
        // the first call sees a huge gap. For example, 90,000 ms gives 1, which passes with
        // duration 1, while 59,000 ms gives 0 and only reloads.
        int min = (int) ((now.getTime() - lastTimeAds) / (1000 * 60));
        if (min < duration) {
            loadAd();
        } else {
            // When adType is none and the interval has passed, no branch matches and no reload
            // happens.
            if (adType == TYPE_FACEBOOK) {
                // The network and time are recorded even when nothing was loaded or shown, so a
                // missing ad still starts a new interval and steers the alternation in loadAd.
                PrefsHelper.setFinal3PartyAds(context, TYPE_FACEBOOK);
                if (fbInterstitial != null && fbInterstitial.isAdLoaded()) {
                    fbInterstitial.show();
                }
                PrefsHelper.setLastTimeAds(context, now.getTime());
                loadAd();
            } else if (adType == TYPE_GOOGLE) {
                PrefsHelper.setFinal3PartyAds(context, TYPE_GOOGLE);
                if (googleInterstitial != null && googleInterstitial.isLoaded()) {
                    googleInterstitial.show();
                }
                PrefsHelper.setLastTimeAds(context, now.getTime());
                loadAd();
            }
        }
    }


}
