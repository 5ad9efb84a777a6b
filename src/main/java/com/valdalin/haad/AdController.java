/*
 * Coordinates banner (CPC) and interstitial (CPM) ads across several ad network adapters, moving
 * to the next network in a configured order when one fails. The constructor reads a JSON option
 * object into the static AdConfig IDs and into the two provider orders, with country-specific keys
 * resolved through OptionReader, and then sizes the banner layout. Work is posted as Runnables on
 * a main-looper Handler. Adapters report back through onBannerResult and onInterstitialResult,
 * which advance cpcIndex or cpmIndex and post the next attempt. Interstitials are throttled by a
 * persisted last-success time and abandoned after a show timeout, and AdFailListener is called
 * when an interstitial attempt ends, whether it gave up or reported SUCCESS.
 */
package com.valdalin.haad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import com.valdalin.haad.adapter.AdMobProvider;
import com.valdalin.haad.adapter.AdmixerProvider;
import com.valdalin.haad.adapter.CaulyProvider;

public class AdController {
	/**
	 * Called from tryShowCpm, showCpmRunnable and onInterstitialResult in several cases: inside
	 * the reshow interval, below MIN_API_LEVEL, after a full lap of failing providers, after the
	 * show timeout, and also after a SUCCESS result.
	 */
	public static interface AdFailListener {
		public void onAdFailed();
	}
	
	public static final String LOG_TAG = "HaadCtrl";
	
	/**
	 * Below this SDK level, showCpc and preloadInterstitial do nothing, and tryShowCpm reports
	 * failure instead of posting.
	 */
	static final int MIN_API_LEVEL = 9;
	
	public static final String CAULY_PROVIDER = "cauly";
	public static final String TAD_PROVIDER = "tad";
	public static final String ADMOB_PROVIDER = "admob";
	public static final String ADMIXER_PROVIDER = "admixer";
	// CPM - interstitial ad order
	public static final String CPM_ORDER_KEY = "CPM_ORDER";
	/**
	 * JSON array of provider names for banners, tried in order. It is ignored when
	 * CPC_PERCENT_ORDER_USE is true.
	 */
	public static final String CPC_ORDER_KEY = "CPC_ORDER";
	// CPC percent json {"admob":100,"cauly":70,"tad":20}
	public static final String CPC_PERCENT_KEY = "CPC_PERCENT";
	/**
	 * When true, the banner order is drawn at random from the CPC_PERCENT weights instead of being
	 * read from CPC_ORDER.
	 */
	public static final String CPC_PERCENT_ORDER_USE_KEY = "CPC_PERCENT_ORDER_USE";
	// minimum interval between CPM shows, sec
	public static final String CPM_RESHOW_MIN_INTERVAL_SEC_KEY = "CPM_RESHOW_MIN_INTERVAL_SEC";
	/**
	 * Window in seconds, counted from showInterstitial, during which failed interstitial providers
	 * may still be retried.
	 */
	public static final String CPM_SHOW_TIMEOUT_SEC_KEY = "CPM_SHOW_TIMEOUT_SEC";
	/**
	 * When true, the parsed CPM order is shuffled once at construction.
	 */
	public static final String CPM_ORDER_RANDOM_KEY = "CPM_ORDER_RANDOM";
	
	public static final String CAULY_APPCODE_KEY = "CAULY_APPCODE";
	public static final String ADMOB_UNIT_ID_KEY = "ADMOB_UNIT_ID";
	public static final String ADMOB_UNIT_ID_CPC_KEY = "ADMOB_UNIT_ID_CPC";
	public static final String ADMOB_UNIT_ID_CPM_KEY = "ADMOB_UNIT_ID_CPM";
	public static final String ADMOB_USE_PROGRESSDLG_KEY = "ADMOB_USE_PROGRESSDLG";
	/**
	 * Pixels added to the computed banner height.
	 */
	public static final String CPC_HEIGHT_MARGIN_KEY = "CPC_HEIGHT_MARGIN";	
	public static final String ADMIXER_ID_KEY = "ADMIXER_ID";
	
	public static final String ADLIB_ID_KEY = "ADLIB_ID";
	public static final String ADLIB_USE_DLG_CPM_KEY = "ADLIB_USE_DLG_CPM";
	
