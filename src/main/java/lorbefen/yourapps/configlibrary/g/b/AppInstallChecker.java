/*
 * Asks the package manager whether a package is installed, and opens either that app or its store
 * listing.
 */
package lorbefen.yourapps.configlibrary.g.b;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class AppInstallChecker {

    /**
     * getPackageInfo throws NameNotFoundException for an unknown package, and that is reported as
     * false.
     */
    public static boolean isAppInstalled(String packageName, Context context) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void openApp(Context context, String packageName) {
        Intent intent = null;
        if (isAppInstalled(packageName, context)) {
            intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        }
        // Reached when the app is absent or has no launch intent. The market scheme is tried
        // first, and the store's web page is used if no activity can handle it.
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            }
        }
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
