/*
 * Runnable that performs one HTTP request, chosen by requestType, and stores the outcome through
 * PrefsHelper. Types 0 and 1 POST the encoded payload as form field "config" and read the "data"
 * field of the JSON reply. Type 0 decodes that field and writes the config values; type 1 stores
 * it still encoded as the app list. Any other type sends a plain GET and records only the status
 * code. Every exception is printed and swallowed, so the caller gets neither result nor error
 * back.
 */
package lorbefen.yourapps.configlibrary.g.a;

import android.content.Context;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import lorbefen.yourapps.configlibrary.prefs.PrefsHelper;
import lorbefen.yourapps.configlibrary.g.b.ConfigCodec;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestTask implements Runnable {

	private String url;
	private Context context;
	private OkHttpClient client;
	private String payload;
	private int requestType; //action: 0-config, 1-app list, other-store availability check

	private final String tag = "TASK";

	public RequestTask(Context context, String url, String payload, int action) {

		this.url = url;
		this.context = context;
		this.client = new OkHttpClient();
		this.payload = payload;
		this.requestType = action;
	}

	@Override
	public void run() {

		try {

			switch (requestType) {
			case 0:
			case 1:

				// build post body
				RequestBody postBody = new FormEncodingBuilder()
						.add("config", payload).build();

				// build request object
				Request request = new Request.Builder()
						.url(url)
						.post(postBody)
						.build();

				// send request
				Response response = client.newCall(request).execute();

				// return result
				if (!response.isSuccessful()) {
					// The body is closed before throwing to release the response; the catch below
					// then swallows the IOException.
					response.body().close();
					throw new IOException("Unexpected code " + response);
				}

				String result = response.body().string();
				JSONObject resultObject = new JSONObject(result);
				// optString returns "" when "data" is absent. Type 0 then fails inside decode, and
				// type 1 stores an empty list.
				String result_encrypted = resultObject.optString("data");

				switch (requestType) {
				case 0:
					applyConfig(ConfigCodec.decode(result_encrypted));
					break;
				case 1:
					PrefsHelper.setCampAds(context, result_encrypted);
					break;
				}

				break;
			default:

				// A separate client with 10-second connect and read timeouts, shadowing the field.
				OkHttpClient client = new OkHttpClient();
				client.setConnectTimeout(10, TimeUnit.SECONDS);
				client.setReadTimeout(10, TimeUnit.SECONDS);

				Request myRequest = new Request.Builder().url(url)
						.build();
				Response myResponse = client.newCall(myRequest).execute();
				int status = myResponse.code();
				// Only the status matters, so the body is closed unread; a 404, for example, is
				// stored as 404.
				myResponse.body().close();
				PrefsHelper.setAppAvailable(context, status);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * optInt and optString give 0 and "" for absent keys, so a missing key overwrites the stored
	 * value with 0 or "". ads_list_active is written through both setOwnerActive and
	 * setAdsListActive.
	 */
	private void applyConfig(String json) throws JSONException {
		JSONObject data = new JSONObject(json);
		PrefsHelper.setActive(context, data.optInt("ads_active"));
		PrefsHelper.setDuration(context, data.optInt("duration_show"));
		PrefsHelper.setShowRate(context, data.optInt("show_rate"));
		PrefsHelper.setOwnerActive(context, data.optInt("ads_list_active"));

		PrefsHelper.setGoogleActive(context, data.optInt("gg_active"));
		PrefsHelper.setFbActive(context, data.optInt("fb_active"));

		// google ads keys
		PrefsHelper.setGoogleBanner(context, data.optString("gg_banner_id"));
		PrefsHelper.setGoogleInterstitial(context,
				data.optString("gg_full_id"));
		PrefsHelper.setAdsListActive(context,
				data.optInt("ads_list_active"));

		JSONObject native_obj = data.optJSONObject("gg_native_id");
		// When the nested native object is absent, the stored native id is left unchanged.
		if (native_obj != null) {
			PrefsHelper.setGoogleNativeId(context,
					native_obj.optString("id"));
		}

		// facebook ads keys
		PrefsHelper.setFbBanner(context, data.optString("fb_banner_id"));
		PrefsHelper.setFbInterstitial(context, data.optString("fb_full_id"));
		PrefsHelper.setFbNative(context, data.optString("fb_native_id"));
	}
}
