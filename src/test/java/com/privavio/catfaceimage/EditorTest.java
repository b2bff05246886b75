/*
 * Drives the photo editor end to end and checks its filter and overlay parts on their own, under
 * native graphics. The first test opens the editor on a blue photo and picks a tone-curve filter
 * from the strip. It then adds two stickers, drags one and removes the other through its remove
 * control. Last, it saves and checks the file, the next screen and the written pixels. The second
 * test builds every filter type; the third lays out a bare overlay to pin down which item a touch
 * reaches, how remove controls win, and the order in which listener events fire.
 */
package com.privavio.catfaceimage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privavio.catfaceimage.core.app.camera.FilterRepository;
import com.privavio.catfaceimage.core.app.camera.PhotoNavigator;
import com.privavio.catfaceimage.core.app.camera.ui.PhotoProcessActivity;
import com.privavio.catfaceimage.core.app.camera.util.ColorFilter;
import com.privavio.catfaceimage.core.app.camera.util.ImageEditor;
import com.privavio.catfaceimage.core.app.ui.FinishActivity;
import com.privavio.catfaceimage.core.base.util.AppPaths;
import com.privavio.catfaceimage.customview.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.util.*;

import jp.co.cyberagent.android.gpuimage.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {

    @Test
    public void editPhotoWithFilterAndItemsThenSave() throws Exception {
        Activity earlier = Robolectric.buildActivity(Activity.class).setup().get();
        // An earlier activity is pushed onto the navigator so the test can show that saving
        // finishes it, which is checked near the end.
        PhotoNavigator.getInstance().push(earlier);
        final PhotoProcessActivity a = TestSupport.openEditor(1200, Color.BLUE);
        final GPUImageView gpu = (GPUImageView) a.findViewById(R.id.gpuimage);
        final ViewGroup row = (ViewGroup) ((ViewGroup) ((ViewGroup) a.findViewById(R.id.list_tools)).getChildAt(0)).getChildAt(0);
        final MyImageViewDrawableOverlay overlay = (MyImageViewDrawableOverlay) a.findViewById(R.id.drawable_overlay);
        // The GPU image, the filter strip and the overlay fill in after setup, so the test polls
        // until all three are ready.
        TestSupport.waitFor(() -> ((ImageView) gpu.getChildAt(0)).getDrawable() != null
                && row.getChildCount() > 0 && overlay.getWidth() > 0, 10000);

        assertEquals(15, row.getChildCount());
        // the strip's thumbnail is subsampled to its 300 px request
        ImageView thumbnail = (ImageView) row.getChildAt(0).findViewById(R.id.filter_thumbnail);
        assertEquals(300, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());
        // Entry i's label must equal the name of filter i from the repository, so the strip and
        // the repository share one order.
        for (int i = 0; i < 15; i++) {
            assertEquals(FilterRepository.getInstance().buildFilters().get(i).getName(),
                    ((TextView) row.getChildAt(i).findViewById(R.id.filter_name)).getText());
        }
        row.getChildAt(3).performClick();
        // Selecting an entry gives it a non-transparent background and leaves the first entry
        // transparent.
        assertNotEquals(Color.TRANSPARENT, ((ColorDrawable) row.getChildAt(3).getBackground()).getColor());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) row.getChildAt(0).getBackground()).getColor());
        GPUImageFilter chosen = gpu.getFilter();
        // Filters are compared by their curve control points, since the view holds its own filter
        // instance.
        assertArrayEquals(curve(ColorFilter.createFilter(a, ColorFilter.FilterType.ACV_DANHUANG)), curve(chosen));
        row.getChildAt(3).performClick();
        // Clicking the selected entry again keeps the very same filter instance.
        assertSame(chosen, gpu.getFilter());

        ImageEditor.addBitmap(overlay, a, solid(60, 60, Color.RED));
        ImageEditor.addBitmap(overlay, a, solid(60, 60, Color.GREEN));
        List<OverlayItem> items = overlay.getOverlays();
        assertEquals(2, items.size());
        OverlayItem first = items.get(0), second = items.get(1);
        RectF b = first.getBounds();
        // The second sticker does not cover a point just inside the first one's corner, so the
        // drag below reaches the first.
        assertFalse(second.contains(b.left + 4, b.top + 4));
        // Starting 4 px inside the corner and ending at left−96, top+104 moves the item by exactly
        // (−100, +100), which the bounds check below expects.
        drag(overlay, b.left + 4, b.top + 4, b.left - 96, b.top + 104);
        RectF remove = second.getRemoveBounds();
        // A press and release on the same point of the second sticker's remove control deletes it;
        // items is the overlay's live list, so it now holds only the first.
        drag(overlay, remove.centerX(), remove.centerY(), remove.centerX(), remove.centerY());
        assertEquals(Collections.singletonList(first), items);
        RectF moved = first.getBounds();
        assertEquals(new RectF(b.left - 100, b.top + 100, b.right - 100, b.bottom + 100), moved);

        a.findViewById(R.id.btnAds).performClick();

        ((ViewGroup) a.findViewById(R.id.title_layout)).getChildAt(1).performClick();
        // The title bar's second child triggers the save, and the editor finishes after a delay,
        // hence the wait.
        TestSupport.waitFor(() -> a.isFinishing(), 10000);
        // Saved files are named with fourteen digits plus .jpg, and exactly one must appear.
        File[] saved = new File(AppPaths.saveFolder).listFiles((d, n) -> n.matches("\\d{14}\\.jpg"));
        assertEquals(1, saved.length);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(FinishActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(saved[0].getName(), next.getStringExtra("saveName"));
        assertTrue(earlier.isFinishing());
        // (decodeFile would need --add-opens java.base/java.io under native graphics)
        Bitmap out = BitmapFactory.decodeStream(new FileInputStream(saved[0]));
        // The written image has the overlay's width, so overlay coordinates map straight onto its
        // pixels.
        assertEquals(overlay.getWidth(), out.getWidth());
        // The moved red sticker shows at its new centre, while its old centre and the removed
        // green sticker's control both show the blue photo.
        assertColor(Color.RED, out.getPixel((int) moved.centerX(), (int) moved.centerY()));
        assertColor(Color.BLUE, out.getPixel((int) b.centerX(), (int) b.centerY()));
        assertColor(Color.BLUE, out.getPixel((int) remove.centerX(), (int) remove.centerY()));
    }

    @Test
    public void everyLookReadsItsOwnCurve() {
        Context context = RuntimeEnvironment.getApplication();
        Set<String> curves = new HashSet<>();
        // Every filter type must build a filter that passes FilterCheck, and NORMAL is the only
        // type that is not a tone curve.
        for (ColorFilter.FilterType type : ColorFilter.FilterType.values()) {
            GPUImageFilter filter = ColorFilter.createFilter(context, type);
            assertTrue(new ColorFilter.FilterCheck(filter).isValid());
            assertEquals(type != ColorFilter.FilterType.NORMAL, filter instanceof GPUImageToneCurveFilter);
            if (filter instanceof GPUImageToneCurveFilter) {
                // Each curve is keyed by the text of its control points, so the set size counts
                // distinct curves.
                curves.add(Arrays.toString(curve(filter)));
            }
        }
        assertEquals(14, curves.size());
        assertFalse(new ColorFilter.FilterCheck(null).isValid());
    }

    @Test
    public void overlayTouchRules() {
        Context context = RuntimeEnvironment.getApplication();
        MyImageViewDrawableOverlay overlay = new MyImageViewDrawableOverlay(context, null);
        // A 300×300 layout gives the overlay a size for the fitting and placement rules checked
        // next.
        overlay.layout(0, 0, 300, 300);
        final List<String> events = new ArrayList<>();
        overlay.setOnDrawableEventListener(new MyImageViewDrawableOverlay.OverlayListener() {
            public void onItemTapped(OverlayItemBase item) { events.add("tapped"); }
            public void onItemSelected(OverlayItem item) { events.add("selected"); }
            public void onItemSwapped(OverlayItem from, OverlayItem to) { events.add("swapped"); }
            public void onItemRemoved(OverlayItem item) { events.add("removed"); }
            public void onItemMoved(OverlayItem item) { events.add("moved"); }
        });
        ImageEditor.init();
        ImageEditor.addBitmap(overlay, context, solid(600, 300, Color.RED));
        OverlayItem big = overlay.getOverlays().get(0);
        assertEquals(new RectF(0, 75, 300, 225), big.getBounds()); // shrunk to fit, centred
        ImageEditor.addBitmap(overlay, context, solid(100, 100, Color.GREEN));
        OverlayItem small = overlay.getOverlays().get(1);
        assertEquals(new RectF(116, 116, 216, 216), small.getBounds()); // one step on

        // a body touch drags the topmost item under it only
        drag(overlay, 150, 150, 254, 114);
        // The drag from (150,150) to (254,114) shifts by (+104, −36), so small goes from 116..216
        // to 220..320 across and to 80..180 down; big, also under the start point, stays put
        // because small lies on top.
        RectF smallAt = new RectF(220, 80, 320, 180);
        assertEquals(smallAt, small.getBounds());
        assertEquals(new RectF(0, 75, 300, 225), big.getBounds());
        // a tap on the other item swaps the selection
        drag(overlay, 20, 200, 20, 200);
        // big's remove control (276,75)-(300,99), under small's body, wins over it;
        // leaving the control before lifting keeps the item
        drag(overlay, 280, 90, 150, 250);
        assertEquals(2, overlay.getOverlays().size());
        assertEquals(smallAt, small.getBounds());
        // A press and release inside big's control removes it, leaving only small.
        drag(overlay, 280, 90, 280, 90);
        assertEquals(Collections.singletonList(small), overlay.getOverlays());
        // a touch on no item moves nothing
        drag(overlay, 10, 10, 60, 60);
        assertEquals(smallAt, small.getBounds());
        // The listener log fixes the order of the events raised by all the touches above.
        assertEquals("[selected, moved, swapped, selected, tapped, removed]", events.toString());
    }

    private static Bitmap solid(int w, int h, int color) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * Sends a down, one move and an up with rising event times; equal start and end points make a
     * tap.
     */
    private static void drag(View v, float x0, float y0, float x1, float y1) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /**
     * Casts to the tone-curve filter, so a filter of any other type makes this throw.
     */
    private static PointF[] curve(GPUImageFilter filter) {
        return ((GPUImageToneCurveFilter) filter).getRgbCompositeControlPoints();
    }

    /**
     * Compares the blue, green and red bytes (shifts 0, 8 and 16) within 40 each, skipping alpha,
     * and reports the actual colour in hex on failure.
     */
    private static void assertColor(int expected, int actual) {
        for (int shift = 0; shift < 24; shift += 8) {
            assertEquals(Integer.toHexString(actual), (expected >> shift) & 0xFF, (actual >> shift) & 0xFF, 40);
        }
    }
}
