package com.valdalin.haad;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every getter first looks up key_suffix, then the plain key, then the default. With suffix "KR",
 * "CPC_ORDER_KR" overrides "CPC_ORDER".
 */
public class OptionReader {
	final String suffix;
	
	public OptionReader(String suffix) {
		this.suffix = suffix;
	}
	
	public int getInt(JSONObject option, String key, int defaultValue)
	{
		String localKey = key + "_" + suffix;
		// If the localised value is present but not numeric, optInt yields the plain-key value or
		// the default instead.
		defaultValue = option.optInt(localKey, option.optInt(key, defaultValue));		
		return defaultValue;
	}
	
	public long getLong(JSONObject option, String key, long defaultValue)
	{
		String localKey = key + "_" + suffix;
		defaultValue = option.optLong(localKey, option.optLong(key, defaultValue));		
		return defaultValue;
	}
	
	public String getString(JSONObject option, String key, String defaultValue)
	{
		String localKey = key + "_" + suffix;
		defaultValue = option.optString(localKey, option.optString(key, defaultValue));		
		return defaultValue;
	}

	/**
	 * Returns null when neither key holds an array, so callers must check for null.
	 */
	public JSONArray getJSONArray(JSONObject option, String key)
	{
		String localKey = key + "_" + suffix;
		JSONArray defaultValue = option.optJSONArray(localKey);
		if(defaultValue == null) {
			defaultValue = option.optJSONArray(key);
		}
		return defaultValue;
	}
	
	public boolean getBoolean(JSONObject option, String key, boolean defaultValue)
	{
		String localKey = key + "_" + suffix;
		defaultValue = option.optBoolean(localKey, option.optBoolean(key, defaultValue));		
		return defaultValue;
	}
		
	public JSONObject getJSONObject(JSONObject option, String key)
	{
		String localKey = key + "_" + suffix;
		JSONObject defaultValue = option.optJSONObject(localKey);
		if(defaultValue == null) {
			defaultValue = option.optJSONObject(key);
		}
		return defaultValue;
	}
}
