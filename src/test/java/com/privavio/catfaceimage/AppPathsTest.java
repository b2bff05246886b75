/*
 * Checks the shared path helpers under Robolectric: URL-derived cache names, folders that several
 * config holders must agree on, and the photo listing used for saved images.
 */
package com.privavio.catfaceimage;

import com.privavio.catfaceimage.core.app.model.PhotoItem;
import com.privavio.catfaceimage.core.base.util.AppPaths;
import com.privavio.catfaceimage.util.AppConfig;
import com.privavio.catfaceimage.util.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppPathsTest {

    @Test
    public void stickerCacheNameKeepsItsSuffixAndIsFileSafe() {
        String url = "http://127.0.0.1:8080/stickers/cats/a b.png";
        // Encoding must carry a trailing suffix through unchanged, so appending it before or after
        // encoding gives the same name; the next two checks require no slash in the result and
        // distinct names for paths that differ in one folder.
        assertEquals(AppPaths.encodeName(url) + ".xa", AppPaths.encodeName(url + ".xa"));
        assertFalse(AppPaths.encodeName(url).contains("/"));
        assertFalse(AppPaths.encodeName(url).equals(AppPaths.encodeName("http://127.0.0.1:8080/stickers/hats/a b.png")));
    }

    @Test
    public void foldersThatMustAgreeAreOne() {
        assertEquals(AppPaths.workFolder, AppPaths.basePath);
        assertEquals(AppPaths.saveFolder, AppConfig.getInstance().getSavePath());
        // The camera path counts as the camera album only when compared with a trailing slash
        // added.
        assertTrue(FileUtils.isCameraAlbum(AppConfig.getInstance().getCameraFolder(), FileUtils.getInstance().getCameraPath() + "/"));
    }

    @Test
    public void listPhotosKeepsImagesNewestFirst() throws Exception {
        File folder = new File(AppPaths.tempPath, "list");
        File old = TestSupport.writeJpeg(new File(folder, "old.jpg"), 4, 4, 0xFF0000FF);
        File png = TestSupport.writeJpeg(new File(folder, "new.PNG"), 4, 4, 0xFF00FF00);
        new File(folder, "notes.txt").createNewFile();
        // The modification times are set apart so that time, not name, decides the order, newest
        // first; the .txt file is dropped and the upper-case .PNG is kept, which is why two items
        // come back.
        old.setLastModified(1000000L);
        png.setLastModified(5000000L);

        ArrayList<PhotoItem> photos = FileUtils.getInstance().listPhotos(folder.getPath());
        assertEquals(2, photos.size());
        assertEquals(png.getAbsolutePath(), photos.get(0).getFileName());
        assertEquals(old.getAbsolutePath(), photos.get(1).getFileName());
        // A folder that does not exist gives an empty list rather than a failure.
        assertEquals(0, FileUtils.getInstance().listPhotos(new File(folder, "missing").getPath()).size());
    }
}
