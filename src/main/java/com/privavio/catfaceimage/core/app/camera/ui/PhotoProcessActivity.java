/*
 * Edits a photo given by the intent's data URI. The image is shown in a GPU image view with a
 * colour filter chosen from a horizontal list, and sticker and text bitmaps are laid over it in an
 * overlay. onCreate binds the views, then loads the full image and a thumbnail asynchronously, and
 * the filter list is built only when the thumbnail arrives. exportImage flattens the filtered
 * image and the overlay into one bitmap and hands it to SaveTask. An edit save writes main.jpg and
 * opens the border screen, whose result reloads that file, while a share save writes a time-named
 * file and opens the finish screen.
 */
package com.privavio.catfaceimage.core.app.camera.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import com.privavio.catfaceimage.R;
import com.privavio.catfaceimage.core.App;
import com.privavio.catfaceimage.core.app.camera.CameraActivity;
import com.privavio.catfaceimage.core.app.camera.adapter.FilterAdapter;
import com.privavio.catfaceimage.core.app.camera.model.FilterItem;
import com.privavio.catfaceimage.core.app.camera.FilterRepository;
import com.privavio.catfaceimage.core.app.camera.util.ImageEditor;
import com.privavio.catfaceimage.core.app.camera.util.ColorFilter;
import com.privavio.catfaceimage.core.app.camera.PhotoNavigator;
import com.privavio.catfaceimage.core.app.model.BorderSettings;
import com.privavio.catfaceimage.core.app.ui.BorderActivity;
import com.privavio.catfaceimage.core.app.ui.FinishActivity;
import com.privavio.catfaceimage.core.app.ui.StickerActivity;
import com.privavio.catfaceimage.core.app.ui.TextEditActivity;
import com.privavio.catfaceimage.core.base.util.AppPaths;
import com.privavio.catfaceimage.customview.MyImageViewDrawableOverlay;
import com.privavio.catfaceimage.customview.OverlayItem;
import com.privavio.catfaceimage.customview.OverlayItemBase;
import com.privavio.catfaceimage.util.AppConfig;
import com.privavio.catfaceimage.util.BitmapUtils;
import com.privavio.catfaceimage.util.DateFormatter;
import com.privavio.catfaceimage.util.FileUtils;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.io.File;
import java.util.Date;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class PhotoProcessActivity extends CameraActivity {
    /**
     * These injected fields stay null until ButterKnife.inject runs in onCreate, so nothing that
     * touches them may run earlier.
     */
    @InjectView(R.id.gpuimage)
    GPUImageView mGPUImageView;

    @InjectView(R.id.drawing_view_container)
    ViewGroup drawArea;

    @InjectView(R.id.btnBlur)
    TextView btnBlur;

    @InjectView(R.id.btnSticker)
    TextView btnSticker;

    @InjectView(R.id.btnText)
    TextView btnText;

    @InjectView(R.id.btnShare)
    TextView btnShare;

    @InjectView(R.id.btnAds)
    TextView btnAds;

    @InjectView(R.id.list_tools)
    HListView bottomToolBar;

    @InjectView(R.id.toolbar_area)
    ViewGroup toolArea;

    /**
     * Full-size image from the intent URI, or from main.jpg after a border result; exportImage
     * draws it when capturing the filtered view is interrupted.
     */
    private Bitmap sourceBitmap;
    /**
     * Small copy of the image that FilterAdapter receives, presumably for its list items;
     * setupToolBar waits for it.
     */
    private Bitmap thumbnailBitmap;

    /**
     * Inflated in setupDrawArea rather than injected; it holds the sticker and text items that
     * exportImage draws over the image.
     */
    private MyImageViewDrawableOverlay drawableOverlay;

    /**
     * Passed to SaveTask to pick the output file and the screen opened after saving.
     */
    public static int MODE_EDIT = 0;
    public static int MODE_SHARE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.inject must come before setupDrawArea, which uses drawArea, mGPUImageView
        // and btnAds. setupDrawArea must come before setupButtons, which sets listeners on the
        // drawableOverlay it creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_process);
        ButterKnife.inject(this);
        ImageEditor.init();
        setupDrawArea();
        setupButtons();

        // Until this callback runs, sourceBitmap is null and the GPU view has no image.
        BitmapUtils.loadUriAsync(this, getIntent().getData(), new BitmapUtils.LoadCallback() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                PhotoProcessActivity.this.sourceBitmap = bitmap;
                PhotoProcessActivity.this.mGPUImageView.setImage(sourceBitmap);
            }
        });

        // The toolbar is built here rather than in onCreate because the filter adapter needs the
        // thumbnail.
        BitmapUtils.loadThumbnailAsync(this, getIntent().getData(), new BitmapUtils.LoadCallback() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                thumbnailBitmap = bitmap;
                setupToolBar();
            }
        });
    }

    /**
     * Gives the overlay, its inflated parent and the GPU view the same square size, screen width
     * by screen width, so overlay items line up with the image. With a 1080 px wide screen all
     * three are 1080 by 1080. exportImage later sizes its output from the overlay.
     */
    private void setupDrawArea() {
        View view = LayoutInflater.from(this).inflate(
                R.layout.view_drawable_overlay, null);
        drawableOverlay = (MyImageViewDrawableOverlay) view
                .findViewById(R.id.drawable_overlay);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                App.getInstance().getScreenWidth()
                , App.getInstance().getScreenWidth());
        drawableOverlay.setLayoutParams(layoutParams);
        view.setLayoutParams(layoutParams);
        drawArea.addView(view);

        mGPUImageView.setLayoutParams(new RelativeLayout.LayoutParams(
                App.getInstance().getScreenWidth()
                , App.getInstance().getScreenWidth()));

        btnAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interstitialAd.showAd();
            }
        });
    }

    private void setupButtons() {
        btnSticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 8181 is matched in onActivityResult to add the chosen sticker.
                startActivityForResult(new Intent(PhotoProcessActivity.this,
                        StickerActivity.class), 8181);
            }
        });

        btnText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 8080 is matched in onActivityResult, which reads the text image
                // back from save.png.
                startActivityForResult(new Intent(PhotoProcessActivity.this,
                        TextEditActivity.class), 8080);
            }
        });

        btnBlur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exports in MODE_EDIT, which saves main.jpg and then opens BorderActivity with
                // request code 8282.
                exportImage(MODE_EDIT);
            }
        });

        drawableOverlay.setOnDrawableEventListener(overlayListener);

        drawableOverlay.setSingleTapListener(new ImageViewTouch.OnImageViewTouchSingleTapListener() {
            @Override
            public void onSingleTapConfirmed() {
                // Redraws the draw area container after a confirmed single tap on the overlay.
                drawArea.postInvalidate();
            }
        });

        titleBar.setRightBtnOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title bar's right button exports in MODE_SHARE, which saves a time-named
                // file and leads to the finish screen.
                exportImage(MODE_SHARE);
            }
        });
    }

    private void exportImage(int mode) {
        // The output matches the overlay's current size and uses four bytes per pixel, so a 1080
        // by 1080 overlay gives a 4,665,600 byte bitmap.
        Bitmap drawingContainerContent = Bitmap.createBitmap(
                drawableOverlay.getWidth(), drawableOverlay.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(drawingContainerContent);
        RectF rectF = new RectF(0, 0, drawableOverlay.getWidth(), drawableOverlay.getHeight());
        try {
            // capture renders the image with its current filter. A null source rect scales the
            // whole capture into rectF. If capture is interrupted, the unfiltered sourceBitmap is
            // drawn instead.
            canvas.drawBitmap(this.mGPUImageView.capture(), null, rectF, null);
        } catch (InterruptedException e) {
            e.printStackTrace();
            canvas.drawBitmap(sourceBitmap, null, rectF, null);
        }
        // Overlay items are drawn after the image so they sit on top of it. The save then runs off
        // the UI thread.
        ImageEditor.drawOverlay(canvas, drawableOverlay);
        new SaveTask(mode).execute(drawingContainerContent);
    }

    public void tagClick(View v) {
        TextView textView = (TextView) v;
        new BorderSettings(0, textView.getText().toString());
    }

    private MyImageViewDrawableOverlay.OverlayListener overlayListener = new MyImageViewDrawableOverlay.OverlayListener() {
        @Override
        public void onItemTapped(OverlayItemBase currentItemBase) {
        }

        @Override
        public void onItemSelected(OverlayItem currentItem) {
        }

        @Override
        public void onItemSwapped(OverlayItem currentItem, OverlayItem newItem) {
        }

        @Override
        public void onItemRemoved(OverlayItem oldItem) {
        }

        @Override
        public void onItemMoved(OverlayItem item) {
        }
    };

    private void setupToolBar() {
        // Called again after a border result, so each call builds a fresh filter list and replaces
        // the adapter, along with its selection.
        final List<FilterItem> filters = FilterRepository.getInstance().buildFilters();
        final FilterAdapter adapter = new FilterAdapter(this, filters, thumbnailBitmap);
        bottomToolBar.setAdapter(adapter);
        bottomToolBar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the already selected item does nothing, so the same filter is not
                // created and applied twice.
                if (adapter.getSelectedPosition() != position) {
                    adapter.setSelectedPosition(position);
                    GPUImageFilter filter =
                            ColorFilter.createFilter(
                                    PhotoProcessActivity.this,
                                    filters.get(position).getFilterType());
                    // The new filter replaces the previous one on the displayed image. This is the
                    // filter that capture in exportImage picks up.
                    mGPUImageView.setFilter(filter);
                    final ColorFilter.FilterCheck check = new ColorFilter.FilterCheck(filter);
                    if (check.isValid()) {}
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results for the three known request codes are handled; any other result
        // leaves the image and overlay unchanged.
        super.onActivityResult(requestCode, resultCode, data);

        if (8080 == requestCode && resultCode == Activity.RESULT_OK) {
            //文字处理的情况
            final Bitmap resultBitmap = BitmapFactory.decodeFile(AppPaths.basePath + File.separator + "save.png");
            ImageEditor.addBitmap(drawableOverlay, this, resultBitmap);
        } else if (8181 == requestCode && resultCode == Activity.RESULT_OK) {
            //处理贴纸
            String path = data.getStringExtra("idRes");
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            ImageEditor.addBitmap(drawableOverlay, this, bitmap);
        } else if (8282 == requestCode && resultCode == Activity.RESULT_OK) {
            //处理边框
            String src = AppPaths.basePath + File.separator + "main.jpg";
            // main.jpg is the file a MODE_EDIT save writes. Reloading it at screen width puts the
            // bordered image in place of the current one, and the thumbnail callback rebuilds the
            // toolbar with a new adapter.
            // The bordered image already holds the overlay items, so the overlay starts afresh.
            drawableOverlay.clearOverlays();
            ImageEditor.init();
            File file = new File(src);
            Uri uri = Uri.fromFile(file);

            // Loaded at screen width so the reloaded image matches the square view set up in
            // setupDrawArea.
            BitmapUtils.loadSizedAsync(this, uri, App.getInstance().getScreenWidth(), new BitmapUtils.LoadCallback() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    PhotoProcessActivity.this.sourceBitmap = bitmap;
                    // Clears the image the GPU view held before the bordered one is set.
                    PhotoProcessActivity.this.mGPUImageView.getGPUImage().deleteImage();
                    PhotoProcessActivity.this.mGPUImageView.setImage(sourceBitmap);
                }
            });
            BitmapUtils.loadThumbnailAsync(this, uri, new BitmapUtils.LoadCallback() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    thumbnailBitmap = bitmap;
                    setupToolBar();
                }
            });
        }
    }

    /**
     * 操作完成的保存
     *
     */
    private class SaveTask extends AsyncTask<Bitmap, Integer, String> {
        /**
         * Holds the bitmap passed to execute.
         */
        Bitmap bitmap;
        int mode;
        /**
         * Set in doInBackground and read in onPostExecute for the extra passed to the finish
         * screen.
         */
        String fileName = "";

        public SaveTask(int mode) {
            this.mode = mode;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog shown here stays up until onPostExecute dismisses it, whether or not the
            // save succeeded.
            showDialog("Saving...");
        }

        @Override
        protected String doInBackground(Bitmap... params) {
            // Stays null if saving throws, which onPostExecute treats as a failed save.
            String resultPath = null;
            try {
                bitmap = params[0];
                String savePath;
                if (mode == MODE_EDIT) {
                    // A fixed name means each edit save overwrites the same main.jpg, which the
                    // 8282 branch of onActivityResult then reloads.
                    fileName = "main.jpg";
                    savePath = new File(AppPaths.basePath)
                            + File.separator + fileName;
                    resultPath = BitmapUtils.saveBitmap(savePath, false, bitmap);
                } else {
                    // A second-resolution timestamp name, so saves made in different seconds get
                    // distinct files in the configured save folder.
                    fileName = DateFormatter.format(new Date(), "yyyyMMddHHmmss") + ".jpg";
                    savePath = AppConfig.getInstance().getSavePath() + "/" + fileName;
                    resultPath = BitmapUtils.saveBitmap(savePath, false, bitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showToast("Error, try again later.", Toast.LENGTH_LONG);
            }
            return resultPath;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dismissDialog();
            // An empty or null path only dismisses the dialog, leaving the user on this screen.
            if (FileUtils.isEmpty(result)) {

            } else {
                if (mode == MODE_SHARE) {
                    Intent intent = new Intent(PhotoProcessActivity.this, FinishActivity.class);
                    intent.putExtra("saveName", fileName);
                    startActivity(intent);
                    // After the finish screen is started, every screen tracked by PhotoNavigator
                    // is closed.
                    PhotoNavigator.getInstance().finishAll();
                } else {
                    Intent i = new Intent(PhotoProcessActivity.this, BorderActivity.class);
                    // The border screen's result comes back under 8282 and reloads main.jpg in
                    // onActivityResult.
                    startActivityForResult(i, 8282);
                }

            }
        }
    }
}
