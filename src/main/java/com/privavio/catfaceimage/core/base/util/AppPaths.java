package com.privavio.catfaceimage.core.base.util;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import com.google.gson.Gson;
import com.privavio.catfaceimage.core.StoragePaths;
import com.privavio.catfaceimage.util.StreamUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's folders and the file helpers the screens share. basePath and workFolder are one
 * folder; saveFolder is imagePath, which App creates at start.
 */
public class AppPaths {
    public static final String basePath = StoragePaths.storageRoot;
    public static final String workFolder = basePath;
    public static final String tempPath = StoragePaths.tempDir;
    public static final String imagePath = StoragePaths.imageDir;
    public static final String saveFolder = imagePath;
    public static final String musicPath = StoragePaths.storageRoot + "/music";
    public static final String cachePath = StoragePaths.storageRoot + "/cache";
    public static final String cacheDir = cachePath;

    public static void createDir(String path) {
        new File(path).mkdirs();
    }

    public static Bitmap loadBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static void shareImage(Activity activity, String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        activity.startActivity(Intent.createChooser(intent, "Share"));
    }

    public static void setLiveWallpaper(Activity activity, Class<?> service) {
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(activity, service));
        activity.startActivity(intent);
    }

    /**
     * The drawing area is a square as wide as the screen.
     */
    public static int getDrawHeight(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Writes the bytes to workFolder/name and tells whether that worked.
     */
    public static boolean saveBytes(Context context, byte[] data, String name) {
        createDir(workFolder);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(workFolder, name));
            out.write(data);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            StreamUtils.closeQuietly(out);
        }
    }

    /**
     * A file-safe name for a URL: each character maps on its own, so a suffix keeps its place
     * (encodeName(x + ".xa") equals encodeName(x) + ".xa").
     */
    public static String encodeName(String name) {
        return name.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    /**
     * The sticker server's key for a request of this type from this package.
     */
    public static String buildKey(String packageName, String type) {
        return CryptoUtils.md5(packageName + type);
    }

    /**
     * The server answers a JSON string; Gson hands it back as JSON text, quoted and escaped.
     */
    public static String decodePayload(String json) {
        return new Gson().fromJson(json, String.class);
    }
}
