package com.privavio.catfaceimage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.privavio.catfaceimage.core.app.camera.ui.PhotoProcessActivity;
import com.privavio.catfaceimage.core.base.util.AppPaths;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Shared by the tests: waiting for async work on the main looper, and writing image files. */
public class TestSupport {

    /** Runs the main looper until the condition holds; fails after timeoutMs. */
    public static void waitFor(Callable<Boolean> condition, long timeoutMs) throws Exception {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Writes a solid-colour JPEG of the given size (its parent folder is made). */
    public static File writeJpeg(File file, int width, int height, int color) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(color);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
        return file;
    }

    /** Opens the editor on a new square photo of one colour, as the album screen hands it on. */
    public static PhotoProcessActivity openEditor(int size, int color) throws Exception {
        File photo = writeJpeg(new File(AppPaths.tempPath, "photo.jpg"), size, size, color);
        return Robolectric.buildActivity(PhotoProcessActivity.class,
                new Intent().setData(Uri.fromFile(photo))).setup().get();
    }
}
