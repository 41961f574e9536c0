package com.ralvinex.net;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class JsonParser {
	private static JSONObject parseObject(String data) {
		JSONObject json = null;
		try {
			JSONTokener tokener = new JSONTokener(data.toString());
			json = (JSONObject) tokener.nextValue();
		} catch (Throwable t) {
			
		}
		return json;
	}
	
	public static String getString(String data, String objName) {
		String result = "";
		JSONObject dataJson;
		if ((dataJson = parseObject(data)) != null) {
			try {
				result = dataJson.get(objName).toString();
			} catch (Throwable t) {
				
			}
		}
		return result;
	}
	
	public static int getInt(String data, String objName) {
		JSONObject json;
		if ((json = parseObject(data)) != null) {
			try {
				return json.getInt(objName);
			} catch (JSONException e) {
				return -1;
			}
		}
		return -1;
	}
}
