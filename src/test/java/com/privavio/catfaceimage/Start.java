package com.privavio.catfaceimage;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privavio.catfaceimage.core.AppConfig;
import com.privavio.catfaceimage.core.app.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import lorbefen.yourapps.configlibrary.api.ApiConfig;
import standin.AdConfigServer;
import standin.MediaStoreProvider;
import standin.StickerServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (README): Robolectric is its host here. Starts the stand-in servers on
 * 127.0.0.1, points the app at them, sets the host up as a device without Google Play
 * services, opens the home screen, prints its texts and writes target/home.png.
 * Run with: mvn -B -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        AdConfigServer adConfig = new AdConfigServer();
        StickerServer stickers = new StickerServer();
        ApiConfig.baseUrl = adConfig.start();
        AppConfig.baseUrl = stickers.start();
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        setUpHost(RuntimeEnvironment.getApplication());

        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = home.getWindow().getDecorView();
        printTexts(root);

        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(shot));
        File png = new File("target/home.png");
        FileOutputStream out = new FileOutputStream(png);
        shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Home screen written to " + png.getAbsolutePath());

        stickers.stop();
        adConfig.stop();
    }

    /** A device without Google Play services: the bind to their ad-id service is refused. */
    static void setUpHost(Application app) {
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
    }

    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