	/**
	 * Shared fallback that fills TAD_ID_CPC when that value ends up empty. TAD_ID_CPM in turn
	 * falls back to TAD_ID_CPC.
	 */
	public static final String TAD_ID_KEY = "TAD_ID";
	public static final String TAD_ID_CPC_KEY = "TAD_ID_CPC";
	public static final String TAD_ID_CPM_KEY = "TAD_ID_CPM";
	/**
	 * Alternate key for the TAD interstitial ID. TAD_ID_CPM_KEY is read after it, so
	 * TAD_ID_CPM_KEY wins when both are present.
	 */
	public static final String TAD_CPM_ID_KEY = "TAD_CPM_ID";
	
	/**
	 * Names accepted while parsing the order options; any other entry is dropped. A name in this
	 * set that has no branch in createProvider is still queued, and it is skipped at creation time
	 * through the exception that createProvider throws.
	 */
	static final HashSet<String> PROVIDER_NAMES = new HashSet<String>();
	
	static {
		PROVIDER_NAMES.add(ADMOB_PROVIDER);
		PROVIDER_NAMES.add(CAULY_PROVIDER);
		PROVIDER_NAMES.add(TAD_PROVIDER);
		PROVIDER_NAMES.add(ADMIXER_PROVIDER);
	}

	Activity activity = null;
	Handler handler = null;
	
	HashSet<String> providerNames = new HashSet<String>();
	HashMap<String, Float> providerRatios = new HashMap<String, Float>();
	/**
	 * Banner provider names in try order. cpcIndex points at the current name and wraps back to 0
	 * after the last one.
	 */
	ArrayList<String> cpcOrder = new ArrayList<String>();
	/**
	 * Interstitial provider names in try order. cpmIndex points at the current name and wraps back
	 * to 0 after the last one.
	 */
	ArrayList<String> cpmOrder = new ArrayList<String>();
	
	int cpcIndex = 0;
	int cpmIndex = 0;
	
	/**
	 * Adapter results are acted on only when they come from the exact instance held here. The
	 * clear methods destroy the adapter and null the field.
	 */
	AdProvider cpcProvider = null;
	AdProvider cpmProvider = null;
		
	/**
	 * This is only the value used before options are read. When an option object is given,
	 * loadOptions replaces it with the configured value, or with 600 if the key is missing.
	 */
	long cpmReshowMinIntervalSec = 5;
	/**
	 * Restored from the "haad" SharedPreferences and saved there on success, so the reshow
	 * interval still applies across process restarts.
	 */
	long lastInterstitialSuccessTime = 0;
	/**
	 * Set on banner success and at the start of each lap (when cpcIndex is 0). onBannerResult uses
	 * it to detect a lap that failed within 10 s.
	 */
	long lastBannerSuccessTime = 0;
	long cpmShowTimeoutSec = 10;
	/**
	 * Set by showInterstitial. isCpmTimedOut measures the timeout from this point.
	 */
	long lastCpmShowTime = 0;
	AdFailListener failListener = null;
	RelativeLayout bannerLayout;
	int cpcHeightMargin = 12;
	
	/**
	 * Counts consecutive full laps of failed preloads. Each lap adds 5 s to the preload retry
	 * delay, and the count resets on a SUCCESS result.
	 */
	int preloadRetryCount = 0; 
	
	OptionReader optionReader;
	
	// wrapper constructor
	public AdController(Activity activity, RelativeLayout cpcLayout, JSONObject option)
	{
		this(activity, cpcLayout, null, option);
	}
	
	public AdController(
			Activity activity, 
			RelativeLayout cpcLayout,
			RelativeLayout cpmLayout, // not used anymore
			JSONObject option)
	{
		// The Handler uses the main looper, so every posted Runnable, along with the index and
		// provider fields it changes, runs on the UI thread.
		this.handler = new Handler(Looper.getMainLooper());
		this.activity = activity;
		this.bannerLayout = cpcLayout;

        SharedPreferences preferences = this.activity.getSharedPreferences("haad", Activity.MODE_PRIVATE);
        this.lastInterstitialSuccessTime = preferences.getLong("last_interstitial_success_time", 0);
		
        // 국가코드값
		String countryCode = getCountryCode(activity);
		
		// The country code becomes the key suffix. For example, CPC_ORDER_US overrides CPC_ORDER
		// on a device whose locale country is US. optionReader must exist before loadAdConfig and
		// loadOptions run, and loadOptions must set cpcHeightMargin before adjustBannerHeight
		// reads it.
		optionReader = new OptionReader(countryCode);
		
		loadAdConfig(option);
		
		loadOptions(option);
		adjustBannerHeight();
	}
	
	
	/**
	 * Returns the upper-cased country of the resource configuration's locale. Any failure is
	 * logged and yields an empty string.
	 */
	public static String getCountryCode(Context context)
	{
		String countryCode = "";
		
		try {
			countryCode = context.getResources().getConfiguration().locale.getCountry().toUpperCase(Locale.US);
		}catch(Exception e) {
			Log.e(LOG_TAG, "", e);
		}
	
		return countryCode;
	}

