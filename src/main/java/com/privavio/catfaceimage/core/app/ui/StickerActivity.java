/*
 * Lets the user pick a sticker and returns where its file was saved. onCreate calls loadStickers,
 * which posts a request through ApiClient. The response is turned back into JSON, decoded and
 * decrypted, and the shared stickers list gets one StringBundle per pack. populateCategories then
 * adds a tab per pack, and showStickerPack fills the grid with the chosen pack. A grid tap hands
 * the sticker's URL to FileDownloadTask; on success the activity finishes with RESULT_OK and an
 * "idRes" extra holding the cached path, and request or parse failures open a dialog that closes
 * the activity or retries.
 */
package com.privavio.catfaceimage.core.app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.privavio.catfaceimage.R;
import com.privavio.catfaceimage.core.AppConfig;
import com.privavio.catfaceimage.core.app.camera.adapter.StickerAdapter;
import com.privavio.catfaceimage.core.base.BaseActivity;
import com.privavio.catfaceimage.core.base.util.AppPaths;
import com.privavio.catfaceimage.core.base.util.CryptoUtils;
import com.privavio.catfaceimage.core.app.model.StringBundle;
import com.privavio.catfaceimage.core.network.ApiClient;
import com.privavio.catfaceimage.core.network.FileDownloadTask;
import com.privavio.catfaceimage.customview.StickerItemView;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class StickerActivity extends BaseActivity {

    /*Gridview showing stickers in selected category*/
    GridView gridView;
    /*Store all sticker bundles*/
    ArrayList<StringBundle> stickers;
    /*List categories*/
    LinearLayout categoryContainer;

    /*sticker list request type*/
    String stickerListType = "list_stickers";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker);

        gridView = (GridView) findViewById(R.id.gridView);
        categoryContainer = (LinearLayout) findViewById(R.id.caterory);
        // Created before loadStickers runs because the response callback appends packs here, and
        // the tabs and the grid later read them back by index.
        stickers = new ArrayList<StringBundle>();
        loadStickers();

    }

    /**
     * Each call builds a new adapter and a new click listener for the pack at selectedIndex, a
     * position in stickers. Tabs pass the index they were created with, so tab order and list
     * order always match.
     */
    private void showStickerPack(final int selectedIndex) {
        // populate sticker pack to grid view
        final StickerAdapter stickerAdapter = new StickerAdapter(this, stickers.get(selectedIndex).getTags(), stickers.get(selectedIndex).getExtra());
        stickerAdapter.setViewType(1);
        gridView.setAdapter(stickerAdapter);
        // on select a sticker
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                downloadSticker(stickerAdapter, position);
            }
        });
    }

    /**
     * The key is the pack's URL prefix followed directly by the sticker name, with nothing
     * inserted between them. It serves as the download URL, and with ".xa" added it is the file
     * name given to FileDownloadTask.
     */
    private void downloadSticker(final StickerAdapter stickerAdapter, int stickerIndex) {
        // start download
        final String stickerKey = stickerAdapter.getUrlPrefix() + stickerAdapter.getStickerName(stickerIndex);
        FileDownloadTask fileDownloadTask = new FileDownloadTask(
                this,
                new FileDownloadTask.DownloadCallback() {
                    @Override
                    public void onSuccess() {
                        // downloaded sticker path
                        String idRes = AppPaths.cacheDir + File.separator
                                + AppPaths.encodeName(stickerKey) + ".xa";
                        // The path handed back is built from the same key under AppPaths.cacheDir,
                        // with ".xa" after the encoded name. The caller reads it from the "idRes"
                        // extra.
                        setResult(RESULT_OK, new Intent().putExtra("idRes", idRes));
                        finish();
                    }

                    @Override
                    public void onFailure() {
                        // On failure the activity stays open, so the user can tap the same sticker
                        // or another one.
                        Toast.makeText(StickerActivity.this, "Download fail...", Toast.LENGTH_SHORT).show();
                    }
                },
                stickerKey + ".xa");
        // The key is the task's only parameter, and doInBackground opens it as the URL.
        fileDownloadTask.execute(stickerKey);
    }

    /**
     * Can run more than once, since onCreate calls it and the error dialog's retry button calls it
     * again. Retrofit delivers the callback on the main thread, so the callback updates views
     * directly.
     */
    private void loadStickers() {
        String packName = getPackageName();
        // Passing true asks for the 15-second timeouts. They only apply if this is the call that
        // creates the shared service.
        ApiClient.getService(true).getData(
                AppConfig.countryPath,
                AppConfig.siteName, packName,
                stickerListType,
                AppPaths.buildKey(packName, stickerListType),
                new Callback<Object>() {
                    @Override
                    public void success(Object o, Response response) {
                        if (o != null) {
                            // The body arrives as a generic Object, so Gson serializes it back to
                            // a JSON string. decodePayload and decrypt then turn that string into
                            // the pack JSON.
                            String string = new Gson().toJson(o);
                            try {
                                // decrypt packet
                                String result = AppPaths.decodePayload(string);
                                string = CryptoUtils.decrypt(result);
                                JSONObject jsonObject = new JSONObject(string);
                                // Packs are read under the keys "0", "1" and so on, up to the
                                // object's key count, so keys must run consecutively from zero.
                                // With keys "0" and "2" the count is 2: "1" is skipped as missing
                                // and "2" is never read.
                                int packCount = jsonObject.length();
                                for (int idx = 0; idx < packCount; idx++) {
                                    JSONObject stickerPack = jsonObject.optJSONObject("" + idx);
                                    if (stickerPack != null) {
                                        // populate sticker data
                                        StringBundle stringBundle = new StringBundle();
                                        // Missing fields become empty strings through optString.
                                        // name is the tab label, icon is the tab image path,
                                        // url_prefix is the base for sticker URLs, and each
                                        // list_img entry is a sticker name.
                                        stringBundle.setLabel(stickerPack.optString("name"));
                                        stringBundle.setPath(stickerPack.optString("icon"));
                                        stringBundle.setExtra(stickerPack.optString("url_prefix"));
                                        JSONArray listSticker = stickerPack.optJSONArray("list_img");
                                        if (listSticker != null) {
                                            for (int j = 0; j < listSticker.length(); j++) {
                                                stringBundle.getTags().add(listSticker.getString(j));
                                            }
                                        }
                                        stickers.add(stringBundle);
                                    }
                                }
                                // If no pack was parsed, showStickerPack(0) throws from
                                // stickers.get and the catch below shows the error dialog.
                                // Otherwise the first pack is shown.
                                populateCategories();
                                // group selected initial
                                showStickerPack(0);
                            } catch (Exception e) {
                                // Any exception from decoding, decryption, JSON parsing or
                                // building the views ends up here.
                                showErrorDialog();
                            }
                        } else {
                            showErrorDialog();
                        }

                    }

                    @Override
                    public void failure(RetrofitError error) {
                        showErrorDialog();
                    }
                }
        );

    }

    /**
     * Both buttons dismiss the dialog. Exit finishes the activity, and Try again repeats the
     * request with the same arguments.
     */
    private void showErrorDialog() {
        new AlertDialog.Builder(this).setTitle(R.string.error_title).setMessage(R.string.message_network)
                .setPositiveButton(R.string.exit_btn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setNegativeButton(R.string.try_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                loadStickers();
            }
        }).show();
    }

    /**
     * Adds one StickerItemView per entry in stickers, in list order. Each view gets its index, so
     * a tap maps straight back to showStickerPack with that position.
     */
    private void populateCategories() {
        // add sticker pack to item view in top
        for (int i = 0; i < stickers.size(); i++) {
            final StickerItemView stickerItemView = new StickerItemView(this);
            stickerItemView.setItem(stickers.get(i).getPath(), stickers.get(i).getLabel(), i);
            stickerItemView.setListener(new StickerItemView.ItemListener() {
                @Override
                public void onItemSelected(int index) {
                    showStickerPack(index);
                }
            });
            categoryContainer.addView(stickerItemView);
        }
    }

}
