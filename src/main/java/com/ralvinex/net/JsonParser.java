/*
 * Reads one field from JSON text and never throws: text that is not a JSON object, or a missing
 * key, gives "" from getString and -1 from getInt.
 */
package com.ralvinex.net;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class JsonParser {
	private static JSONObject parseObject(String data) {
		JSONObject json = null;
		try {
			JSONTokener tokener = new JSONTokener(data);
			// A top-level array or other non-object value throws ClassCastException here, which
			// the catch turns into a null result.
			json = (JSONObject) tokener.nextValue();
		} catch (Throwable t) {
			
		}
		return json;
	}
	
	public static String getString(String data, String key) {
		String result = "";
		JSONObject dataJson;
		if ((dataJson = parseObject(data)) != null) {
			try {
				result = dataJson.get(key).toString();
			} catch (Throwable t) {
				
			}
		}
		return result;
	}
	
	public static int getInt(String data, String key) {
		JSONObject json;
		if ((json = parseObject(data)) != null) {
			try {
				return json.getInt(key);
			} catch (JSONException e) {
				return -1;
			}
		}
		return -1;
	}
}