	/**
	 * Lines are joined without separators and parsed as a single JSON object. Any read or parse
	 * error returns null, and passing null to the constructor makes loadAdConfig and loadOptions
	 * skip option parsing.
	 */
	public static JSONObject loadOptionFromRaw(Context context, int rawResourceId)
	{
		JSONObject result = null;
		
		try {
			InputStream is = context.getResources().openRawResource(rawResourceId);
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
	    
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			br.close();
		
			result = new JSONObject(sb.toString());
		} catch (Exception e) {
			Log.e(LOG_TAG, "getOptionFromRawResource() error", e);
		}
		
		return result;
	}
	
	/**
	 * Entries that are unknown names or not strings are dropped one by one. Any other error ends
	 * parsing at the outer catch, and the orders keep whatever was added before it.
	 */
	private void loadOptions(JSONObject option)
	{
		if(option != null) {
			try {
				JSONArray cpmOrder = optionReader.getJSONArray(option, CPM_ORDER_KEY);
				JSONArray cpcOrder = optionReader.getJSONArray(option, CPC_ORDER_KEY);
				JSONObject cpcPercentObject = optionReader.getJSONObject(option, CPC_PERCENT_KEY);
				boolean cpcPercentOrderUse = optionReader.getBoolean(option, CPC_PERCENT_ORDER_USE_KEY, false);
				// The default here is 600, not the field's initial 5, when the key is absent.
				this.cpmReshowMinIntervalSec = optionReader.getLong(option, CPM_RESHOW_MIN_INTERVAL_SEC_KEY, 600);
				boolean cpmOrderRandom = optionReader.getBoolean(option, CPM_ORDER_RANDOM_KEY, false);
				this.cpmShowTimeoutSec = optionReader.getLong(option, CPM_SHOW_TIMEOUT_SEC_KEY, cpmShowTimeoutSec);
				this.cpcHeightMargin = optionReader.getInt(option, CPC_HEIGHT_MARGIN_KEY, cpcHeightMargin);
				
				if(cpmOrder != null) 
				{
					for(int i = 0; i < cpmOrder.length(); ++i)
					{
						try {
							String providerName = cpmOrder.getString(i).trim().toLowerCase(Locale.US);
							if(isSupportedProvider(providerName)) {
								this.cpmOrder.add(providerName);
							}
						} catch(Exception e) { }
					}
					if(cpmOrderRandom) {
						Collections.shuffle(this.cpmOrder);
					}
				}

				if(cpcPercentOrderUse == false) {
					// When neither the suffixed nor the plain CPC_ORDER key holds an array,
					// cpcOrder is null here. length() then throws, the outer catch ends parsing,
					// and the banner order stays empty.
					for(int i = 0; i < cpcOrder.length(); ++i)
					{
						try {
							String providerName = cpcOrder.getString(i).trim().toLowerCase(Locale.US);
							if(isSupportedProvider(providerName)) {
								this.cpcOrder.add(providerName);
							}
						} catch(Exception e) { }
					}
				} else {
					// percentage
					if(cpcPercentObject != null)
					{
						HashMap<String, Integer> percent = new HashMap<String,Integer>();
						Iterator keys = cpcPercentObject.keys();
						while(keys.hasNext()) {
							try {
								String key = String.valueOf(keys.next());
								int value = cpcPercentObject.optInt(key, 0);
								key = key.trim().toLowerCase(Locale.US);
								// Weights of zero or less, or non-numeric weights, are dropped.
								// This keeps totalPercent above zero, which random.nextInt
								// requires.
								if(isSupportedProvider(key) && value > 0) {
									percent.put(key, value);
								}
							} catch(Exception e) { }
						}
						Random random = new Random();
						// Weighted draw without replacement: each pass picks one provider with
						// probability weight/total, appends it and removes it. Example with admob
						// 100, cauly 70 and tad 20: the total is 190. If admob comes first in map
						// iteration, a draw of 150 skips admob (150 - 100 = 50), and the next
						// entry takes it if its weight exceeds 50. The following pass draws from
						// the remaining total.
						while(percent.isEmpty() == false) {
							int totalPercent = 0;
							for(Integer value : percent.values()) {
								totalPercent += value;
							}
							int draw = random.nextInt(totalPercent);
							for(Map.Entry<String,Integer> entry : percent.entrySet()) {
								if(draw < entry.getValue()) {
									this.cpcOrder.add(entry.getKey());
									// The break right after remove leaves the for-each before its
									// iterator is used again, so no
									// ConcurrentModificationException occurs. Because draw is
									// always below the total, each pass removes exactly one entry
									// and the while loop ends.
									percent.remove(entry.getKey());
									break;
								}
								draw -= entry.getValue();
							}
						}
					}
				}
				
								
			} catch (Exception e)
			{
				Log.e(LOG_TAG, "Option Error!", e);
			}
		}
		if(AdConfig.TEST_MODE)
		{
			Log.i(LOG_TAG, "CPC_ORDER");
			for(String name : this.cpcOrder) {
				Log.i(LOG_TAG, " - " + name);
			}
			Log.i(LOG_TAG, "CPM_ORDER");
			for(String name : this.cpmOrder) {
				Log.i(LOG_TAG, " - " + name);
			}			
		}
	}
		
