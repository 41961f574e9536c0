/*
 * Maps a JSON array of objects onto new instances of a class by reflection, filling only its
 * String fields.
 */
package com.ralvinex.utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.lang.reflect.Field;

public final class JsonArrayParser {

	/**
	 * Builds one {@code clazz} (no-arg constructor) per object of the JSON array and copies each
	 * key's value, as a string, into the String field of the same name. Returns an empty array when
	 * the text is not such an array.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T[] parseArray(String json, Class<T> clazz) {
		try {
			JSONArray array = new JSONArray(json);
			// The result is sized from the JSON length up front, so either every slot is filled or
			// the whole call ends in the catch.
			T[] result = (T[]) Array.newInstance(clazz, array.length());
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				result[i] = clazz.newInstance();
				for (Field field : clazz.getDeclaredFields()) {
					// Non-String fields, inherited fields and keys with no matching field are
					// skipped, and a field whose key is absent keeps its constructor value;
					// getString also turns numbers into text, so {"id":5} sets id to "5".
					if (field.getType() == String.class && object.has(field.getName())) {
						field.setAccessible(true);
						field.set(result[i], object.getString(field.getName()));
					}
				}
			}
			return result;
		} catch (Exception e) {
			// Bad JSON, a non-object element or a class without an accessible no-arg constructor
			// all discard any partial result and give length 0.
			return (T[]) Array.newInstance(clazz, 0);
		}
	}
}
