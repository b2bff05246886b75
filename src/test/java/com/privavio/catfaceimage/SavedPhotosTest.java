/*
 * Follows a saved photo through the saved-photos list, the finish screen's share, wallpaper,
 * delete and home actions, and the live wallpaper engine that draws the chosen photo. Photos are
 * written straight into the save folder with set modification times. Each screen is built from the
 * intent the previous one started, so each step checks both the intent and what the next screen
 * shows. A proxy surface holder lets the wallpaper engine draw into a plain bitmap whose pixels
 * are then read.
 */
package com.privavio.catfaceimage;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privavio.catfaceimage.core.app.ui.FinishActivity;
import com.privavio.catfaceimage.core.app.ui.MainActivity;
import com.privavio.catfaceimage.core.app.ui.MyPhotoActivity;
import com.privavio.catfaceimage.core.base.util.AppPaths;
import com.privavio.catfaceimage.liveWall.LiveWallpaper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.util.TreeMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SavedPhotosTest {

    @Test
    public void userOpensSharesSetsAsWallpaperAndDeletesSavedPhotos() throws Exception {
        // The save folder is emptied first so the list holds only the two files written here.
        for (File old : new File(AppPaths.saveFolder).listFiles()) {
            old.delete();
        }
        File first = saved("20240105093000.jpg", "05/01/2024 09:30", Color.RED);
        File second = saved("20240212180000.jpg", "12/02/2024 18:00", Color.BLUE);

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.OnClickMyPhoto(null);
        MyPhotoActivity myPhotos = Robolectric.buildActivity(MyPhotoActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // Each row maps the file name to the day part of its modification time; the time of day is
        // not shown.
        assertEquals("{20240105093000.jpg=05/01/2024, 20240212180000.jpg=12/02/2024}", rows(myPhotos));

        // Tapping a row starts the finish screen for a result, and that screen is then built from
        // the intent.
        clickText(myPhotos.findViewById(R.id.recyclerView), first.getName());
        Intent open = shadowOf(myPhotos).getNextStartedActivityForResult().intent;
        FinishActivity finish = Robolectric.buildActivity(FinishActivity.class, open).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) finish.findViewById(R.id.imageView)).getDrawable()).getBitmap();
        assertNear(Color.RED, shown.getPixel(15, 10));

        clickText(finish.getWindow().getDecorView(), "Share");
        Intent chooser = shadowOf(finish).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Sharing wraps an ACTION_SEND intent in a chooser, with the file's URI as the stream.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(first), send.getParcelableExtra(Intent.EXTRA_STREAM));

        clickText(finish.getWindow().getDecorView(), "Wallpaper");
        // Choosing wallpaper stores the photo path in the PATH_WALL preferences under PATH, then
        // opens the live-wallpaper picker aimed at LiveWallpaper.
        assertEquals(first.getPath(), finish.getSharedPreferences("PATH_WALL", 0).getString("PATH", null));
        Intent pick = shadowOf(finish).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, pick.getAction());
        assertEquals(new ComponentName(finish, LiveWallpaper.class),
                pick.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        Bitmap wall = Bitmap.createBitmap(40, 80, Bitmap.Config.ARGB_8888);
        // A new engine reads that stored path and draws the photo when its 40×80 surface changes.
        Robolectric.setupService(LiveWallpaper.class).onCreateEngine()
                .onSurfaceChanged(holderOn(wall), PixelFormat.RGBA_8888, 40, 80);
        assertNear(Color.RED, wall.getPixel(20, 40));

        // Answering no keeps the file; answering yes deletes it and finishes the screen.
        answerDelete(finish, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(first.exists());
        answerDelete(finish, DialogInterface.BUTTON_POSITIVE);
        assertTrue(!first.exists());
        assertTrue(finish.isFinishing());
        // Handing the finish screen's result code back to the list makes it drop the deleted row.
        shadowOf(myPhotos).receiveResult(open, shadowOf(finish).getResultCode(), null);
        assertEquals("{20240212180000.jpg=12/02/2024}", rows(myPhotos));

        clickText(myPhotos.findViewById(R.id.recyclerView), second.getName());
        finish = Robolectric.buildActivity(FinishActivity.class,
                shadowOf(myPhotos).getNextStartedActivityForResult().intent).setup().get();
        clickText(finish.getWindow().getDecorView(), "Home");
        Intent back = shadowOf(finish).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // Home returns to the main screen with CLEAR_TOP set and finishes this screen.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(finish.isFinishing());
    }

    @Test
    public void wallpaperCoversTheSurfaceWithThePhotosCentreAndRedrawsWhenShown() throws Exception {
        // 60x20 in blue, green, blue bands: on a 40x80 surface only the green middle fits
        File photo = new File(AppPaths.tempPath, "bands.png");
        int[] bands = new int[60 * 20];
        for (int i = 0; i < bands.length; i++) {
            // Pixel i is green when its column, i % 60, lies in 20..39, which gives blue, green
            // and blue bands each 20 wide.
            bands[i] = i % 60 >= 20 && i % 60 < 40 ? Color.GREEN : Color.BLUE;
        }
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(bands, 60, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        RuntimeEnvironment.getApplication().getSharedPreferences("PATH_WALL", 0).edit()
                .putString("PATH", photo.getPath()).commit();

        WallpaperService.Engine engine = Robolectric.setupService(LiveWallpaper.class).onCreateEngine();
        Bitmap wall = Bitmap.createBitmap(40, 80, Bitmap.Config.ARGB_8888);
        // Covering 40×80 with a 60×20 photo scales it by 4 to 240×80; centred, the 40 px window
        // spans scaled columns 100..140, which are source columns 25..35, all inside the green
        // band, so the corners and the centre read green.
        engine.onSurfaceChanged(holderOn(wall), PixelFormat.RGBA_8888, 40, 80);
        for (int pass = 0; pass < 2; pass++) {
            for (int[] p : new int[][]{{1, 1}, {38, 1}, {20, 40}, {1, 78}, {38, 78}}) {
                assertNear(Color.GREEN, wall.getPixel(p[0], p[1]));
            }
            // The second pass blanks the bitmap and reports the wallpaper visible, so its checks
            // pass only if showing the wallpaper redraws it.
            wall.eraseColor(Color.WHITE);
            engine.onVisibilityChanged(true);
        }
    }

    private static File saved(String name, String date, int color) throws Exception {
        File file = TestSupport.writeJpeg(new File(AppPaths.saveFolder, name), 30, 20, color);
        // The file's modification time, not its name, supplies the date shown in the list.
        file.setLastModified(new SimpleDateFormat("dd/MM/yyyy HH:mm").parse(date).getTime());
        return file;
    }

    /** The rows shown, name to date, once every thumbnail is in. */
    private static String rows(MyPhotoActivity myPhotos) throws Exception {
        // Polls until every adapter item has a view with a loaded thumbnail; the rows then go into
        // a TreeMap so the string is sorted by name whatever the list order.
        final RecyclerView list = (RecyclerView) myPhotos.findViewById(R.id.recyclerView);
        TestSupport.waitFor(() -> {
            boolean shown = list.getChildCount() == list.getAdapter().getItemCount();
            for (int i = 0; shown && i < list.getChildCount(); i++) {
                shown = ((ImageView) list.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() != null;
            }
            return shown;
        }, 5000);
        Map<String, String> rows = new TreeMap<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.put(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString(),
                    ((TextView) list.getChildAt(i).findViewById(R.id.date)).getText().toString());
        }
        return rows.toString();
    }

    private static void answerDelete(FinishActivity finish, int button) {
        clickText(finish.getWindow().getDecorView(), "Delete");
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Pending main-thread work is run before the checks that follow.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A surface holder whose canvas draws into the bitmap. */
    private static SurfaceHolder holderOn(final Bitmap surface) {
        // Every SurfaceHolder call returns null except lockCanvas, which hands out a canvas over
        // the given bitmap, so drawing lands in the bitmap and unlocking does nothing.
        return (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                new Class<?>[]{SurfaceHolder.class},
                (proxy, method, args) -> method.getName().equals("lockCanvas") ? new Canvas(surface) : null);
    }

    private static void assertNear(int expected, int pixel) {
        // Sums the red, green and blue differences and requires the total to be under 40; alpha is
        // ignored.
        assertTrue(Integer.toHexString(pixel), Math.abs(Color.red(expected) - Color.red(pixel))
                + Math.abs(Color.green(expected) - Color.green(pixel)) + Math.abs(Color.blue(expected) - Color.blue(pixel)) < 40);
    }

    /** Clicks the view with this text, or the row holding it. */
    private static boolean clickText(View view, String text) {
        // Matches the exact text, then climbs to the nearest clickable ancestor; the search is
        // depth-first, stops at the first click, and returns false when no view matches.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            View target = view;
            while (!target.isClickable() && target.getParent() instanceof View) {
                target = (View) target.getParent();
            }
            return target.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
