/*
 * Exercises the border screen end to end and BorderView on its own, under native graphics so that
 * captured pixels are real. The first test opens the editor, adds a sticker, presses blur and
 * follows the intent to BorderActivity. There it checks the shape, colour, width and
 * blur-background controls, saves, and feeds both results back to the editor. The other two tests
 * lay out a BorderView at a fixed 200 px and read pixels from its capture to pin down where the
 * photo, border and clear areas fall.
 */
package com.privavio.catfaceimage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.privavio.catfaceimage.core.app.camera.ui.PhotoProcessActivity;
import com.privavio.catfaceimage.core.app.camera.util.ImageEditor;
import com.privavio.catfaceimage.core.app.ui.BorderActivity;
import com.privavio.catfaceimage.core.base.util.AppPaths;
import com.privavio.catfaceimage.customview.BorderView;
import com.privavio.catfaceimage.customview.MyImageViewDrawableOverlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

import static com.privavio.catfaceimage.TextEditTest.click;
import static com.privavio.catfaceimage.TextEditTest.pick;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BorderTest {
    private static final int PHOTO = 0xFF2E7D32;

    @Test
    public void blurOpensBorderScreenAndTheSavedBorderGoesBackToTheEditor() throws Exception {
        PhotoProcessActivity editor = TestSupport.openEditor(400, PHOTO);
        final GPUImageView shown = (GPUImageView) editor.findViewById(R.id.gpuimage);
        // The GPU view fills in after the editor opens, so the test waits until its capture shows
        // the photo colour.
        TestSupport.waitFor(() -> near(PHOTO, shown.capture().getPixel(160, 160)), 5000);
        File main = new File(AppPaths.workFolder, "main.jpg");
        // With main.jpg removed first, the decode after blur succeeds only if pressing blur wrote
        // the file anew.
        main.delete();
        MyImageViewDrawableOverlay overlay = (MyImageViewDrawableOverlay) editor.findViewById(R.id.drawable_overlay);
        Bitmap sticker = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        sticker.eraseColor(Color.BLUE);
        ImageEditor.addBitmap(overlay, editor, sticker);
        overlay.getOverlays().get(0).moveBy(60, 60);
        editor.findViewById(R.id.btnBlur).performClick();
        final ShadowActivity shadowEditor = shadowOf(editor);
        // The border screen is not started at once, so the test polls for the started-for-result
        // intent before reading it.
        TestSupport.waitFor(() -> shadowEditor.peekNextStartedActivityForResult() != null, 5000);
        ShadowActivity.IntentForResult opened = shadowEditor.getNextStartedActivityForResult();
        assertEquals(BorderActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(8282, opened.requestCode);
        assertTrue(near(PHOTO, BitmapFactory.decodeFile(main.getPath()).getPixel(160, 160)));

        BorderActivity border = Robolectric.buildActivity(BorderActivity.class, opened.intent).setup().get();
        View square = border.findViewById(R.id.imageWrapper);
        int w = square.getWidth();
        assertEquals(w, square.getHeight());
        // the photo square lies over the background, which shows around it
        Bitmap layer = AppPaths.captureView(((ViewGroup) border.findViewById(R.id.photoSortWrapper)).getChildAt(0));
        // The first child of the photo wrapper is transparent at its corner and holds the photo at
        // its centre, so the photo sits inset inside that layer.
        assertEquals(0, Color.alpha(layer.getPixel(2, 2)));
        assertTrue(near(PHOTO, layer.getPixel(w / 2, w / 2)));
        ImageView background = (ImageView) border.findViewById(R.id.background);
        assertTrue(near(PHOTO, AppPaths.captureView(square).getPixel(2, 2)));

        // Each shape is clicked by its label and captured; every capture must differ from all
        // earlier ones, so no two shapes render alike.
        String[] shapes = {"None", "Frame", "Rounded", "Circle"};
        Bitmap[] shots = new Bitmap[shapes.length];
        for (int i = 0; i < shapes.length; i++) {
            click(border, shapes[i]);
            shots[i] = AppPaths.captureView(square);
            for (int j = 0; j < i; j++) {
                assertFalse(shapes[i] + " looks like " + shapes[j], shots[i].sameAs(shots[j]));
            }
        }
        // the frame in the picked colour, as wide as the seek bar says (from 10 to 40)
        click(border, "Frame");
        border.findViewById(R.id.btnColor).performClick();
        pick(Color.RED);
        // The samples sit a tenth of the square's width in: for a 400 px square, edge is 40, so
        // the frame is read at 45 and the photo at 65; raising the size to 40 pushes red over the
        // 65 sample.
        int edge = w / 10;
        assertEquals(Color.RED, AppPaths.captureView(square).getPixel(edge + 5, w / 2));
        assertTrue(near(PHOTO, AppPaths.captureView(square).getPixel(edge + 25, w / 2)));
        ((SeekBar) border.findViewById(R.id.borderSize)).setProgress(40);
        assertEquals(Color.RED, AppPaths.captureView(square).getPixel(edge + 25, w / 2));

        // Each blur level must swap in a new drawable backed by a real bitmap instead of keeping
        // the previous one.
        for (int i = 1; i <= 5; i++) {
            Drawable before = background.getDrawable();
            click(border, "Blur " + i);
            assertNotSame(before, background.getDrawable());
            assertNotNull(((BitmapDrawable) background.getDrawable()).getBitmap());
        }

        // The square is captured before Save so the written main.jpg can be compared pixel for
        // pixel with what was shown.
        Bitmap asShown = AppPaths.captureView(square);
        click(border, "Save");
        // Saving may finish the screen after a delay, so the test waits for isFinishing before
        // reading the result code.
        TestSupport.waitFor(border::isFinishing, 5000);
        assertEquals(Activity.RESULT_OK, shadowOf(border).getResultCode());
        assertTrue(BitmapFactory.decodeFile(main.getPath()).sameAs(asShown));

        // back keeps the sticker; the bordered photo holds it already, so the overlay is emptied
        shadowEditor.receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, overlay.getOverlays().size());
        shadowEditor.receiveResult(opened.intent, Activity.RESULT_OK, null);
        assertTrue(overlay.getOverlays().isEmpty());
        // After RESULT_OK the editor's GPU view comes to show the red frame at the same sample
        // point, so it now shows the saved bordered photo.
        TestSupport.waitFor(() -> shown.capture().getPixel(edge + 25, w / 2) == Color.RED, 5000);
    }

    @Test
    public void borderShapesDifferAndHonourSizeAndColour() {
        // A 100×100 photo in a 200 px view; each row of expect gives, by shape index, the pixel at
        // 25, the pixel at 45 with size 30, and the pixel at the square's corner (22,22).
        BorderView view = borderView(100, 100);
        // the square runs from 20 to 180; a point in from its left edge, one further in, and its corner
        int[][] expect = {
                // shape: at 25, at 45 (size 30), corner
                {PHOTO, PHOTO, PHOTO},
                {Color.RED, Color.RED, Color.RED},
                {Color.RED, Color.RED, 0},
                {Color.RED, Color.RED, 0},
        };
        for (int shape = 0; shape < 4; shape++) {
            view.borderShape = shape;
            view.borderColor = Color.RED;
            view.borderSize = 10;
            Bitmap thin = AppPaths.captureView(view);
            assertEquals(expect[shape][0], thin.getPixel(25, 100));
            assertEquals(PHOTO, thin.getPixel(45, 100));
            assertEquals(expect[shape][2], thin.getPixel(22, 22));
            // x=10 lies outside the square, so it stays clear for every shape.
            assertEquals(0, thin.getPixel(10, 100));
            view.borderSize = 30;
            view.borderColor = Color.BLUE;
            Bitmap thick = AppPaths.captureView(view);
            // At size 30 the border reaches 45 both across and down, so any shape that draws a
            // border paints blue there, while shape 0 still shows the photo.
            assertEquals(expect[shape][1] == PHOTO ? PHOTO : Color.BLUE, thick.getPixel(45, 100));
            assertEquals(expect[shape][1] == PHOTO ? PHOTO : Color.BLUE, thick.getPixel(100, 45));
        }
        // the circle is round: inside the square but outside the circle stays clear
        view.borderShape = 3;
        assertEquals(0, AppPaths.captureView(view).getPixel(35, 35));
    }

    @Test
    public void photoKeepsItsProportionsInTheSquare() {
        // The 2:1 photo spans the square's width, so x=22 near its left edge shows the photo,
        // while y=50 lies above the scaled photo and stays clear.
        Bitmap shot = AppPaths.captureView(borderView(100, 50));
        assertEquals(PHOTO, shot.getPixel(100, 100));
        assertEquals(PHOTO, shot.getPixel(22, 100));
        assertEquals(0, shot.getPixel(100, 50));
    }

    /**
     * Builds a BorderView showing a solid photo of the given size; the draw height is set before
     * the image is added, and an exact 200×200 measure and layout give the capture its size.
     */
    private static BorderView borderView(int width, int height) {
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        photo.eraseColor(PHOTO);
        BorderView view = new BorderView(RuntimeEnvironment.getApplication());
        view.setDrawHeight(200);
        view.addImage(view.getContext(), new BitmapDrawable(view.getResources(), photo), 1);
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 200);
        return view;
    }

    /**
     * Compares red, green and blue only, each within 11; alpha is ignored.
     */
    private static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) < 12
                && Math.abs(Color.green(expected) - Color.green(actual)) < 12
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 12;
    }
}
