/*
 * Decodes, rotates, measures and saves bitmaps, and groups the device's images into albums by
 * folder. Decoding takes two passes. A bounds-only pass reads the stored size, a sample size is
 * chosen from it and the requested size, and then the real decode runs, so large photos are shrunk
 * while decoding rather than afterwards. EXIF orientation is read separately and applied after
 * decoding. The three AsyncTask classes run the decoding off the main thread and pass the result,
 * which may be null, to a LoadCallback on the main thread.
 */
package com.privavio.catfaceimage.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.privavio.catfaceimage.core.app.model.PhotoAlbum;
import com.privavio.catfaceimage.core.app.model.PhotoItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 加载Bitmap工具类, 主要作用就是等比例缩小图片
 */
public class BitmapUtils {

    /**
     * Receives the decoded bitmap, or null when loading failed; it is invoked from onPostExecute,
     * so it runs on the main thread.
     */
    public interface LoadCallback {
        void onBitmapLoaded(Bitmap bitmap);
    }
    
    /**
     * Decodes only the header, so no pixel memory is allocated; the stored width and height are
     * compared directly.
     */
    public static boolean isSquareImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        
        return options.outHeight == options.outWidth;
    }
    
    /**
     * 将bitmap保存到SD卡上的一个文件中，并且将文件路径返回
     * 
     * @param path 如果inDirectory为true，则代表保存bitmap所在的文件夹的路径，图片名称自动生成，否则代表保存的图片文件的路径
     * @param inDirectory 如果inDirectory为true，则代表传入的path是一个文件夹的路径，图片名称自动生成，否则代表传入的path就是图片文件的路径
     * @param bitmap 需要保存的bitmap
     * @return 保存的图片文件的路径
     */
    public static String saveBitmap(String path, boolean inDirectory, Bitmap bitmap) throws FileNotFoundException, IOException {
        File bitmapFile;
        // The generated name has the form yyyyMMddHHmmss.jpg. Two saves into the same folder
        // within one second therefore target the same file, and the later one replaces the
        // earlier.
        if (inDirectory) {
            File userDir = new File(path);
            Date today = new Date();
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
            String dateStr = format.format(today);

            String filePath = dateStr + ".jpg";

            if (!userDir.exists()) {
                FileUtils.getInstance().createDir(userDir);
            }

            bitmapFile = new File(userDir, filePath);
        } else {
            bitmapFile = new File(path);
            if (!bitmapFile.getParentFile().exists()) {
                FileUtils.getInstance().createDir(bitmapFile.getParentFile());
            }
        }
      
        // A FileNotFoundException from opening the file propagates to the caller.
        FileOutputStream fos = new FileOutputStream(bitmapFile);

        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        
        StreamUtils.closeQuietly(fos);

        return bitmapFile.getPath();
    }
    
    /**
     * Returns a bitmap at least roughly the requested size on each side, already turned upright
     * according to EXIF.
     */
    public static Bitmap decodeSampled(String imagePath, int reqWidth, int reqHeight) {
        return decodeScaled(imagePath, reqWidth, reqHeight, true);
    }
    
    private static Bitmap decodeScaled(String imagePath, int reqWidth, int reqHeight, boolean sample) {
        Bitmap bitmap = null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        
        options.inInputShareable = true;
        options.inPurgeable = true;
        BitmapFactory.decodeFile(imagePath, options);
        
        int rotate = readExifRotation(imagePath);

        // An image rotated 90 or 270 degrees is stored sideways, so the request is swapped to
        // compare the requested width against the stored height, keeping the ratios below on
        // matching sides.
        if(rotate == 90 || rotate == 270) {
            int temp = reqWidth;
            reqWidth = reqHeight;
            reqHeight = temp;
        }

        if(sample) {
            // min keeps both sides at or above the request, while max makes the result fit inside
            // it. Example: a stored 4000x3000 image requested at 1000x1000 gives min(4.0, 3.0) =
            // 3; the decoder rounds that down to the power of two 2 and produces 2000x1500. Ratios
            // below 1 truncate to 0, which the decoder treats as 1.
            options.inSampleSize = (int) Math.min((float) options.outWidth / reqWidth, (float) options.outHeight / reqHeight);
        } else {
            options.inSampleSize = (int) Math.max((float) options.outWidth / reqWidth, (float) options.outHeight / reqHeight);
        }

        options.inJustDecodeBounds = false;
        // Null if the file cannot be decoded, and rotateBitmap passes that null through.
        bitmap = BitmapFactory.decodeFile(imagePath, options);

        bitmap = rotateBitmap(bitmap, rotate);
        
        return bitmap;
    }

    /**
     * Maps the EXIF orientation tag to the degrees rotateBitmap expects. Normal, mirrored or
     * unknown values, and any read error, give 0.
     */
    public static int readExifRotation(String imagePath) {
        int rotate = 0;
        try {
            ExifInterface exif = new ExifInterface(imagePath);
            int orient = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orient) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return  rotate;
    }
    
    /**
     * Whenever a new bitmap is produced the input is recycled, so callers must use only the
     * returned one. With 0 degrees the same object comes back untouched, and a null or recycled
     * input gives null.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if (bitmap == null || bitmap.isRecycled()) return null;
        if (degrees == 0) return bitmap;

        Matrix m = new Matrix();
        m.postRotate(degrees);
        Bitmap bmp =  Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        if (bitmap != bmp) {
            bitmap.recycle();
        }

        return bmp;
    }

    /**
     * Divides the long side by the short side, so the result is at least 1 in either orientation:
     * 1080x1920 and 1920x1080 both give about 1.78. If opening or reading the URI throws, the
     * default of 1 is returned.
     */
    public static float getAspectRatio(ContentResolver contentResolver, Uri uri) {
        InputStream inputStream = null;
        float aspectRatio = 1F;
        try {
            inputStream = contentResolver.openInputStream(uri);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, options);
            int width = options.outWidth;
            int height = options.outHeight;
            
            if(height > width) {
                aspectRatio = (float) height / (float) width;
            } else {
                aspectRatio = (float) width / (float) height;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            StreamUtils.closeQuietly(inputStream);
        }
        
        return aspectRatio;
    }
    
    /**
     * Fills parentPaths as an out-parameter: first the camera path, then each new folder in the
     * order of its newest image, because the query sorts by date added, newest first. The returned
     * map holds one album per folder, keyed by folder path.
     */
    public static Map<String, PhotoAlbum> loadAlbums(Context context, List<String> parentPaths, long createdTime) {
        parentPaths.clear();
        parentPaths.add(FileUtils.getInstance().getCameraPath());
        ContentResolver cr = context.getContentResolver();
        // MediaStore.Images.Media.DATA用于获取图片路径 
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED}; 
         
        // 根据日期添加降序排序
        String sortOrder = MediaStore.Images.Media.DATE_ADDED + " desc";              
        Cursor cur =  cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, sortOrder); 

        Map<String, PhotoAlbum> result = new HashMap<String, PhotoAlbum>();
        while (cur.moveToNext()) { 
            // 获取图片的路径 
            String path = cur.getString(1); 
            // Skips paths whose last slash is missing or at index 0, such as /a.jpg, because they
            // have no parent folder to group by.
            if(path.lastIndexOf("/") < 1) {
                continue;
            }
            // Example: /storage/Pictures/Cats/a.jpg gives parentPath /storage/Pictures/Cats and
            // parentName Cats. Later rows from the same folder are skipped, since listPhotos
            // already gathered the whole folder.
            String parentPath = path.substring(0, path.lastIndexOf("/"));
            if(result.keySet().contains(parentPath)) {
                continue;
            }
            String parentName = parentPath.substring(parentPath.lastIndexOf("/") + 1, parentPath.length());
            if(!parentPaths.contains(parentPath)) {
                parentPaths.add(parentPath);
            }
            
            ArrayList<PhotoItem> dirImages = FileUtils.getInstance().listPhotos(parentPath);
            
            PhotoAlbum album = new PhotoAlbum(parentName, parentPath, dirImages);
            result.put(parentPath, album); 
        }
        cur.close();

        // Rebuilds the camera folder's album under a fixed name, replacing any album the loop made
        // for it. When that folder holds no photos, it is removed from both the map and
        // parentPaths.
        ArrayList<PhotoItem> dirImages = FileUtils.getInstance().listPhotos(FileUtils.getInstance().getCameraPath());
        if(!dirImages.isEmpty()) {
            PhotoAlbum systemAlbum = new PhotoAlbum("Camera System", FileUtils.getInstance().getCameraPath(), dirImages);
            result.put(FileUtils.getInstance().getCameraPath(), systemAlbum);
        } else {
            result.remove(FileUtils.getInstance().getCameraPath());
            parentPaths.remove(FileUtils.getInstance().getCameraPath());
        }
        
        return result;
    }
    
    public static void loadUriAsync(Context context, Uri uri, LoadCallback callback) {
        UriLoadTask task = new UriLoadTask(context, uri, callback);
        task.execute();
    }
    
    public static void loadThumbnailAsync(Context context, Uri uri, LoadCallback callback) {
        ThumbnailLoadTask task = new ThumbnailLoadTask(context, uri, callback);
        task.execute();
    }
    
    public static void loadSizedAsync(Context context, Uri uri, int size, LoadCallback callback) {
        SizedLoadTask task = new SizedLoadTask(context, uri, size, callback);
        task.execute();
    }
    
    /**
     * Opens the URI twice because the bounds-only decode consumes the first stream. Integer
     * division truncates: a 1200x800 image requested at 300x300 gives min(4, 2) = 2, so it decodes
     * at 600x400. A source smaller than the request yields 0, which decodes at full size. Any
     * failure is caught and returns null.
     */
    public static Bitmap loadSizedBitmap(final Context context, final Uri uri, int screenWidth, int screenHeight) {
        InputStream inputStream = null;
        Bitmap bitmap = null;
        
        try {
            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            bitmapOptions.inJustDecodeBounds = true;

            inputStream = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(inputStream, null, bitmapOptions);

            // As in decodeSampled: the smaller ratio keeps the result at least the requested size.
            bitmapOptions.inSampleSize = Math.min(bitmapOptions.outWidth / screenWidth, bitmapOptions.outHeight / screenHeight);
            bitmapOptions.inJustDecodeBounds = false;

            StreamUtils.closeQuietly(inputStream);

            inputStream = context.getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(inputStream, null, bitmapOptions);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            StreamUtils.closeQuietly(inputStream);
        }
        
        return bitmap;
    }
    
    /**
     * Decodes the full image without sampling. http and https URIs are fetched with
     * URL.openStream; any other scheme goes through the ContentResolver.
     */
    private static class UriLoadTask extends AsyncTask<Void, Void, Bitmap> {
        private final Context context;
        private final Uri uri;
        private LoadCallback callback;

        public UriLoadTask(Context context, Uri uri, LoadCallback callback) {
            this.uri = uri;
            this.context = context;
            this.callback = callback;
        }
        
        protected Bitmap loadFromUri(Void... params) {
            Bitmap bitmap = null;

            try {
                InputStream stream = null;    
                if(uri.getScheme().startsWith("http") || uri.getScheme().startsWith("https")) {
                    URL imageUrl = new URL(uri.toString());
                    stream = imageUrl.openStream();
                } else {
                    stream = context.getContentResolver().openInputStream(uri);
                }
                bitmap = BitmapFactory.decodeStream(stream);
                StreamUtils.closeQuietly(stream);
            } catch(Exception e) {
                e.printStackTrace();
            }
            
            return bitmap;
        }
        
        @Override
        protected Bitmap doInBackground(Void... voids) {
            return loadFromUri(voids);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            deliverResult(bitmap);
        }

        /**
         * callback must be non-null; it receives null when decoding failed.
         */
        protected void deliverResult(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            callback.onBitmapLoaded(bitmap);
        }
    }
    
    /**
     * Loads a sampled image of at least roughly 300x300 through loadSizedBitmap.
     */
    private static class ThumbnailLoadTask extends AsyncTask<Void, Void, Bitmap> {
        private final Context context;
        private final Uri uri;
        private LoadCallback callback;

        public ThumbnailLoadTask(Context context, Uri uri, LoadCallback callback) {
            this.uri = uri;
            this.context = context;
            this.callback = callback;
        }
        
        protected Bitmap loadThumbnail(Void... params) {
            return BitmapUtils.loadSizedBitmap(context, uri, 300, 300);
        }
        
        @Override
        protected Bitmap doInBackground(Void... voids) {
            return loadThumbnail(voids);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            deliverResult(bitmap);
        }

        protected void deliverResult(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            callback.onBitmapLoaded(bitmap);
        }
    }

    /**
     * Works like ThumbnailLoadTask but with a square size chosen by the caller.
     */
    private static class SizedLoadTask extends AsyncTask<Void, Void, Bitmap> {
        private final Context context;
        private final Uri uri;
        private LoadCallback callback;
        private int size;

        public SizedLoadTask(Context context, Uri uri, int size, LoadCallback callback) {
            this.uri = uri;
            this.context = context;
            this.callback = callback;
            this.size = size;
        }
        
        protected Bitmap loadSized(Void... params) {
            return BitmapUtils.loadSizedBitmap(context, uri, size, size);
        }
        
        @Override
        protected Bitmap doInBackground(Void... voids) {
            return loadSized(voids);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            deliverResult(bitmap);
        }

        protected void deliverResult(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            callback.onBitmapLoaded(bitmap);
        }
    }
}
