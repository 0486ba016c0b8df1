/*
 * Joins the "w" string of the first "cw" entry for each element of the "ws" array into one string.
 * If any step throws, the stack trace is printed and only the text gathered so far is returned,
 * which is empty when parsing fails at once.
 */
package net.velnetro.lndspd.app.utils.json;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonParser {

	public static String extractWords(String json) {
		StringBuffer sb = new StringBuffer();

		try {
			JSONTokener tokener = new JSONTokener(json);
			JSONObject joResult = new JSONObject(tokener);

			JSONArray words = joResult.getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray items = words.getJSONObject(i).getJSONArray("cw");
				JSONObject obj = items.getJSONObject(0);
				sb.append(obj.getString("w"));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return sb.toString();
	}
}
