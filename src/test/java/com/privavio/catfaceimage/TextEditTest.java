/*
 * Checks the text tool: typed text with a style, font, colour and size is saved as a PNG and added
 * to the photo editor as an overlay. The size buttons stop at a lower bound, and the font grid
 * previews every font in the assets' fonts folder. Buttons and colour swatches are found by
 * walking the view tree, with click and pick. After each tap, settle advances the main looper
 * clock. The saved image is checked by rendering every font and style choice and picking the
 * closest match.
 */
package com.privavio.catfaceimage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.privavio.catfaceimage.core.app.camera.ui.PhotoProcessActivity;
import com.privavio.catfaceimage.core.app.ui.TextEditActivity;
import com.privavio.catfaceimage.core.base.util.AppPaths;
import com.privavio.catfaceimage.customview.MyImageViewDrawableOverlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.function.Predicate;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextEditTest {

    @Test
    public void styledTextIsSavedAsImageAndAddedToTheEditor() throws Exception {
        PhotoProcessActivity editor = TestSupport.openEditor(400, Color.GRAY);
        // The text button starts TextEditActivity for a result with request code 8080.
        editor.findViewById(R.id.btnText).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(TextEditActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(8080, opened.requestCode);

        TextEditActivity text = Robolectric.buildActivity(TextEditActivity.class, opened.intent).setup().get();
        ((EditText) text.findViewById(R.id.textInput)).setText("Hi cat");
        click(text, "Bold");
        RecyclerView fonts = (RecyclerView) text.findViewById(R.id.recyclerFont);
        // Child 1 of the font list is the second font; the ink check below expects it.
        fonts.getChildAt(1).performClick();
        text.findViewById(R.id.btnColor).performClick();
        pick(Color.RED);
        click(text, "A+");
        click(text, "A+");
        assertEquals("Font size: 26", ((TextView) text.findViewById(R.id.fontSizetxt)).getText().toString());
        // Deleted first, so the file decoded below can only come from this save.
        File saved = new File(AppPaths.basePath, "save.png");
        saved.delete();
        click(text, "Save");

        assertTrue(text.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(text).getResultCode());
        Bitmap png = BitmapFactory.decodeFile(saved.getPath());
        // red ink on a clear ground and nothing else (no cursor, hint or background), nearest to
        // "Hi cat" at 26sp in the picked font, bold, of every font and style offered
        float[] ink = ink(png);
        float best = Float.MAX_VALUE;
        int nearest = -1;
        // Each font is tried plain and bold: i / 2 is the font index and i % 2 the bold flag. So i
        // = 3 means font 1, bold.
        for (int i = 0; i < 2 * fonts.getAdapter().getItemCount(); i++) {
            float[] expect = ink(render(text, ((TextView) fonts.getChildAt(i / 2)).getTypeface(), i % 2 == 1));
            // The score adds the relative gaps in summed opacity and in ink width. Matching ink
            // gives 0.
            float d = Math.abs(expect[0] - ink[0]) / expect[0] + Math.abs(expect[1] - ink[1]) / expect[1];
            if (d < best) {
                best = d;
                nearest = i;
            }
        }
        assertEquals("second font, bold", 3, nearest);

        // No data is passed back; the overlay is checked against the saved PNG pixel by pixel.
        shadowOf(editor).receiveResult(opened.intent, Activity.RESULT_OK, null);
        MyImageViewDrawableOverlay overlay = (MyImageViewDrawableOverlay) editor.findViewById(R.id.drawable_overlay);
        assertEquals(1, overlay.getOverlays().size());
        assertTrue(overlay.getOverlays().get(0).getBitmap().sameAs(png));
    }

    @Test
    public void emptyTextIsNotSavedAndZoomOutStopsAtOne() {
        TextEditActivity text = Robolectric.buildActivity(TextEditActivity.class).setup().get();
        File saved = new File(AppPaths.basePath, "save.png");
        saved.delete();
        // Saving with nothing typed only shows a toast. The screen stays open and no file is
        // written.
        click(text, "Save");
        assertEquals("Please insert text", ShadowToast.getTextOfLatestToast());
        assertFalse(text.isFinishing());
        assertFalse(saved.exists());

        // Thirty taps on A- are more than enough to reach the floor, which the label shows as 1.
        for (int i = 0; i < 30; i++) {
            click(text, "A-");
        }
        assertEquals("Font size: 1", ((TextView) text.findViewById(R.id.fontSizetxt)).getText().toString());
        float px = ((EditText) text.findViewById(R.id.textInput)).getTextSize();
        // At size 1 the input's pixel size equals scaledDensity, so the unit is sp.
        assertEquals(text.getResources().getDisplayMetrics().scaledDensity, px, 0.01f);
    }

    @Test
    public void fontGridShowsTheSampleInEachShippedFontAndATapSetsIt() throws Exception {
        TextEditActivity text = Robolectric.buildActivity(TextEditActivity.class).setup().get();
        RecyclerView fonts = (RecyclerView) text.findViewById(R.id.recyclerFont);
        String[] files = text.getAssets().list("fonts");
        // At least three fonts are needed so the pairwise width check below compares several
        // fonts.
        assertTrue(files.length >= 3);
        assertEquals(files.length, fonts.getAdapter().getItemCount());
        EditText input = (EditText) text.findViewById(R.id.textInput);
        for (int i = 0; i < files.length; i++) {
            TextView cell = (TextView) fonts.getChildAt(i);
            assertEquals("Sample", cell.getText().toString());
            for (int j = 0; j < i; j++) {
                // drawn in a font of its own: the word's width differs
                TextView other = (TextView) fonts.getChildAt(j);
                // The widths of "Sample" must differ by more than half a pixel for every earlier
                // cell.
                assertNotEquals(other.getPaint().measureText("Sample"), cell.getPaint().measureText("Sample"), 0.5f);
            }
            cell.performClick();
            // The tap must give the input the very Typeface object the cell uses.
            assertSame(cell.getTypeface(), input.getTypeface());
        }
    }

    private static Bitmap render(Activity activity, Typeface font, boolean bold) {
        TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        // 26 sp turned into pixels, the size the saved text is expected to have.
        paint.setTextSize(26 * activity.getResources().getDisplayMetrics().scaledDensity);
        paint.setTypeface(font);
        paint.setColor(Color.RED);
        if (bold) {
            // Applies bold the way a bold span would. This uses fake bold when the typeface has no
            // bold style of its own.
            new StyleSpan(Typeface.BOLD).updateDrawState(paint);
        }
        Bitmap bitmap = Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888);
        // Baseline 70 in a 400 by 100 bitmap, drawn in the same red as the saved text.
        new Canvas(bitmap).drawText("Hi cat", 10, 70, paint);
        return bitmap;
    }

    /** Summed opacity and width of the red ink; any other colour fails. */
    private static float[] ink(Bitmap bitmap) {
        float sum = 0;
        // left starts at the width and right at 0. A bitmap with no ink therefore gives a width of
        // 1 minus the bitmap width, which is negative.
        int left = bitmap.getWidth();
        int right = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int c = bitmap.getPixel(x, y);
                int a = Color.alpha(c);
                if (a > 0) {
                    // Any visible pixel must be red ink. Its hex value becomes the failure
                    // message.
                    assertTrue(Integer.toHexString(c), Color.green(c) < 40 && Color.blue(c) < 40);
                    sum += a / 255f;
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                }
            }
        }
        return new float[]{sum, right - left + 1};
    }

    /** Taps the shown button with this word. */
    static void click(Activity activity, String word) {
        // EditText is excluded so typed text equal to the word is never taken for the button.
        // isShown skips hidden views.
        find(activity.getWindow().getDecorView(), v -> v instanceof TextView && !(v instanceof EditText)
                && v.isShown() && word.equals(((TextView) v).getText().toString())).performClick();
        settle();
    }

    /** Taps the open picker's swatch of this colour. */
    static void pick(int colour) {
        // Only leaf views are matched, so a container with the same background colour is passed
        // over.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> !(v instanceof ViewGroup)
                && v.getBackground() instanceof ColorDrawable
                && ((ColorDrawable) v.getBackground()).getColor() == colour).performClick();
        settle();
    }

    /**
     * Depth-first search: a parent is tested before its children, and the first match wins. No
     * match gives null.
     */
    private static View find(View view, Predicate<View> test) {
        if (test.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void settle() {
        // Moves the clock 100 ms and runs every main-looper task due by then, including posted and
        // delayed ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
