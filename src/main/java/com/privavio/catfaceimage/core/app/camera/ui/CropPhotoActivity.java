/*
 * Decodes the photo of the intent's Uri through BitmapUtils.decodeSampled, asking for the screen
 * width on both sides, and shows it. The title bar's right button then cuts a centred square from
 * that decoded bitmap and hands it back to the caller. The crop works on the decoded bitmap, so
 * the returned image is never larger than what was decoded.
 */
package com.privavio.catfaceimage.core.app.camera.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.privavio.catfaceimage.R;
import com.privavio.catfaceimage.core.App;
import com.privavio.catfaceimage.core.app.camera.CameraActivity;
import com.privavio.catfaceimage.core.base.util.AppPaths;
import com.privavio.catfaceimage.util.BitmapUtils;

import java.io.File;
import java.io.IOException;

/**
 * Shows the photo of the intent's file:// Uri. The title bar's right button cuts out the centred
 * square, writes it to tempPath/crop.jpg and returns RESULT_OK with that file's Uri; back returns
 * RESULT_CANCELED.
 */
public class CropPhotoActivity extends CameraActivity {
    private Bitmap photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);

        // A square request, because the result is square.
        int size = App.getInstance().getScreenWidth();
        photo = BitmapUtils.decodeSampled(getIntent().getData().getPath(), size, size);
        ((ImageView) findViewById(R.id.crop_image)).setImageBitmap(photo);

        titleBar.setRightBtnOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropAndReturn();
            }
        });
    }

    private void cropAndReturn() {
        // For example, an 800x600 bitmap gives side 600, an x offset of (800-600)/2 = 100 and a y
        // offset of 0.
        int side = Math.min(photo.getWidth(), photo.getHeight());
        Bitmap square = Bitmap.createBitmap(photo, (photo.getWidth() - side) / 2,
                (photo.getHeight() - side) / 2, side, side);
        try {
            String path = BitmapUtils.saveBitmap(AppPaths.tempPath + File.separator + "crop.jpg", false, square);
            Intent result = new Intent();
            result.setData(Uri.fromFile(new File(path)));
            setResult(RESULT_OK, result);
        } catch (IOException e) {
            e.printStackTrace();
            showToast("Cannot save the cropped photo", Toast.LENGTH_SHORT);
        }
        // Reached on success and on failure alike.
        finish();
    }
}
