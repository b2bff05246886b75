/*
 * Puts a border around the working image. The screen reads main.jpg from the work folder, shows a
 * blurred copy as the background, and shows the sharp image in a BorderView on top. The user picks
 * the border size, shape, colour and blur strength. Each control writes a field of the shared
 * borderView and calls invalidate so the view redraws, while the blur buttons reblur the same
 * file. Saving captures the combined views in an AsyncTask and writes them back as main.jpg. On
 * success it returns RESULT_OK and closes; on failure it shows an error toast.
 */
package com.privavio.catfaceimage.core.app.ui;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.privavio.catfaceimage.R;
import com.privavio.catfaceimage.core.App;
import com.privavio.catfaceimage.core.base.BaseActivity;
import com.privavio.catfaceimage.core.base.util.AppPaths;
import com.privavio.catfaceimage.customview.BorderView;

import jp.wasabeef.blurry.Blurry;
import net.margaritov.preference.colorpicker.ColorPickerDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class BorderActivity extends BaseActivity {
    FrameLayout sortWrapper;
    RelativeLayout imageWrapper;
    ImageView backgroundView;
    String borderImagePath;

    private BorderView borderView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_border);
        backgroundView = (ImageView) findViewById(R.id.background);
        imageWrapper = (RelativeLayout) findViewById(R.id.imageWrapper);

        // Order matters. applyBlur sets borderImagePath, which addBorderView reads.
        // addBorderView creates borderView, which setupBorderSizeSeekBar uses. Swapping them
        // gives a null path or a NullPointerException.
        setupSaveButton();
        applyBlur(10, 2);
        addBorderView();
        setupBorderSizeSeekBar();
        // Makes the image area square by setting its height to the screen width.
        ViewGroup.LayoutParams lp = imageWrapper.getLayoutParams();
        lp.height = App.getInstance().getScreenWidth();
        imageWrapper.setLayoutParams(lp);
    }

    /**
     * Reloads main.jpg on every call and blurs it into the background view. The radius sets the
     * blur strength and downsample is the sampling factor passed to Blurry.
     */
    private void applyBlur(int radius, int downsample){
        borderImagePath = new File(AppPaths.workFolder) + File.separator + "main.jpg";
        Bitmap bkg= BitmapFactory.decodeFile(borderImagePath);
        Blurry.with(this).radius(radius).sampling(downsample).from(bkg).into(backgroundView);
    }

    private void addBorderView() {
        sortWrapper = (FrameLayout) findViewById(R.id.photoSortWrapper);
        borderView=new BorderView(this);
        borderView.setDrawHeight(AppPaths.getDrawHeight(this));
        sortWrapper.addView(borderView);

        // The same file is loaded as a Drawable for the border view, so the border frames the
        // unblurred image while the background shows the blurred one.
        Drawable d = Drawable.createFromPath(borderImagePath);
        borderView.addImage(this, d, 1);
    }

    private void setupSaveButton() {
        titleBar.setRightBtnOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new SaveTask().execute();
            }
        });
    }

    private boolean saveImage() {
        // Captures the parent of the background view, so the saved bitmap holds both the blurred
        // background and the bordered image drawn over it.
        Bitmap bitmap = AppPaths.captureView((View) backgroundView.getParent());
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return AppPaths.saveBytes(BorderActivity.this, stream.toByteArray(), "main.jpg");
    }

    private void setupBorderSizeSeekBar() {
        SeekBar seekBar = (SeekBar) findViewById(R.id.borderSize);
        // The border size runs from 0 to 150 and starts at 10. The view is set to 10 directly
        // because the listener is only registered afterwards and so does not see this initial
        // progress.
        seekBar.setMax(150);
        seekBar.setProgress(10);
        borderView.borderSize = 10;
        borderView.invalidate();
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each seek bar step sets the border size straight from the progress value; for
                // example, moving to 40 gives borderSize 40 and an immediate redraw.
                borderView.borderSize = progress;
                borderView.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    public void OnClickColor(View view) {
        ColorPickerDialog dlg = new ColorPickerDialog(BorderActivity.this, Color.WHITE);
        dlg.setAlphaSliderVisible(true);
        dlg.setOnColorChangedListener(new ColorPickerDialog.OnColorChangedListener() {

            @Override
            public void onColorChanged(int color) {
                // The colour button previews the chosen colour. The alpha is included because the
                // alpha slider is shown.
                findViewById(R.id.btnColor).setBackgroundColor(color);
                borderView.borderColor = color;
                borderView.invalidate();
            }
        });
        dlg.show();
    }

    public void OnClickNone(View view) {
        // BorderView reads the shape number when it redraws. This button sets 0, and the next
        // three set 1, 2 and 3.
        borderView.borderShape = 0;
        borderView.invalidate();
    }

    public void OnClickBoder1(View view) {
        borderView.borderShape = 1;
        borderView.invalidate();

    }

    public void OnClickBoder2(View view) {
        borderView.borderShape = 2;
        borderView.invalidate();
    }

    public void OnClickBoder3(View view) {
        borderView.borderShape = 3;
        borderView.invalidate();
    }

    /**
     * The five blur buttons reblur the background at radii 5, 10, 15, 20 and 25, all with sampling
     * 2. Radius 10 matches the blur applied at start.
     */
    public void OnClickBlur1(View view) {
        applyBlur(5, 2);
    }

    public void OnClickBlur2(View view) {
        applyBlur(10, 2);
    }

    public void OnClickBlur3(View view) {
        applyBlur(15, 2);
    }

    public void OnClickBlur4(View view) {
        applyBlur(20, 2);
    }

    public void OnClickBlur5(View view) {
        applyBlur(25, 2);
    }

    class SaveTask extends AsyncTask {
        ProgressDialog progressDialog;

        public SaveTask() {
            progressDialog = new ProgressDialog(BorderActivity.this);
            progressDialog.setMessage("Saving. Please wait...");
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // Runs on a worker thread. The Boolean from saveImage is passed as an Object to
            // onPostExecute, which casts it back.
            return saveInBackground(objects);
        }


        @Override
        protected void onPostExecute(Object o) {
            onSaveResult((Boolean) o);
        }

        protected Boolean saveInBackground(Object... data) {
            return saveImage();
        }

        /**
         * On success the calling screen receives RESULT_OK and this screen closes. In both cases
         * the progress dialog is dismissed.
         */
        protected void onSaveResult(Boolean result) {
            if (result) {
                setResult(RESULT_OK);
                finish();
            } else {
                Toast.makeText(BorderActivity.this, "Create File Error", Toast.LENGTH_SHORT).show();

            }
            progressDialog.dismiss();
        }
    }

}
