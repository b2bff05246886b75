/*
 * Robolectric tests of the ad settings flow. An AdConfigServer serves the files of a data folder,
 * ApiConfig.baseUrl is pointed at it, and MainActivity is opened so the fetched values land in
 * PrefsHelper. The tests then check the stored values, the dialog of apps shown on back and its
 * buttons, and the time gate between dialogs. They also reset AdLoader's static instance through
 * reflection to check which ad network and id it picks from given preferences, and when showAd
 * acts.
 */
package com.privavio.catfaceimage;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.privavio.catfaceimage.core.app.camera.ui.PhotoProcessActivity;
import com.privavio.catfaceimage.core.app.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import lorbefen.yourapps.configlibrary.AdLoader;
import lorbefen.yourapps.configlibrary.api.ApiConfig;
import lorbefen.yourapps.configlibrary.d.AppListDialog;
import lorbefen.yourapps.configlibrary.e.ConfigCallback;
import lorbefen.yourapps.configlibrary.prefs.PrefsHelper;
import standin.AdConfigServer;

import static com.privavio.catfaceimage.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdConfigTest {
    /**
     * Holds apps.json and config.json, the two files a data folder needs for openHome; the
     * inactive case copies both.
     */
    private static final File DATA = new File("stubs/standin/adconfig");
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Created only by openHome, so it stays null in tests that never open the home screen, which
     * is why tearDown checks it.
     */
    private AdConfigServer server;

    @Before
    public void setUpHost() {
        Start.setUpHost(app); // the start's host: the ad SDKs' Facebook picks bind on it
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    /**
     * Starts a server over the given folder and builds MainActivity through create, start and
     * resume. It then polls for up to 10 s until the stored Facebook id and app list are
     * non-empty, and checks the stored active flag against the expected one.
     */
    private MainActivity openHome(File data, int active) throws Exception {
        server = new AdConfigServer(data);
        // Set before the activity is built, so the activity's fetch goes to this server.
        ApiConfig.baseUrl = server.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the fb id is stored after the other settings the wall reads
        waitFor(() -> !PrefsHelper.getFbInterstitial(app).isEmpty() && !PrefsHelper.getCampAds(app).isEmpty(), 10000);
        assertEquals(active, PrefsHelper.getActive(app));
        return main;
    }

    /**
     * Presses back, runs the tasks queued on the main looper, and returns the latest dialog after
     * checking that it shows and that the activity keeps running.
     */
    private Dialog backShowsWall(MainActivity main) {
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog wall = ShadowDialog.getLatestDialog();
        assertTrue(wall != null && wall.isShowing() && !main.isFinishing());
        return wall;
    }

    /**
     * Lets the main looper run 50 ms of posted work, then samples the pixel at (24, 24). Any
     * drawable that is not a BitmapDrawable gives 0, which no expected icon colour matches, so
     * waitFor keeps polling.
     */
    private static int iconColor(ImageView icon) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return icon.getDrawable() instanceof BitmapDrawable
                ? ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(24, 24) : 0;
    }

    @Test
    public void newUserGetsServedSettingsAndPromoWallOnBack() throws Exception {
        MainActivity main = openHome(DATA, 1);
        // Six stored values joined by spaces: duration 3, ads list on, Google on, Facebook off,
        // then the Google and Facebook interstitial ids.
        assertEquals("3 1 1 0 standin-gg-full standin-fb-full", PrefsHelper.getDuration(app) + " "
                + PrefsHelper.getAdsListActive(app) + " " + PrefsHelper.getGoogleActive(app) + " "
                + PrefsHelper.getFbActive(app) + " " + PrefsHelper.getGoogleInterstitial(app) + " "
                + PrefsHelper.getFbInterstitial(app));

        Dialog wall = backShowsWall(main);
        ViewGroup pager = (ViewGroup) wall.findViewById(R.id.viewpager);
        // Row i describes pager child i: its title, description, rating, and the colour sampled
        // from its icon.
        Object[][] apps = { // apps.json, icon colours
                {"Sketch Camera", "Turn your photos into pencil sketches.", 4.5f, 0xFF1E88E5},
                {"Collage Maker", "Put several photos together in one frame.", 3.5f, 0xFFE53935}};
        assertEquals(apps.length, pager.getChildCount());
        for (int i = 0; i < apps.length; i++) {
            View page = pager.getChildAt(i);
            assertEquals(apps[i][0], ((TextView) page.findViewById(R.id.title)).getText().toString());
            assertEquals(apps[i][1], ((TextView) page.findViewById(R.id.description)).getText().toString());
            assertEquals((Float) apps[i][2], ((RatingBar) page.findViewById(R.id.ratingBar)).getRating(), 0.01f);
            ImageView icon = (ImageView) page.findViewById(R.id.icon);
            int color = (Integer) apps[i][3];
            // Icons arrive asynchronously, so each colour is polled for up to 10 s.
            waitFor(() -> iconColor(icon) == color, 10000);
        }
        wall.findViewById(R.id.cancel).performClick();
        // Cancel closes the dialog without finishing the activity.
        assertFalse(wall.isShowing() || main.isFinishing());

        // A last show time of zero puts the previous dialog far enough in the past that back shows
        // the dialog again.
        PrefsHelper.setLastTimeShowExitDlg(app, 0);
        wall = backShowsWall(main);
        ((ViewGroup) wall.findViewById(R.id.viewpager)).getChildAt(0).findViewById(R.id.install).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Only the suffix is checked, so either the market form or the web form of the store
        // address passes.
        assertTrue(store.getDataString(), store.getDataString().endsWith("?id=com.example.standin.sketchcamera"));
        assertFalse(wall.isShowing());

        PrefsHelper.setLastTimeShowExitDlg(app, 0);
        wall = backShowsWall(main);
        wall.findViewById(R.id.exit).performClick();
        assertTrue(!wall.isShowing() && main.isFinishing());

        // opened again within two hours: a hint first, a second back within 2 s leaves
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The last show time is not reset here, so it is still the one stored when the exit dialog
        // opened.
        again.onBackPressed();
        assertEquals(again.getString(R.string.msg_press_back_press_again), ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }

    @Test
    public void wallWithNoStoredAppsOpensEmpty() {
        // An empty stored app list must still give a dialog, with a pager adapter of zero pages.
        PrefsHelper.setCampAds(app, "");
        AppListDialog wall = new AppListDialog(Robolectric.buildActivity(Activity.class).setup().get(), 1, null);
        assertEquals(0, ((ViewPager) wall.findViewById(R.id.viewpager)).getAdapter().getCount());
    }

    @Test
    public void withAdsInactiveBackLeavesAtOnce() throws Exception {
        File data = Files.createTempDirectory("adconfig").toFile();
        Files.copy(new File(DATA, "apps.json").toPath(), new File(data, "apps.json").toPath());
        String config = new String(Files.readAllBytes(new File(DATA, "config.json").toPath()), "UTF-8");
        // Rewrites the copy's ads flag to 0. The replace needs the exact text "ads_active": 1 in
        // config.json; otherwise nothing changes and openHome's check for 0 fails.
        Files.write(new File(data, "config.json").toPath(), config.replace("\"ads_active\": 1", "\"ads_active\": 0").getBytes("UTF-8"));
        MainActivity main = openHome(data, 0);
        main.onBackPressed();
        // With ads off, a single back press finishes the activity and no dialog is shown.
        assertTrue(main.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void wallAgainAfterTwoHours() throws Exception {
        MainActivity main = openHome(DATA, 1);
        // Seconds since the epoch, the unit the preference stores; 7201 s is two hours and one
        // second before now.
        int now = (int) (System.currentTimeMillis() / 1000);
        PrefsHelper.setLastTimeShowExitDlg(app, now - 7201);
        backShowsWall(main);
        assertTrue(PrefsHelper.getLastTimeShowExitDlg(app) >= now);
    }

    private static Object field(AdLoader loader, String name) throws Exception {
        Field f = AdLoader.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(loader);
    }

    // AdLoader is a static singleton: a fresh one per case
    private AdLoader loader(int active, int gg, int fb, int available) throws Exception {
        // Stored before the instance is rebuilt, so a newly built loader sees these values.
        PrefsHelper.setActive(app, active);
        PrefsHelper.setGoogleActive(app, gg);
        PrefsHelper.setFbActive(app, fb);
        PrefsHelper.setAppAvailable(app, available);
        Field f = AdLoader.class.getDeclaredField("instance");
        f.setAccessible(true);
        // Clearing the static field makes getInstance build a new loader instead of returning one
        // from an earlier case.
        f.set(null, null);
        AdLoader loader = AdLoader.getInstance(app, "own-fb-id");
        loader.loadAd();
        return loader;
    }

    @Test
    public void adLoaderPicksNetworkFromStoredSettings() throws Exception {
        PrefsHelper.setFbInterstitial(app, "served-fb-id");
        PrefsHelper.setGoogleInterstitial(app, "served-gg-id");
        PackageInfo katana = new PackageInfo();
        katana.packageName = "com.facebook.katana";
        // active, gg, fb, Facebook app installed, store check -> type (-1 none, 0 FB, 1 Google), FB id
        Object[][] cases = {
                {-1, 0, 0, false, 200, -1, null}, // nothing fetched yet
                {-1, 0, 0, true, 200, 0, "own-fb-id"},
                {0, 1, 1, false, 200, 0, "own-fb-id"}, // served inactive: the app's own Facebook id
                {1, 0, 0, true, 200, -1, null},
                {1, 1, 0, false, 200, 1, null},
                {1, 1, 0, false, 502, -1, null}, // app not listed in the store: no Google
                {1, 0, 1, false, 200, -1, null},
                {1, 0, 1, true, 200, 0, "served-fb-id"},
                {1, 1, 1, true, 200, 0, "served-fb-id"},
                {1, 1, 1, false, 200, 1, null}};
        for (Object[] c : cases) {
            // Installs or removes the Facebook app package in the shadow package manager,
            // following the case's fourth column.
            if ((Boolean) c[3]) shadowOf(app.getPackageManager()).installPackage(katana);
            else shadowOf(app.getPackageManager()).removePackage(katana.packageName);
            AdLoader loader = loader((Integer) c[0], (Integer) c[1], (Integer) c[2], (Integer) c[4]);
            String w = Arrays.toString(c);
            // Arrays.toString of the case is the failure message, so a failing row names itself.
            assertEquals(w, c[5], field(loader, "adType"));
            // The Facebook id is compared only when the expected type is 0; for other rows both
            // sides are null. Example: {1, 1, 1, true, ...} expects type 0 with the served
            // Facebook id, while the same row without the app installed expects Google.
            assertEquals(w, c[6], c[5].equals(0) ? field(loader, "fbInterstitialId") : null);
        }
    }

    /**
     * With duration 3, a last ad 150 s ago is too soon and changes nothing. At 180 s, that is 3 ×
     * 60, the last ad time is reset to now, the final network becomes 1, a new Google interstitial
     * object is created, and no activity is started.
     */
    @Test
    public void showAdWaitsForDurationAndShowsNothingWithoutFill() throws Exception {
        PrefsHelper.setGoogleInterstitial(app, "served-gg-id");
        PrefsHelper.setDuration(app, 3);
        AdLoader loader = loader(1, 1, 0, 200);
        shadowOf(Looper.getMainLooper()).idle(); // the failed load is answered

        long now = System.currentTimeMillis();
        PrefsHelper.setLastTimeAds(app, now - 150 * 1000);
        loader.showAd();
        assertEquals(now - 150 * 1000, PrefsHelper.getLastTimeAds(app));
        assertEquals(-1, PrefsHelper.getFinal3PartyAds(app));

        // Kept so the test can show afterwards that showAd replaced the interstitial.
        Object first = field(loader, "googleInterstitial");
        PrefsHelper.setLastTimeAds(app, now - 180 * 1000);
        loader.showAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PrefsHelper.getLastTimeAds(app) >= now);
        assertEquals(1, PrefsHelper.getFinal3PartyAds(app));
        assertNotSame(first, field(loader, "googleInterstitial")); // the next one is loaded
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void facebookPickLoadsAndShowsOnHostWithoutPlayServices() throws Exception {
        // Either callback marks the load as answered, since the test only needs the load to
        // finish.
        boolean[] answered = {false};
        loader(0, 0, 0, 200).setListener(new ConfigCallback() { // served inactive: Facebook, the app's own id
            public void onAdLoaded() { answered[0] = true; }
            public void onAdFailed() { answered[0] = true; }
        });
        PhotoProcessActivity editor = TestSupport.openEditor(100, Color.BLUE);
        // the SDK binds to the ad-id service first; a load is answered only once that bind is
        waitFor(() -> answered[0], 20000);
        // Zero puts the last ad far in the past, like the 180 s case above.
        PrefsHelper.setLastTimeAds(app, 0);
        editor.findViewById(R.id.btnAds).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // 0 is the Facebook type, as in the network choice table above.
        assertEquals(0, PrefsHelper.getFinal3PartyAds(app));
        assertTrue(PrefsHelper.getLastTimeAds(app) > 0);
    }
}
