/*
 * Stores string settings keyed by name, filled from a JSON array of objects with "k" and "v"
 * fields and read through typed getters. load replaces all earlier entries; an element that is not
 * an object or has no "k" is logged and skipped, a missing "v" is stored as an empty string, and a
 * repeated key keeps the last value.
 */
package kr.co.sysavan.peppapig1.ko_base.store;

import android.util.Log;

import java.util.HashMap;

import kr.co.sysavan.sspatcher.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppConfig {

	public static class Codes
	{
		public static final int FIRST = 1;
		public static final int SECOND = 2;
	}

	public static final String SHOW_CAROL_NOTICE = "show_carol_notice";
	public static final String KAKAO_GIFT_PREFIXES = "kakaogiftprefixes";
	public static final String STORE_MARK = "store_mark";
    
	static final String TAG = "ConfigMap";
	
	protected HashMap<String, String> values = new HashMap<String, String>();

	/**
	 * The default applies only when the key is absent; a present but non-numeric value makes
	 * getIntValue throw NumberFormatException.
	 */
	public int getInt(String key, int defaultValue) {
		if (values.get(key) != null) {
			return getIntValue(key);
		}
		else {
			return defaultValue;
		}
	}
	
	public String getString(String key) {
		return values.get(key);
	}

	public String getStringOrDefault(String key, String defaultValue) {
		String value = values.get(key);
		if (value != null) {
			return value;
		}
		else {
			return defaultValue;
		}
	}
	
	public void load(JSONArray jsonArray)
	{
		this.values.clear();
		for( int i = 0; i < jsonArray.length(); i++ )
		{
			try 
			{
				JSONObject obj = jsonArray.getJSONObject(i);
				if (obj!=null)
				{
					String k = obj.getString("k");
					String v = obj.optString("v", "");
					
					this.values.put(k, v);
					Logger.debug(TAG, String.format("%s = %s", k,v));
				}
			} 
			catch (Exception e) {
				Log.e(TAG, "", e);
			}
		}
	}
	
	public int getIntValue(String key) {
		return Integer.parseInt(values.get(key));
	}

	public boolean contains(String key) {
		
		return values.containsKey(key);
	}
	
	/**
	 * Splits on commas, e.g. "a,b" gives ["a", "b"]; an absent key gives an empty array, while an
	 * empty stored value gives one empty string.
	 */
	public String[] getStringArray(String key) {
		String stringValue = getString(key);
		if (stringValue == null) {
			return new String[0];
		}
		else {
			return stringValue.split(",");
		}
	}
}