	private boolean isSupportedProvider(String name)
	{
		if(PROVIDER_NAMES.contains(name.toLowerCase(Locale.US))) {
			return true;
		}
		return false;
	}
	
	/**
	 * getLayoutParams returns null for a layout that never had params set, so bannerLayout is
	 * expected to already be in a view hierarchy. Below SDK 13 the older getWidth and getHeight
	 * calls are used instead of getSize.
	 */
	@SuppressLint("NewApi")
	private void adjustBannerHeight()
	{
		WindowManager wm = (WindowManager)activity.getApplicationContext().getSystemService(Activity.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int width = 0;
		int height = 0;
		if(Build.VERSION.SDK_INT < 13) {
			height = display.getHeight();
			width = display.getWidth();
		} else {
			Point size = new Point();
			display.getSize(size);
			width = size.x;
			height = size.y;
		}

		Log.i(LOG_TAG, "display w:" + width + " h:" + height);
		
		// 긴 변의 10% + 여백
		int bannerheight;
		// Example: a 1080x1920 portrait screen gives 1920 / 10 + 12 = 204 px.
		if(height > width) {
			bannerheight = height / 10 + cpcHeightMargin;
		} else {
			bannerheight = width / 10 + cpcHeightMargin;
		}
		
		if(bannerLayout != null) {		
			ViewGroup.LayoutParams layoutParams = bannerLayout.getLayoutParams();
			if(layoutParams.height != bannerheight) {
				layoutParams.height = bannerheight;
			}
			bannerLayout.setLayoutParams(layoutParams);
		}
	}
	
	/**
	 * Pending preload and show tasks are cancelled first, so only one interstitial attempt is
	 * queued. Example: with a 600 s interval and a success 300 s ago, timeAfterSuccess is 300000,
	 * which is below 600000, so the listener is told at once and nothing is shown.
	 */
	private void tryShowCpm()
	{
		if(handler != null) {
			handler.removeCallbacks(preloadRunnable);
			handler.removeCallbacks(showCpmRunnable);
			long timeAfterSuccess = System.currentTimeMillis() - this.lastInterstitialSuccessTime;
			if(timeAfterSuccess < (this.cpmReshowMinIntervalSec * 1000)) {
				// Interstitial 은 일정 시간이 안지나면 재시도 하지 않는다.
				if(failListener != null) {
					failListener.onAdFailed();
				}
			} else if(Build.VERSION.SDK_INT >= MIN_API_LEVEL) {
				handler.post(showCpmRunnable);
			} else {
				if(failListener != null) {
					failListener.onAdFailed();
				}
			}
		}
	}
	
	public Handler getHandler()
	{
		return this.handler;
	}
	
	/**
	 * Throws for names without a branch here, so each caller moves on to its next provider.
	 */
	protected AdProvider createProvider(String providerName)
	{
		AdProvider provider = null;
		
		if(ADMOB_PROVIDER.equalsIgnoreCase(providerName)) {
			provider = new AdMobProvider(this);
		} else if(CAULY_PROVIDER.equalsIgnoreCase(providerName)) {
			provider = new CaulyProvider(this);
		} else if(ADMIXER_PROVIDER.equalsIgnoreCase(providerName)) {
			provider = new AdmixerProvider(this);
		} else {
			throw new IllegalArgumentException("unsupported provider " + providerName);
		}
		return provider;
	}
	
	public void setCpmReshowMinIntervalSec(long seconds) {
		this.cpmReshowMinIntervalSec = seconds;
	}
	
	/**
	 * Forwards the host Activity's lifecycle to whichever adapters are currently held. The host
	 * calls this and onPause itself.
	 */
	public void onResume(Activity activity)
	{
		if(this.cpcProvider != null) {
			this.cpcProvider.resume(activity);
		}
		if(this.cpmProvider != null) {
			this.cpmProvider.resume(activity);
		}
	}
	
	@Deprecated
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
	{
	}
	
	public void setFailListener(AdFailListener listener) {
		this.failListener = listener;
	}
	
	/**
	 * On failure the adapter is destroyed, cpcIndex advances, and showCpc is posted again after
	 * 500 ms. The wait is 5000 ms instead when the index wrapped and the lap took less than 10 s
	 * since the last success or lap start.
	 */
	public void onBannerResult(AdProvider provider, AdResult result, HashMap<String,Object> param) 
	{
		Log.i(LOG_TAG, "onResultBanner " + result);
		
		if(provider == this.cpcProvider) {
			if(result != AdResult.SUCCESS) 
			{
				// banner fail

				this.clearCpcProvider();
				long delay = 500; // 0.5 초 대기후 재요청
				if(nextCpcProvider() == false) {
					// 모든 provider가 실패하고 다 돌았을 경우
					// 한 바퀴를 10초 안에 다 돌았으면 5초 쉰다.
					if(System.currentTimeMillis() - this.lastBannerSuccessTime < 10000) {
						Log.i(LOG_TAG, "onResultBanner : provider rotate done wait 3000ms");
						delay = 5000;
					}
				} 
				
				if(handler != null) {
					// The retry goes through showCpc, which removes any pending showCpcRunnable
					// first, so overlapping retries collapse into one.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							showCpc();
						}
					}, delay);
				}
				
			} else {
				this.lastBannerSuccessTime = System.currentTimeMillis();
			}			
		} else {
			Log.i(LOG_TAG, "onResultBanner received different..");
		}			
	}
	
	
	/**
	 * Writes into static AdConfig fields. Any key missing from the option keeps the current
	 * AdConfig value, and a null option changes only the TEST_MODE values.
	 */
	public void loadAdConfig(JSONObject option)
	{
		if(option != null) 
		try {
			AdConfig.CAULY_APPCODE = optionReader.getString(option, CAULY_APPCODE_KEY, AdConfig.CAULY_APPCODE);
			
			// The plain ADMOB_UNIT_ID only fills the CPC ID when that is still empty, and the CPM
			// ID then falls back to the CPC ID. Example: if the AdConfig IDs start empty and only
			// ADMOB_UNIT_ID is given, both CPC and CPM end up with that value.
			String ADMOB_UNIT_ID = optionReader.getString(option, ADMOB_UNIT_ID_KEY, AdConfig.ADMOB_UNIT_ID_CPC);
			
			AdConfig.ADMOB_UNIT_ID_CPC = optionReader.getString(option, ADMOB_UNIT_ID_CPC_KEY, AdConfig.ADMOB_UNIT_ID_CPC);
			AdConfig.ADMOB_UNIT_ID_CPM = optionReader.getString(option, ADMOB_UNIT_ID_CPM_KEY, AdConfig.ADMOB_UNIT_ID_CPM);
			if(AdConfig.ADMOB_UNIT_ID_CPC == null || AdConfig.ADMOB_UNIT_ID_CPC.length() == 0) {
				AdConfig.ADMOB_UNIT_ID_CPC = ADMOB_UNIT_ID;
			}
			if(AdConfig.ADMOB_UNIT_ID_CPM == null || AdConfig.ADMOB_UNIT_ID_CPM.length() == 0) {
				AdConfig.ADMOB_UNIT_ID_CPM = AdConfig.ADMOB_UNIT_ID_CPC;
			}
			AdConfig.ADMOB_USE_PROGRESSDLG = optionReader.getBoolean(option, ADMOB_USE_PROGRESSDLG_KEY, AdConfig.ADMOB_USE_PROGRESSDLG);
			
			AdConfig.ADMIXER_ID = optionReader.getString(option, ADMIXER_ID_KEY, AdConfig.ADMIXER_ID);
						
			String TAD_ID = optionReader.getString(option, TAD_ID_KEY, AdConfig.TAD_ID_CPC);
			AdConfig.TAD_ID_CPC = optionReader.getString(option, TAD_ID_CPC_KEY, AdConfig.TAD_ID_CPC);
			AdConfig.TAD_ID_CPM = optionReader.getString(option, TAD_CPM_ID_KEY, AdConfig.TAD_ID_CPM);
			// This key is read after TAD_CPM_ID_KEY, so it wins when both are present.
			AdConfig.TAD_ID_CPM = optionReader.getString(option, TAD_ID_CPM_KEY, AdConfig.TAD_ID_CPM);
			if(AdConfig.TAD_ID_CPC == null || AdConfig.TAD_ID_CPC.length() == 0) {
				AdConfig.TAD_ID_CPC = TAD_ID;
			}
			if(AdConfig.TAD_ID_CPM == null || AdConfig.TAD_ID_CPM.length() == 0) {
				AdConfig.TAD_ID_CPM = AdConfig.TAD_ID_CPC;
			}

		} catch(Exception e) {
			Log.e(LOG_TAG, "", e);
		}
		
		// In TEST_MODE these IDs are overwritten after option parsing, whatever the option said.
		if(AdConfig.TEST_MODE) 
		{
			AdConfig.CAULY_APPCODE = "CAULY-3DTEST";
			AdConfig.TAD_ID_CPC = "AXT002001";
			AdConfig.TAD_ID_CPM = "AXT003001";
		}
	}
	
	@Deprecated
	public boolean handleIntent(Activity activity, Intent intent)
	{
		return true;
	}
	
	//
	//
	// cpm
	//
	//
	public synchronized void clearCpcProvider() 
	{
		if(this.cpcProvider != null) {
			try { 
				this.cpcProvider.destroy(); 
			} catch(Throwable e) { Log.e(LOG_TAG, "", e); }
			this.cpcProvider = null;
		}
	}
	
	public void onPause(Activity activity)
	{
		if(this.cpcProvider != null) {
			this.cpcProvider.pause(activity);
		}
		if(this.cpmProvider != null) {
			this.cpmProvider.pause(activity);
		}
	}
	
	/**
	 * Acts only on results from the current cpmProvider. SUCCESS_PRE_INTERSTITIAL and SUCCESS
	 * record the persisted success time, and PRELOADED_INTERSTITIAL only marks the ad as ready.
	 * SUCCESS also sets clearCpm, so the adapter is destroyed and onAdFailed is called after a
	 * shown ad as well.
	 */
	public void onInterstitialResult(AdProvider provider, AdResult result, HashMap<String,Object> param) 
	{
		Log.i(LOG_TAG, "onResultInterstitial " + result);
		
		if(provider == this.cpmProvider) {
			
			boolean clearCpm = false;
			boolean recordSuccess = false;
			
			if(result == AdResult.SUCCESS_PRE_INTERSTITIAL) {
				recordSuccess = true;
			} else if(result == AdResult.PRELOADED_INTERSTITIAL) {
				recordSuccess = false;
				this.interstitialPreloaded = true;
			} else if(result == AdResult.SUCCESS) {
				recordSuccess = true;
				this.preloadRetryCount = 0;
				this.interstitialPreloaded = false;
				clearCpm = true;
			} else if(result == AdResult.PRELOAD_INTERSTITIAL_FAILED) {
				// A preload failure moves to the next provider at once. After a full lap the delay
				// is (laps - 1) * 5000 ms: lap 1 gives 0 ms, lap 2 gives 5000 ms, lap 3 gives
				// 10000 ms. nextCpmProvider has already destroyed the adapter, so preloadRunnable
				// creates the next one.
				long delay = 0; // ms
				if(nextCpmProvider() == false) {
					this.preloadRetryCount++;
					delay = Math.max(0,(preloadRetryCount-1) * 5000);
					Log.d(LOG_TAG, "retry preload delay time = " + delay);
				}
				if(handler != null) {
					handler.removeCallbacks(preloadRunnable);
					handler.postDelayed(preloadRunnable, delay);
				}
			} else {
				// Any other result counts as a show failure. The next provider is tried while the
				// show timeout has not passed; after a full lap or after the timeout, the attempt
				// gives up.
				if(nextCpmProvider() ) {
					// try next
					if(isCpmTimedOut() == false) {
						tryShowCpm();
					} else {
						clearCpm = true;
					}
				} else {
					// 로테이션상이면 바로 cpc 로 전환 
					clearCpm = true;
				}
			}
			
			// commit() writes synchronously on this thread. Persisting the time keeps the reshow
			// interval in force after a restart.
			if(recordSuccess) {
		        SharedPreferences preferences = activity.getSharedPreferences("haad", Activity.MODE_PRIVATE);
	        	SharedPreferences.Editor editor = preferences.edit();
	        	lastInterstitialSuccessTime = System.currentTimeMillis();
	        	editor.putLong("last_interstitial_success_time", lastInterstitialSuccessTime);
	        	editor.commit();
			}
			
			if(clearCpm) {
				clearCpmProvider();
				if(failListener != null) {
					failListener.onAdFailed();
				}				
			}
		} else {
			Log.i(LOG_TAG, "onResultInterstitial received different..");
		}
	}
	
	/**
	 * Also resets the preloaded flag, so isInterstitialPreloaded is false whenever no adapter is
	 * held here.
	 */
	public synchronized void clearCpmProvider() 
	{
		this.interstitialPreloaded = false;
		if(this.cpmProvider != null) {
			try { this.cpmProvider.destroy(); } catch(Throwable e) { Log.e(LOG_TAG, "", e); }
			this.cpmProvider = null;
		}
	}
		
	boolean interstitialPreloaded = false;
	
	/**
	 * If no adapter is held, this creates the one at cpmIndex, moving past names that
	 * createProvider rejects, and then asks it to preload; the outcome arrives through
	 * onInterstitialResult. A full lap of creation failures leaves cpmProvider null, and nothing
	 * is preloaded or scheduled again.
	 */
	Runnable preloadRunnable = new Runnable() {
		@Override
		public void run() {
			// 미리 로딩
			if(cpmProvider == null) {
				if(cpmIndex < cpmOrder.size()) {
					String providerName;
					while(true) {
						providerName = cpmOrder.get(cpmIndex);
						Log.i(LOG_TAG, "preload CPM - " + providerName);
						try {
							cpmProvider = createProvider(providerName);
							break;
						} catch(Throwable e) {
							Log.e(LOG_TAG, "preload CPM create Error - ", e);
							cpmProvider = null;
							if(nextCpmProvider() == false) {
								break;
							}
						}
					}
				}
			}
			
			if(cpmProvider != null) {
				try {
					cpmProvider.preload(activity);
				} catch(Throwable e) {
					Log.e(LOG_TAG, "preload CPM call error - ", e);
					if(handler != null) {
						handler.post(new Runnable(){
							@Override
							public void run() {
								// The field is read when this posted task runs, so the identity
								// check in onInterstitialResult matches the adapter held at that
								// time. The failure then follows the normal rotate-and-delay path.
								onInterstitialResult(cpmProvider, AdResult.PRELOAD_INTERSTITIAL_FAILED, null);
							}
						});
					}
				}
			}
		}
	};
	
	
	/**
	 * Reuses an adapter that was already preloaded and calls show on it. Otherwise it creates one
	 * the same way preloadRunnable does. An empty order, or a full lap of creation failures,
	 * reports failure to the listener.
	 */
	Runnable showCpmRunnable = new Runnable() {
		@Override
		public void run() {
			if(cpmProvider == null) {
				if(cpmIndex < cpmOrder.size()) {
					String providerName;
					while(true) {
						providerName = cpmOrder.get(cpmIndex);
						Log.i(LOG_TAG, "show CPM - " + providerName);
						try {
							cpmProvider = createProvider(providerName);
							break;
						} catch(Throwable e) {
							Log.e(LOG_TAG, "show CPM Error - ", e);
							// A creation failure, or a name with no provider class, moves to the next
							// provider. After a full lap, nothing is shown and the fail listener is told.
							if(nextCpmProvider() == false) {
								if(failListener != null) {
									failListener.onAdFailed();
								}
								break;
							}
						}
					}
				} else {
					// 사용 가능한 provider 없음
					if(failListener != null) {
						failListener.onAdFailed();
					}
				}
			}
			if(cpmProvider != null) {
				try {
					cpmProvider.show(activity);
				} catch(Throwable e) {
					Log.e(LOG_TAG, "show CPM Error - ", e);
					if(handler != null) {
						handler.post(new Runnable(){
							@Override
							public void run() {
								// When show throws, the next provider is tried. Retries stop after
								// a full lap or once the timeout counted from showInterstitial has
								// passed.
								if(nextCpmProvider() == false || isCpmTimedOut()) {
									// 모든 provider 실패 또는 시간 초과
									if(failListener != null) {
										failListener.onAdFailed();
									}
								} else {
									tryShowCpm();	
								}
							}
						});
					}
				}
			}
		}
	};
	
	//
	//
	// cpc
	//
	//
	Runnable showCpcRunnable = new Runnable() {
		@Override
		public void run() {

			clearCpcProvider();
			if(cpcIndex == 0) {
				lastBannerSuccessTime = System.currentTimeMillis();
			}
			if(cpcIndex >= cpcOrder.size()) {
				Log.d(LOG_TAG, "No avaiable CPC Ad Provider");
			} else {
				String providerName = cpcOrder.get(cpcIndex);
				Log.i(LOG_TAG, "show CPC - " + providerName);
				
				try {
					cpcProvider = createProvider(providerName);
					cpcProvider.showBanner(activity, bannerLayout);
				} catch(Throwable e)
				{
					Log.e(LOG_TAG, "show CPC Error - ", e);
					// post back
					boolean providerRotated = nextCpcProvider();
					long delay = 500;
					if(providerRotated == false) {
						 delay = 5000;
					}
					if(handler != null) {
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if(handler != null) {
									handler.post(showCpcRunnable);
								}
							}
						}, delay);
					}
				}
			}
		}
	};

	/**
	 * Call this ahead of showInterstitial. A later PRELOADED_INTERSTITIAL result sets the flag
	 * that isInterstitialPreloaded returns.
	 */
	public void preloadInterstitial()
	{
		if(handler != null && Build.VERSION.SDK_INT >= MIN_API_LEVEL) {
			handler.removeCallbacks(preloadRunnable);
			handler.post(preloadRunnable);
		}
	}
	public boolean isInterstitialPreloaded() 
	{
		return this.interstitialPreloaded;
	}
	
	/**
	 * When no preload has completed, nothing happens and the listener is not called either.
	 */
	public void showInterstitialIfPreloaded()
	{
		if(isInterstitialPreloaded()) {
			showInterstitial();
		}
	}
	
	/**
	 * The timeout window used by isCpmTimedOut starts here, before any provider is tried.
	 */
	public void showInterstitial()
	{
		lastCpmShowTime = System.currentTimeMillis();
		tryShowCpm();
	}

	/**
	 * Removing before posting leaves at most one pending showCpcRunnable.
	 */
	public void showCpc()
	{
		if(handler != null && Build.VERSION.SDK_INT >= MIN_API_LEVEL) {
			handler.removeCallbacks(showCpcRunnable);
			handler.post(showCpcRunnable);
		}
	}
	
	/**
	 * Advances cpcIndex and returns false when it wraps to 0, meaning the whole lap has been
	 * tried. Example with 3 providers: index 2 goes to 3, wraps to 0 and returns false. The
	 * current adapter is left for the caller to clear.
	 */
	boolean nextCpcProvider()
	{
		cpcIndex++;
		if(cpcIndex >= cpcOrder.size()) {
			cpcIndex = 0;
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * 다음 cpm provider, 모두 돌면 index 0으로 reset
	 */
	boolean nextCpmProvider()
	{
		// The current adapter is destroyed here, so callers must not use cpmProvider after this
		// call.
		this.interstitialPreloaded = false;
		clearCpmProvider();
		cpmIndex++;
		if(cpmIndex >= cpmOrder.size()) {
			cpmIndex = 0;
			return false;
		} else {
			return true;
		}
	}
	
	// cpm 시도 중지할지 여부
	public boolean isCpmTimedOut()
	{
		// Example: with a 10 s timeout and showInterstitial at t=0, retries are allowed until
		// t=10000 ms. Before any showInterstitial call, lastCpmShowTime is 0, so this returns
		// true.
		return System.currentTimeMillis() > (this.lastCpmShowTime + getCpmShowTimeoutMs());
	}
	public long getCpmShowTimeoutMs()
	{
		return this.cpmShowTimeoutSec * 1000;
	}
	
	/**
	 * Clears both adapters and the pending named tasks, then drops the handler and listener.
	 * Delayed retry tasks created as anonymous Runnables are not removed, but each of them reaches
	 * a handler null check, so nothing more is posted or shown.
	 */
	public void destroy()
	{
		Log.i(LOG_TAG, "destroy()");
		clearCpcProvider();
		clearCpmProvider();
		if(handler != null) {
			handler.removeCallbacks(preloadRunnable);
			handler.removeCallbacks(showCpmRunnable);
			handler.removeCallbacks(showCpcRunnable);
		}
		handler = null;
		failListener = null;
	}
}
