/*
 * Shows one saved photo and offers sharing, deleting, setting it as a live wallpaper and returning
 * home. The photo is named by the saveName intent extra and looked up in the save folder.
 * photoPath is built once in onCreate and is used by every action. Deleting returns RESULT_OK, so
 * the screen that opened this one can rescan its list.
 */
package com.privavio.catfaceimage.core.app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.privavio.catfaceimage.R;
import com.privavio.catfaceimage.core.base.BaseActivity;
import com.privavio.catfaceimage.core.base.util.AppPaths;
import com.privavio.catfaceimage.liveWall.LiveWallpaper;

import java.io.File;

public class FinishActivity extends BaseActivity {
    String photoPath;

    ImageView photoView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finish);
        String saveName = getIntent().getStringExtra("saveName");
        photoPath = AppPaths.saveFolder + File.separator + saveName;

        photoView = (ImageView) findViewById(R.id.imageView);
        photoView.setImageBitmap(AppPaths.loadBitmap(photoPath));

        setupHomeButton();
    }

    private void setupHomeButton() {
        titleBar.setRightBtnOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(FinishActivity.this, MainActivity.class);
                // CLEAR_TOP returns to the existing MainActivity and drops the screens above it,
                // so going home does not stack another copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }

    public void OnClickShare(View view) {
        AppPaths.shareImage(FinishActivity.this, photoPath);
    }

    public void OnClickDelete(View view) {
        confirmDelete();
    }

    public void OnClickWallPaper(View view) {
        // The image path is handed over through the PATH key of the PATH_WALL preferences. commit
        // writes it synchronously, so the value is stored before the live wallpaper is set.
        SharedPreferences.Editor edit = getSharedPreferences("PATH_WALL", MODE_PRIVATE).edit();
        edit.putString("PATH", photoPath);
        edit.commit();
        AppPaths.setLiveWallpaper(this, LiveWallpaper.class);

    }

    private void confirmDelete() {
        new AlertDialog.Builder(this)
                .setTitle("Confirm ")
                .setMessage("Do you want to delete this photo?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Confirming removes the file and returns RESULT_OK, which tells the
                        // caller to rescan.
                        new File(photoPath).delete();
                        setResult(RESULT_OK);
                        finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                })
                .show();
    }

}
