/*
 * Reads typed values from a JSON option object, preferring the key with the country-code suffix
 * over the plain key. For example, with suffix US, getInt for CPC_HEIGHT_MARGIN returns
 * CPC_HEIGHT_MARGIN_US when present, otherwise CPC_HEIGHT_MARGIN, otherwise the default.
 */
package com.valdalin.haad;

import org.json.JSONArray;
import org.json.JSONObject;

public class OptionReader {
	final String suffix;
	
	public OptionReader(String suffix) {
		this.suffix = suffix;
	}
	
	public int getInt(JSONObject option, String key, int defaultValue)
	{
		String localKey = key + "_" + suffix;
		// A suffixed value that is present but not numeric also falls back, because the plain
		// key's lookup is passed as the fallback to optInt.
		return option.optInt(localKey, option.optInt(key, defaultValue));		
	}
	
	public long getLong(JSONObject option, String key, long defaultValue)
	{
		String localKey = key + "_" + suffix;
		return option.optLong(localKey, option.optLong(key, defaultValue));		
	}
	
	public String getString(JSONObject option, String key, String defaultValue)
	{
		String localKey = key + "_" + suffix;
		return option.optString(localKey, option.optString(key, defaultValue));		
	}

	/**
	 * Returns null when neither key holds an array, so callers must check the result;
	 * getJSONObject behaves the same way.
	 */
	public JSONArray getJSONArray(JSONObject option, String key)
	{
		String localKey = key + "_" + suffix;
		JSONArray array = option.optJSONArray(localKey);
		if(array == null) {
			array = option.optJSONArray(key);
		}
		return array;
	}
	
	public boolean getBoolean(JSONObject option, String key, boolean defaultValue)
	{
		String localKey = key + "_" + suffix;
		return option.optBoolean(localKey, option.optBoolean(key, defaultValue));		
	}
		
	public JSONObject getJSONObject(JSONObject option, String key)
	{
		String localKey = key + "_" + suffix;
		JSONObject object = option.optJSONObject(localKey);
		if(object == null) {
			object = option.optJSONObject(key);
		}
		return object;
	}
}
