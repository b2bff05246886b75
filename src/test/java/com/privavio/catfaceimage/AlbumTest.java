/*
 * Robolectric tests of choosing a photo. Files are written under external storage with chosen
 * modification times, and AlbumActivity is opened from the home screen's intent. The tests read
 * its tab titles and each tab's grid, then follow a tap to the editor or to the crop screen and
 * feed the crop result back. Helpers find the tab row, wait for grid images, map cells to files
 * and click views by their text.
 */
package com.privavio.catfaceimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.privavio.catfaceimage.core.app.camera.ui.AlbumActivity;
import com.privavio.catfaceimage.core.app.camera.ui.CropPhotoActivity;
import com.privavio.catfaceimage.core.app.camera.ui.PhotoProcessActivity;
import com.privavio.catfaceimage.core.app.model.PhotoItem;
import com.privavio.catfaceimage.core.app.ui.MainActivity;
import com.privavio.catfaceimage.util.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.MediaStoreProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumTest {
    private final File root = Environment.getExternalStorageDirectory();
    private final File camera = new File(FileUtils.getInstance().getCameraPath());

    @Before
    public void registerMediaStore() {
        // Registers MediaStoreProvider under the media store authority, so media queries made
        // during a test reach it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    @Test
    public void userPicksPhotosFromFolderTabsAndCropsTheNonSquareOne() throws Exception {
        // Ages in days: camOld 5, camNew 3, square 2 and wide 1, so wide is the newest.
        File camOld = photo(new File(camera, "a.jpg"), 30, 20, 5);
        File camNew = photo(new File(camera, "b.jpg"), 30, 20, 3);
        File square = photo(new File(root, "Pictures/HolidayPictures2024/sq.jpg"), 40, 40, 2);
        // the newest photo, alone in its folder: 90x30 in blue, green and red bands
        File wide = new File(root, "Download/wide.png");
        wide.getParentFile().mkdirs();
        int[] bands = new int[90 * 30];
        for (int i = 0; i < bands.length; i++) {
            // Pixels are row-major, so i % 90 is the column: columns 0-29 are blue, 30-59 green
            // and 60-89 red. For example, i = 125 is row 1, column 35, which is green.
            bands[i] = i % 90 < 30 ? Color.BLUE : i % 90 < 60 ? Color.GREEN : Color.RED;
        }
        FileOutputStream out = new FileOutputStream(wide);
        // PNG keeps the bands exact for the crop check below.
        Bitmap.createBitmap(bands, 90, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        wide.setLastModified(System.currentTimeMillis() - 86400000L);

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home screen starts the album screen; its intent is taken from the shadow and used to
        // build AlbumActivity.
        home.OnClickPhotoEditor(null);
        AlbumActivity albums = Robolectric.buildActivity(AlbumActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();

        // Names longer than 13 characters become their first 11 plus "...", so
        // "HolidayPictures2024" gives "HolidayPict...". The camera folder's tab reads "Camera
        // Album" and comes first.
        assertEquals(Arrays.asList("Camera Album", "Download", "HolidayPict..."), tabTitles(albums));
        // Within a tab the newest comes first: b, 3 days old, before a, 5 days old.
        assertEquals(Arrays.asList(camNew, camOld), photos(tapTab(albums, 0)));
        assertEquals(Arrays.asList(wide), photos(tapTab(albums, 1)));
        assertEquals(Arrays.asList(square), photos(tapTab(albums, 2)));

        // the square photo goes straight to the editor
        GridView grid = tapTab(albums, 2);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent edit = shadowOf(albums).getNextStartedActivity();
        assertEquals(PhotoProcessActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(Uri.fromFile(square), edit.getData());

        // the other one to the crop screen; back from it returns to the albums
        grid = tapTab(albums, 1);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent crop = shadowOf(albums).getNextStartedActivity();
        assertEquals(CropPhotoActivity.class.getName(), crop.getComponent().getClassName());
        // The crop screen is started for a result with request code 6709; the receiveResult calls
        // below pass the same intent back.
        assertEquals(6709, shadowOf(albums).getNextStartedActivityForResult().requestCode);
        CropPhotoActivity cropScreen = Robolectric.buildActivity(CropPhotoActivity.class, crop).setup().get();
        cropScreen.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cropScreen).getResultCode());
        // After a cancelled crop, the albums screen starts nothing.
        shadowOf(albums).receiveResult(crop, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(albums).getNextStartedActivity());

        // cropping hands the centred square to the editor
        cropScreen = Robolectric.buildActivity(CropPhotoActivity.class, crop).setup().get();
        clickText(cropScreen.getWindow().getDecorView(), "Crop");
        assertEquals(Activity.RESULT_OK, shadowOf(cropScreen).getResultCode());
        Intent result = shadowOf(cropScreen).getResultIntent();
        Bitmap cropped = BitmapFactory.decodeFile(result.getData().getPath());
        // A 90x30 photo gives a 30x30 square centred over columns 30-59, the green band. Sample
        // columns 8 and 22 map to source columns 38 and 52, and the thresholds allow for small
        // colour shifts from encoding or scaling.
        assertEquals(30, cropped.getWidth());
        assertEquals(30, cropped.getHeight());
        for (int x : new int[]{8, 22}) {
            int pixel = cropped.getPixel(x, 15);
            assertTrue(Integer.toHexString(pixel), Color.green(pixel) > 200 && Color.red(pixel) + Color.blue(pixel) < 80);
        }
        shadowOf(albums).receiveResult(crop, Activity.RESULT_OK, result);
        // An OK result makes the albums screen open the editor with the cropped file's Uri.
        edit = shadowOf(albums).getNextStartedActivity();
        assertEquals(PhotoProcessActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(result.getData(), edit.getData());
    }

    @Test
    public void cameraWithoutPhotosGetsNoTabAndOnlyNamesOver13AreShortened() throws Exception {
        // mkdirs returns true only when it creates the folder, so the camera folder must be absent
        // when the test starts.
        assertTrue(camera.mkdirs());
        // The camera folder holds only a non-image file, so it lists no photos and gets no tab.
        new File(camera, "notes.txt").createNewFile();
        photo(new File(root, "Pictures/ThirteenChars/x.png"), 10, 10, 4);
        photo(new File(root, "Pictures/FourteenChars!/y.jpg"), 10, 10, 2);

        AlbumActivity albums = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        // "ThirteenChars" has exactly 13 characters and is kept; "FourteenChars!" has 14 and is
        // cut to 11 plus "...".
        assertEquals(Arrays.asList("FourteenCha...", "ThirteenChars"), tabTitles(albums));
    }

    @Test
    public void burstShotsUnderASecondApartSortNewestFirst() {
        // Times are in milliseconds, 600 ms apart. In whole seconds a and b would both be 1, yet
        // the sort must still put b before a.
        PhotoItem a = new PhotoItem("a.jpg", 1000), b = new PhotoItem("b.jpg", 1600), c = new PhotoItem("c.jpg", 2200);
        List<PhotoItem> burst = new ArrayList<>(Arrays.asList(a, b, c));
        Collections.sort(burst);
        assertEquals(Arrays.asList(c, b, a), burst);
    }

    private static File photo(File file, int w, int h, int daysAgo) throws Exception {
        TestSupport.writeJpeg(file, w, h, Color.BLUE);
        // Sets the modification time daysAgo days back, multiplied as a long so the product cannot
        // overflow an int.
        file.setLastModified(System.currentTimeMillis() - daysAgo * 86400000L);
        return file;
    }

    private static ViewGroup tabs(AlbumActivity albums) {
        // The indicator's first child is the row that holds one view per tab.
        return (ViewGroup) ((ViewGroup) albums.findViewById(R.id.indicator)).getChildAt(0);
    }

    private static List<String> tabTitles(AlbumActivity albums) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs(albums).getChildCount(); i++) {
            titles.add(((TextView) tabs(albums).getChildAt(i)).getText().toString());
        }
        return titles;
    }

    /** Taps the tab and returns its page's grid once every cell shows its image. */
    private static GridView tapTab(AlbumActivity albums, int position) throws Exception {
        tabs(albums).getChildAt(position).performClick();
        // The tag follows the format FragmentPagerAdapter gives its fragments: "android:switcher:"
        // plus the pager id and the position, which finds the tab's page.
        final GridView grid = (GridView) albums.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
        // Polls for up to 5 s; a missing cell, or a cell without a drawable, means images are
        // still loading.
        TestSupport.waitFor(() -> {
            for (int i = 0; i < grid.getCount(); i++) {
                if (grid.getChildAt(i) == null || ((ImageView) grid.getChildAt(i)).getDrawable() == null) {
                    return false;
                }
            }
            return true;
        }, 5000);
        return grid;
    }

    private static List<File> photos(GridView grid) {
        List<File> files = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            // Each item's path becomes a File, so the list compares equal to the files written
            // above.
            files.add(new File(((PhotoItem) grid.getItemAtPosition(i)).getFileName()));
        }
        return files;
    }

    private static boolean clickText(View view, String text) {
        // Searches depth-first: the first TextView whose text matches exactly is clicked and its
        // click result is returned; otherwise the children are searched one by one.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
