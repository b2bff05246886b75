/*
 * Turns list JSON into AppInfo objects, one per element of "app_list", in array order.
 */
package lorbefen.yourapps.configlibrary.g.b;

import java.util.ArrayList;
import java.util.List;

import lorbefen.yourapps.configlibrary.f.AppInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppListParser {

    /**
     * Throws if the text is not a JSON object or an element is not an object. A missing or empty
     * array gives an empty list, never null.
     */
    public static List<AppInfo> parseAppList(String json) throws JSONException {
        List<AppInfo> list = new ArrayList<>();

        JSONObject response = new JSONObject(json);
        if (response != null) {
            JSONArray array = response.optJSONArray("app_list");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);

                    AppInfo app = new AppInfo();
                    // optString fills absent text fields with "".
                    app.title = object.optString("title");
                    app.description = object.optString("des");
                    app.iconUrl = object.optString("icon");
                    app.packageName = object.optString("pk_name");
                    app.shortDescription = object.optString("short");
                    // An absent rate gives NaN from optDouble, which stays NaN after the cast.
                    app.rating = (float) object.optDouble("rate");

                    list.add(app);
                }
            }
        }
        return list;
    }
}
