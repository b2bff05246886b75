/*
 * Lists the image files found in the save folder, each with its name, path and last-modified date.
 * Tapping one opens it in FinishActivity. When that screen returns RESULT_OK, the folder is
 * rescanned into the same lists and the adapter is refreshed. An interstitial ad is loaded at
 * start and shown on back.
 */
package com.privavio.catfaceimage.core.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.privavio.catfaceimage.R;
import com.privavio.catfaceimage.core.base.BaseActivity;
import com.privavio.catfaceimage.core.base.util.AppPaths;
import com.privavio.catfaceimage.core.app.camera.adapter.SavedPhotoAdapter;
import com.privavio.catfaceimage.core.app.model.SavedPhoto;

import lorbefen.yourapps.configlibrary.AdLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class MyPhotoActivity extends BaseActivity {
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    SavedPhotoAdapter adapter;
    ArrayList<File> photoFiles = new ArrayList<>();
    ArrayList<SavedPhoto> photoItems = new ArrayList<>();
    private AdLoader interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_photo);
        // Must run before setupPhotoList so the adapter gets the filled list. Reloads refill
        // this same list, which is why notifyDataSetChanged is enough.
        loadPhotoFiles();
        setupPhotoList();
        interstitialAd = AdLoader.getInstance(this,getString(R.string.facebook_interstitial_id));
        interstitialAd.loadAd();
    }

    private void setupPhotoList() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(layoutManager = new LinearLayoutManager(this));
        adapter = new SavedPhotoAdapter(photoItems, this);
        adapter.setOnItemClickListener(new SavedPhotoAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(MyPhotoActivity.this, FinishActivity.class);
                intent.putExtra("saveName", photoItems.get(position).getName());
                // Request code 435 marks this launch, so onActivityResult reloads only for it.
                startActivityForResult(intent, 435);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void loadPhotoFiles() {
        // Files keep their listing order with no sort. Only names ending in .png, .jpg or .jpeg,
        // all lower case or all upper case, are kept, so a name ending in .Jpg is skipped.
        File[] files = new File(AppPaths.saveFolder).listFiles();
        photoFiles.clear();
        for (int i = 0; i < files.length; i++) {
            File file = files[i];

            if (file.getName().endsWith(".png") || file.getName().endsWith(".PNG")
                    || file.getName().endsWith(".jpg") || file.getName().endsWith(".JPG")
                    || file.getName().endsWith(".jpeg") || file.getName().endsWith(".JPEG")) {
                photoFiles.add(file);
            }
        }
        // Both lists are cleared before refilling, so a rescan replaces the entries instead of
        // appending duplicates.
        photoItems.clear();
        for (File file : photoFiles) {
            addPhotoItem(file);
        }

    }


    private void addPhotoItem(File file) {
        // The shown date is the day, month and year of the file's last-modified time, formatted
        // for the device locale.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        String path = file.getAbsolutePath();
        Date date = new java.util.Date(file.lastModified());
        String fileName = file.getName();
        String time = sdf.format(date);
        photoItems.add(new SavedPhoto(fileName, path, time));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK return from the photo screen triggers a rescan, such as after a delete.
        // Backing out of that screen leaves the list unchanged.
        if (requestCode == 435 && resultCode == RESULT_OK) {
            loadPhotoFiles();
            adapter.notifyDataSetChanged();

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        interstitialAd.showAd();
    }
}
