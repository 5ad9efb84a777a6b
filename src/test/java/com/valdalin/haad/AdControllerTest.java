/*
 * Robolectric tests of AdController's interstitial handling. They drive the controller through a
 * test activity's button or direct calls, run queued main-looper tasks so provider results are
 * delivered, and check which providers were tried, in what order, and how often the fail listener
 * was called. The log tag is read to see the order of attempts, and a reshow interval is checked
 * across two controllers built from the same option.
 */
package com.valdalin.haad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.valdalin.haad.adapter.AdMobProvider;
import com.valdalin.haad.test.TestHaadActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdControllerTest {
	/**
	 * A one-element array so the anonymous listener can count failures in a final field.
	 */
	final int[] fails = new int[1];
	final AdController.AdFailListener failListener = new AdController.AdFailListener() {
		@Override
		public void onAdFailed() {
			fails[0]++;
		}
	};

	static void idle() {
		// Runs every task queued on the paused main looper, including provider callbacks posted
		// there.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void testScreenTriesEveryInterstitialProviderInOrderThenReportsFailure() {
		TestHaadActivity activity = Robolectric.buildActivity(TestHaadActivity.class).setup().get();
		idle();
		activity.getAdController().setFailListener(failListener);
		// Clears earlier log output so only lines from the click below are collected.
		ShadowLog.clear();

		activity.findViewById(ResourceIds.Ids.haad_test_btn_showcpm).performClick();
		idle();

		List<String> seen = new ArrayList<String>();
		// Keeps only the attempt and result lines, in the order they were logged.
		for(ShadowLog.LogItem item : ShadowLog.getLogsForTag(AdController.LOG_TAG)) {
			if(item.msg.startsWith("show CPM") || item.msg.startsWith("onResultInterstitial")) {
				seen.add(item.msg);
			}
		}
		// plain CPM_ORDER of raw/exam_option_haad; each stand-in answers no fill
		assertEquals(Arrays.asList(
				"show CPM - admob", "onResultInterstitial NO_AD",
				"show CPM - admixer", "onResultInterstitial NO_AD",
				"show CPM - cauly", "onResultInterstitial NO_AD"), seen);
		// The listener fires once, after the last provider in the order fails, not once per
		// provider.
		assertEquals(1, fails[0]);
	}

	@Test
	public void interstitialNameWithoutProviderMovesOnToTheNext() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The order names "tad" before "admob"; the test expects the controller to skip ahead to
		// admob.
		AdController controller = new AdController(activity, null, new JSONObject("{\"CPM_ORDER\":[\"tad\",\"admob\"]}"));
		controller.setFailListener(failListener);
		controller.showInterstitial();
		idle();
		// admob was tried and answered no fill
		assertEquals(1, fails[0]);
	}

	@Test
	public void interstitialGapHoldsAcrossShowsAndRestarts() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		JSONObject option = new JSONObject("{\"CPM_ORDER\":[\"admob\"],\"CPM_RESHOW_MIN_INTERVAL_SEC\":600}");
		AdController first = new AdController(activity, null, option);
		first.showInterstitial();
		// Runs only the next queued task, enough for the controller to pick a provider without
		// running the rest of the queue.
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertTrue(first.cpmProvider instanceof AdMobProvider);
		// the provider's close after a shown ad
		first.onInterstitialResult(first.cpmProvider, AdResult.SUCCESS, null);
		idle();

		// A new controller with the same option: the 600-second gap set by the first show must
		// still apply to it.
		AdController second = new AdController(activity, null, option);
		second.setFailListener(failListener);
		second.showInterstitial();
		// The failure is counted before the looper runs, so the gap refusal is reported during
		// showInterstitial.
		assertEquals(1, fails[0]);
		idle();
		assertNull(second.cpmProvider);

		// A zero interval lifts the gap, so the same controller picks admob again.
		second.setCpmReshowMinIntervalSec(0);
		second.showInterstitial();
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertTrue(second.cpmProvider instanceof AdMobProvider);
	}

	@Test
	@Config(qualifiers = "ko-rKR")
	public void countryOptionOverridesPlainOne() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		JSONObject option = AdController.loadOptionFromRaw(activity, ResourceIds.Integers.exam_option_haad);
		AdController controller = new AdController(activity, null, option);
		// Both orders differ from the plain CPM_ORDER used by the first test.
		assertEquals(Arrays.asList("cauly", "admob", "admixer"), controller.cpmOrder);
		assertEquals(Arrays.asList("cauly", "admixer", "admob"), controller.cpcOrder);
	}
}
