package com.privavio.catfaceimage;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privavio.catfaceimage.core.AppConfig;
import com.privavio.catfaceimage.core.app.camera.ui.PhotoProcessActivity;
import com.privavio.catfaceimage.core.app.ui.StickerActivity;
import com.privavio.catfaceimage.core.base.util.AppPaths;
import com.privavio.catfaceimage.core.base.util.CryptoUtils;
import com.privavio.catfaceimage.core.network.FileDownloadTask;
import com.privavio.catfaceimage.customview.MyImageViewDrawableOverlay;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.time.Duration;

import standin.StickerServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerTest {

    // ApiClient copies AppConfig.baseUrl once per JVM: the server keeps one port for the class.
    private static StickerServer server;
    /**
     * Base URL of the first start; restartServer reuses its port so the app's copied base URL
     * stays valid.
     */
    private static String url;

    /**
     * Starts the server lazily on the first test, then points AppConfig at the same URL before
     * every test.
     */
    @Before
    public void setUp() throws Exception {
        if (server == null) {
            server = new StickerServer();
            url = server.start();
        }
        AppConfig.baseUrl = url;
    }

    /**
     * A fresh StickerServer on the old port, so its request counter starts again at zero.
     */
    private static void restartServer() throws Exception {
        server = new StickerServer();
        server.start(URI.create(url).getPort());
    }

    @Test
    public void newUserAddsAStickerFromTheServerToThePhoto() throws Exception {
        // The editor opens on a 300-pixel grey square; the sticker button starts the picker with
        // an intent that is then reused to open it.
        PhotoProcessActivity editor = TestSupport.openEditor(300, Color.GRAY);
        editor.findViewById(R.id.btnSticker).performClick();
        Intent request = shadowOf(editor).getNextStartedActivity();

        StickerActivity screen = openScreen(request);
        LinearLayout strip = strip(screen);
        GridView grid = grid(screen);
        assertEquals(2, strip.getChildCount());
        assertPack(strip, 0, "cats", Color.rgb(230, 120, 20));
        assertPack(strip, 1, "hats", Color.rgb(30, 60, 200));
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(Color.rgb(240, 100, 200), pixel(firstCell(grid)));

        // Tapping the second pack replaces the grid with its two stickers.
        strip.getChildAt(1).performClick();
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(Color.rgb(30, 180, 60), pixel(firstCell(grid)));

        Intent result = pickFirst(screen, grid);
        String idRes = result.getStringExtra("idRes");
        // The result is the cache path: cacheDir, a slash, encodeName of the full sticker URL,
        // then ".xa". Its bytes must equal the served file.
        assertEquals(AppPaths.cacheDir + "/" + AppPaths.encodeName(url + "/stickers/hats/green_circle.png") + ".xa", idRes);
        assertArrayEquals(Files.readAllBytes(new File("stubs/standin/stickers/hats/green_circle.png").toPath()),
                Files.readAllBytes(new File(idRes).toPath()));

        // Handing the result to the editor adds exactly one overlay drawn from the downloaded
        // sticker.
        shadowOf(editor).receiveResult(request, Activity.RESULT_OK, result);
        MyImageViewDrawableOverlay overlay = (MyImageViewDrawableOverlay) editor.findViewById(R.id.drawable_overlay);
        assertEquals(1, overlay.getOverlays().size());
        assertEquals(Color.rgb(30, 180, 60), overlay.getOverlays().get(0).getBitmap().getPixel(32, 32));

        // picked again with the server gone once the list is shown: the cached file serves
        StickerActivity again = openScreen(request);
        // The server stops only after the pack list has loaded, so the pick below can only succeed
        // from the cached file.
        strip(again).getChildAt(1).performClick();
        server.stop();
        try {
            assertEquals(idRes, pickFirst(again, grid(again)).getStringExtra("idRes"));
        } finally {
            restartServer();
        }
    }

    /**
     * With no server at start, the screen shows an AlertDialog. The negative button retries the
     * load, and the positive button closes the screen.
     */
    @Test
    public void serverGoneGivesErrorDialogOrFailedDownload() throws Exception {
        server.stop();
        try {
            StickerActivity screen = Robolectric.buildActivity(StickerActivity.class).setup().get();
            AlertDialog dialog = errorDialog(null);
            // Restarted before the retry so the retry's request reaches the new server.
            restartServer();
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            TestSupport.waitFor(() -> strip(screen).getChildCount() == 2, T);
            // Counts on the restarted server only, so 1 means the retry made exactly one request.
            assertEquals(1, server.requests);

            // a failed download stores nothing and leaves the screen open
            File cached = new File(AppPaths.cacheDir, AppPaths.encodeName(url + "/stickers/cats/pink_triangle.png") + ".xa");
            // Deleted so the tap below must download rather than reuse a file from the first test.
            cached.delete();
            ImageView cell = firstCell(grid(screen));
            server.stop();
            // The server is already down, so the download fails and shows the toast.
            grid(screen).performItemClick(cell, 0, 0);
            TestSupport.waitFor(() -> "Download fail...".equals(ShadowToast.getTextOfLatestToast()), T);
            assertFalse(screen.isFinishing());
            assertFalse(cached.exists());

            StickerActivity second = Robolectric.buildActivity(StickerActivity.class).setup().get();
            // errorDialog(dialog) skips the first dialog and waits for the one the second screen
            // opens.
            errorDialog(dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            TestSupport.waitFor(() -> second.isFinishing(), T);
        } finally {
            restartServer();
        }
    }

    @Test
    public void requestKeyKeepsAllMd5Digits() {
        // md5("p1284") starts with a zero byte: the key keeps all 32 hex digits the server checks
        assertEquals("004bb90ea71d90d052e24141252fa580", CryptoUtils.md5("p1284"));
        // every UTF-8 byte of a non-ASCII text is hashed
        assertEquals("deaf6a1e9612a4d8c221e68ee23d58d2", CryptoUtils.md5("\u00e9t\u00e9"));
    }

    @Test
    public void downloadCutOffMidwayLeavesNoFileBehind() throws Exception {
        // Port 0 lets the system pick a free port.
        HttpServer cut = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        cut.createContext("/", x -> {
            // A length of 0 makes HttpServer send a chunked body. The handler writes 20000 bytes
            // and then throws, so the response breaks off before it ends.
            x.sendResponseHeaders(200, 0);
            x.getResponseBody().write(new byte[20000]);
            x.getResponseBody().flush();
            throw new IOException("cut off");
        });
        cut.start();
        String link = "http://127.0.0.1:" + cut.getAddress().getPort() + "/cut.png";
        // The path the task would write for this link, built the same way the picker's cache paths
        // are.
        File file = new File(AppPaths.cacheDir, AppPaths.encodeName(link) + ".xa");
        // A one-element array so the anonymous callback can set a flag the lambda below reads.
        boolean[] failed = {false};
        new FileDownloadTask(Robolectric.buildActivity(Activity.class).setup().get(), new FileDownloadTask.DownloadCallback() {
            public void onSuccess() {}
            public void onFailure() { failed[0] = true; }
        }, link + ".xa").execute(link);
        try {
            TestSupport.waitFor(() -> failed[0], T);
        } finally {
            cut.stop(0);
        }
        assertFalse(file.exists());
    }

    /**
     * Timeout in milliseconds for every waitFor in this class: 10 seconds.
     */
    private static final int T = 10000;

    private static StickerActivity openScreen(Intent intent) throws Exception {
        StickerActivity screen = Robolectric.buildActivity(StickerActivity.class, intent).setup().get();
        // A non-empty pack strip means the pack list has arrived and been shown.
        TestSupport.waitFor(() -> strip(screen).getChildCount() > 0, T);
        return screen;
    }

    private static LinearLayout strip(Activity screen) {
        return (LinearLayout) screen.findViewById(R.id.caterory);
    }

    private static GridView grid(Activity screen) {
        return (GridView) screen.findViewById(R.id.gridView);
    }

    /** A progress dialog shows the download, then the screen returns its result. */
    private static Intent pickFirst(final StickerActivity screen, GridView grid) throws Exception {
        // The progress dialog must already be showing right after the tap, before the download
        // completes.
        grid.performItemClick(firstCell(grid), 0, 0);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        TestSupport.waitFor(() -> screen.isFinishing(), T);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        return shadowOf(screen).getResultIntent();
    }

    private static void assertPack(LinearLayout strip, int index, String name, int iconColor) throws Exception {
        // Each strip item holds the pack icon at child 0 and the pack name at child 1.
        ViewGroup item = (ViewGroup) strip.getChildAt(index);
        assertEquals(name, ((TextView) item.getChildAt(1)).getText().toString());
        assertEquals(iconColor, pixel((ImageView) item.getChildAt(0)));
    }

    private static ImageView firstCell(final GridView grid) throws Exception {
        // The grid creates no child views until its adapter has data and layout has run.
        TestSupport.waitFor(() -> grid.getChildCount() > 0, T);
        return (ImageView) grid.getChildAt(0);
    }

    /** The centre pixel of the image Picasso puts in the view (its batches need the clock moved). */
    private static int pixel(final ImageView view) throws Exception {
        TestSupport.waitFor(() -> {
            // Each poll moves the looper clock 50 ms so Picasso's delayed batch can deliver the
            // drawable.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return view.getDrawable() != null;
        }, T);
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static AlertDialog errorDialog(final Dialog previous) throws Exception {
        // With previous null, any AlertDialog matches. Otherwise the wait holds until a newer
        // dialog appears.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog() != previous, T);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
