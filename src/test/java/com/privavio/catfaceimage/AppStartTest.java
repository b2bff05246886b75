/*
 * Starts the app as the manifest does and drives the home screen. The application singleton must
 * be the Robolectric application, and the saved-photos folder must exist after start-up. The two
 * home buttons must launch the album picker and the saved-photos screen. The second launch intent
 * is then used to build that screen, which shows that it starts.
 */
package com.privavio.catfaceimage;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.privavio.catfaceimage.core.App;
import com.privavio.catfaceimage.core.AppConfig;
import com.privavio.catfaceimage.core.app.camera.ui.AlbumActivity;
import com.privavio.catfaceimage.core.app.ui.MainActivity;
import com.privavio.catfaceimage.core.app.ui.MyPhotoActivity;
import com.privavio.catfaceimage.core.base.util.AppPaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lorbefen.yourapps.configlibrary.api.ApiConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsAndHomeButtonsOpenAlbumsAndMyPhotos() {
        // the manifest's App ran onCreate with the placeholder hidden values
        assertSame(App.getInstance(), RuntimeEnvironment.getApplication());
        assertEquals("", AppConfig.baseUrl);
        assertEquals("", ApiConfig.baseUrl);
        // Start-up must already have created the save folder on disk.
        assertTrue(new File(AppPaths.saveFolder).isDirectory());

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<Button> buttons = new ArrayList<>();
        // Buttons are gathered in depth-first order, so index 0 is the first button met in the
        // home screen's view tree.
        collectButtons(home.getWindow().getDecorView(), buttons);
        assertEquals("Photo Editor", buttons.get(0).getText().toString());
        assertEquals("My Photos", buttons.get(1).getText().toString());

        buttons.get(0).performClick();
        // getNextStartedActivity removes the intent it returns, so the second call reads only the
        // intent from the second click.
        Intent albums = shadowOf(home).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), albums.getComponent().getClassName());

        buttons.get(1).performClick();
        Intent myPhotos = shadowOf(home).getNextStartedActivity();
        assertEquals(MyPhotoActivity.class.getName(), myPhotos.getComponent().getClassName());
        // the saved-photos screen opens on the folder App made at start
        assertNotNull(Robolectric.buildActivity(MyPhotoActivity.class, myPhotos).setup().get());
    }

    /**
     * Walks the view tree depth-first and keeps every Button; a Button's own children are not
     * searched, and views that are neither a Button nor a ViewGroup are skipped.
     */
    private static void collectButtons(View view, List<Button> buttons) {
        if (view instanceof Button) {
            buttons.add((Button) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectButtons(((ViewGroup) view).getChildAt(i), buttons);
            }
        }
    }
}
