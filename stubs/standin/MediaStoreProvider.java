// Stand-in for the device's media store (the "media" content provider): answers
// MediaStore.Images.Media queries with the image files (.jpg, .jpeg, .png) found under the external
// storage, columns _id, _data and date_added (the file's last-modified time in seconds).
// The start and the tests register it under MediaStore.AUTHORITY.
package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The uri, selection and selectionArgs are ignored, so every query lists all images found,
        // unlike the platform media store, which filters by them.
        if (projection == null) {
            projection = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.DATE_ADDED};
        }
        List<File> images = new ArrayList<File>();
        collect(Environment.getExternalStorageDirectory(), images);

        if (sortOrder != null && sortOrder.trim().toLowerCase().startsWith(MediaStore.Images.Media.DATE_ADDED)) {
            Collections.sort(images, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    return Long.compare(a.lastModified() / 1000, b.lastModified() / 1000);
                }
            });
            if (sortOrder.trim().toLowerCase().endsWith("desc")) {
                Collections.reverse(images);
            }
        }

        MatrixCursor cursor = new MatrixCursor(projection);
        for (int i = 0; i < images.size(); i++) {
            File image = images.get(i);
            Object[] row = new Object[projection.length];
            for (int c = 0; c < projection.length; c++) {
                if (MediaStore.Images.Media._ID.equals(projection[c])) {
                    // Each id is the row's place in this listing, counted from 1, so it can change
                    // between queries, unlike the media store's stored row ids.
                    row[c] = (long) (i + 1);
                } else if (MediaStore.Images.Media.DATA.equals(projection[c])) {
                    row[c] = image.getAbsolutePath();
                } else if (MediaStore.Images.Media.DATE_ADDED.equals(projection[c])) {
                    row[c] = image.lastModified() / 1000;
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    private void collect(File folder, List<File> images) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                collect(file, images);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                images.add(file);
            }
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
