package lorbefen.yourapps.configlibrary.g.b;

import org.json.JSONException;
import org.json.JSONObject;

public class PayloadBuilder {

	/**
	 * Builds request JSON with keys type, pk and time. A null package name becomes the text "null"
	 * through the string concatenation.
	 */
	public static String buildPayload(String type, String packageName, String time) throws JSONException {
		
		// build json
		JSONObject obj = new JSONObject();
		obj.put("type", type);
		obj.put("pk", "" + packageName);
		obj.put("time", time);
		
		return obj.toString();
	}
}
