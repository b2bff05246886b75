/*
 * Sends a chosen photo to the next editing screen and tracks the open camera-flow activities in a
 * process-wide stack. openPhoto turns the photo's file name into a file URI. Square images open
 * PhotoProcessActivity directly; other images open CropPhotoActivity for a result. Activities call
 * push when created and pop when destroyed, and finishAll finishes every tracked activity and then
 * empties the stack.
 */
package com.privavio.catfaceimage.core.app.camera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.privavio.catfaceimage.core.app.camera.ui.CropPhotoActivity;
import com.privavio.catfaceimage.core.app.camera.ui.PhotoProcessActivity;
import com.privavio.catfaceimage.core.app.model.PhotoItem;
import com.privavio.catfaceimage.util.BitmapUtils;

import java.util.Stack;

public class PhotoNavigator {
    private Stack<Activity> activityStack;
    private static PhotoNavigator instance;

    public static PhotoNavigator getInstance() {
        if (instance == null) {
            synchronized (PhotoNavigator.class) {
                if (instance == null) {
                    instance = new PhotoNavigator();
                }
            }
        }
        return instance;
    }

    public PhotoNavigator() {
        activityStack = new Stack<>();
    }

    public void openPhoto(Activity activity, PhotoItem photoItem) {
        Uri uri;
        if (photoItem.getFileName().startsWith("file:")) {
            uri = Uri.parse(photoItem.getFileName());
        } else {
            uri = Uri.parse("file://" + photoItem.getFileName());
        }


        // The square test receives the raw file name, not the URI built above, so a name with the
        // file: prefix reaches BitmapUtils unchanged.
        if (BitmapUtils.isSquareImage(photoItem.getFileName())) { //正方形图片直接进入滤镜界面
            Intent intent = new Intent(activity, PhotoProcessActivity.class);
            intent.setData(uri);
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(activity, CropPhotoActivity.class);
            // The calling activity receives the crop outcome in onActivityResult under the same
            // request code used below.
            intent.setData(uri);
            // crop request code
            activity.startActivityForResult(intent, 6709);
        }
    }

    public void finishAll() {
        // An exception from one finish is swallowed so the loop goes on to the rest. The stack is
        // emptied by clear below, not by the activities' own pop calls.
        for (Activity activity : activityStack) {
            try {
                activity.finish();
            } catch (Exception ex) {
            }
        }
        activityStack.clear();
    }

    public void push(Activity activity) {
        activityStack.add(activity);
    }

    public void pop(Activity activity) {
        // Removes the first entry equal to the given activity. Passing an activity that was never
        // pushed changes nothing.
        activityStack.remove(activity);
    }
}
