/*
 * Entry points for the promotion flow. initialize queues three background RequestTasks on the
 * shared TaskExecutor: the config fetch, the app list fetch and a store-page check. showAdIfReady
 * later reads what those tasks stored. It shows AppListDialog only when both config flags are on
 * and the stored list decodes into at least one app, then bumps a stored counter.
 */
package lorbefen.yourapps.configlibrary.g.b;

import android.app.Activity;
import android.content.Context;

import com.lorbefen.library.R;

import lorbefen.yourapps.configlibrary.prefs.PrefsHelper;
import lorbefen.yourapps.configlibrary.api.ApiConfig;
import lorbefen.yourapps.configlibrary.d.AppListDialog;
import lorbefen.yourapps.configlibrary.e.DialogActionListener;
import lorbefen.yourapps.configlibrary.f.AppInfo;
import lorbefen.yourapps.configlibrary.g.a.RequestTask;
import lorbefen.yourapps.configlibrary.g.a.TaskExecutor;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

public class AdManager {

    public static void initialize(final Context context) {
        try {

            // The payload is JSON with type, package name and Unix time in seconds, then encoded.
            // For example, 1700000000123 ms becomes "1700000000".
            String payload = ConfigCodec.encode(PayloadBuilder.buildPayload("init", context.getPackageName(), "" + new Date().getTime() / 1000));
            TaskExecutor.getInstance().submit(
                    new RequestTask(context, ApiConfig.baseUrl, payload, 0));

            // refresh ads data
            PrefsHelper.setCampAds(context, "");
            // The stored list was cleared just above, so showAdIfReady finds nothing until task 1
            // stores a fresh one.
            payload = ConfigCodec.encode(PayloadBuilder.buildPayload("list_app", context.getPackageName(), "" + new Date().getTime() / 1000));
            TaskExecutor.getInstance().submit(
                    new RequestTask(context, ApiConfig.baseUrl, payload, 1));

            // This preset value stays stored if the check gets no response, because RequestTask
            // writes the status only after a response arrives.
            PrefsHelper.setAppAvailable(context, 502);
            // Type 2 takes RequestTask's default GET branch; the null payload is never read.
            TaskExecutor.getInstance().submit(
                    new RequestTask(context, "https://play.google.com/store/apps/details?id="
                            + context.getPackageName(), null, 2));

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean showAdIfReady(final Context context) {
        boolean shown;
        String json = PrefsHelper.getCampAds(context);
        // Requires both flags equal to 1 and a non-empty stored list.
        if (PrefsHelper.getActive(context) == 1
                && PrefsHelper.getAdsListActive(context) == 1
                && json != null && !json.equals("")) {
            // The counter is read here but incremented and saved only when a dialog is shown.
            int counter = PrefsHelper.getCurAdsType(context);

                try {
                    json = ConfigCodec.decode(json);
                    if (json != null && !json.equals("")) {
                        List<AppInfo> apps = AppListParser.parseAppList(json);
                        if (apps != null && apps.size() > 0) {
                            // 1 shows the exit button. Its click casts context to Activity, which
                            // throws ClassCastException for any other Context.
                            AppListDialog appListDialog = new AppListDialog(context, 1, new DialogActionListener() {
                                @Override
                                public void onAction(int id) {
                                    if (id == R.id.exit) {
                                        ((Activity) context).finish();
                                    }
                                }
                            });
                            appListDialog.show();
                            counter++;
                            PrefsHelper.setCurAdsType(context, counter);
                            shown = true;
                        } else {
                            shown = false;
                        }
                    } else {
                        shown = false;
                    }
                } catch (Exception e) {
                    // Any decode or parse failure returns false without showing anything.
                    e.printStackTrace();

                    shown = false;
                }
        } else {
            shown = false;
        }
        return shown;
    }
}
