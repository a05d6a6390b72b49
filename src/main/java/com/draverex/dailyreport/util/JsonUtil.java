package com.draverex.dailyreport.util;

import com.draverex.dailyreport.http.TocRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

	/**
	 * Reads the string array held under the key; throws when the key is missing.
	 */
	public static List<String> getStringList(JSONObject jsonObj, String key) throws JSONException {
		// getJSONArray also throws when the value is present but is not an array.
		return TocRequest.getStrings(jsonObj.getJSONArray(key));
	}
}
