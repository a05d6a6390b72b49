package com.draverex.dailyreport.util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

	/**
	 * Reads the string array held under the key; throws when the key is missing.
	 */
	public static List<String> getStringList(JSONObject jsonObj, String key) throws JSONException {
		JSONArray array = jsonObj.getJSONArray(key);
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getString(i));
		}
		return list;
	}
}
