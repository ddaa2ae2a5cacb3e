/*
 * Checks the HeyZap wrapper under Robolectric against the com.heyzap.sdk.ads classes: each test
 * queues calls, runs them with idle(), then compares the newest "Heyzap" log line or the events
 * RecordingCallbacks recorded. JUnit makes a new instance per test, so events starts empty, and
 * setUp gives each test a new Activity and a HeyZap whose Handler is on the main looper, where
 * nothing runs until idle().
 */
package com.fenroria.heyzap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.heyzap.sdk.ads.HeyzapTestActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HeyZapTest {

	private final List<String> events = new ArrayList<>();
	private Activity activity;
	private HeyZap heyZap;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		heyZap = new HeyZap(new Handler(Looper.getMainLooper()), activity, new RecordingCallbacks());
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Throws IndexOutOfBoundsException when nothing was logged under "Heyzap", since the index is
	 * then -1.
	 */
	private String lastHeyzapLog() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Heyzap");
		return logs.get(logs.size() - 1).msg;
	}

	private void assertEvents(String... expected) {
		assertEquals(Arrays.asList(expected), events);
	}

	@Test
	public void startMapsEachOptionToItsFlags() {
		// Worked pairs: 2 gives 4, 3 gives 1, 4 gives 16, 5 gives 2, while 0, 1, the fraction 2.5
		// and the out-of-range 6 and -1 all give 0.
		double[] options = {0, 1, 2, 3, 4, 5, 2.5, 6, -1};
		int[] flags = {0, 0, 4, 1, 16, 2, 0, 0, 0};
		for (int i = 0; i < options.length; i++) {
			heyZap.Start("pub-1", options[i]);
			// Start only queues the call, so its log line exists only after idle().
			idle();
			assertEquals("start publisherId=pub-1 flags=" + flags[i], lastHeyzapLog());
		}
	}

	@Test
	public void startTestActivityOpensTheSdkTestActivity() {
		heyZap.Start_TestActivity();
		idle();
		assertEquals(HeyzapTestActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void interstitialIsAvailableAnswersAfterTheCallsPostedBeforeIt() {
		// A HandlerThread runs the posted calls off the test thread, so no idle() is needed; 0.0
		// before the fetch and 1.0 after it show that the answer reflects each call posted before
		// it.
		HandlerThread handlerThread = new HandlerThread("heyzap-handler");
		handlerThread.start();
		heyZap = new HeyZap(new Handler(handlerThread.getLooper()), activity, new RecordingCallbacks());
		heyZap.Start("pub-1", 0);
		assertEquals(0.0, heyZap.interstitialIsAvailable(), 0);
		heyZap.fetchInterstitial();
		assertEquals(1.0, heyZap.interstitialIsAvailable(), 0);
		handlerThread.quit();
	}

	@Test
	public void fetchAndShowInterstitial() {
		heyZap.Start("pub-1", 0);
		heyZap.fetchInterstitial();
		heyZap.showInterstitial();
		idle();
		// The tag "default" is HeyzapAds.TAG; display uses up the fetched ad between onShow and
		// onHide.
		assertEvents("onAvailable default", "onShow default", "onHide default");
	}

	@Test
	public void fetchAndShowVideo() {
		heyZap.Start("pub-1", 0);
		heyZap.fetchVideo();
		heyZap.showVideo();
		idle();
		assertEvents("onAvailable default", "onShow default", "onAudioStarted", "onAudioFinished",
				"onHide default");
	}

	@Test
	public void fetchAndShowRewardedVideoGivesTheIncentiveResult() {
		heyZap.Start("pub-1", 0);
		heyZap.fetchRewardedVideo();
		heyZap.showRewardedVideo();
		idle();
		// The incentive listener's onComplete comes after the audio events and before onHide.
		assertEvents("onAvailable default", "onShow default", "onAudioStarted", "onAudioFinished",
				"onComplete default", "onHide default");
	}

	@Test
	public void showWithNothingFetchedGivesNoEvent() {
		heyZap.Start("pub-1", 0);
		heyZap.showInterstitial();
		heyZap.showVideo();
		heyZap.showRewardedVideo();
		idle();
		// No event is expected, not even onFailedToShow, when nothing was fetched.
		assertEvents();
	}

	@Test
	public void loadBannerAdPlacesAndLoadsTheBanner() {
		heyZap.Start("pub-1", 0);
		heyZap.loadBannerAd(0, 7, 40, 300);
		idle();
		ViewGroup layout = lastContentView();
		// x and y come from the third and fourth arguments, 40 and 300.
		assertEquals(40f, layout.getX(), 0);
		assertEquals(300f, layout.getY(), 0);
		layout.getChildAt(0).performClick();
		assertEvents("onBannerLoaded", "onBannerClicked");
	}

	@Test
	public void loadBannerAdPicksTheSizeByIndex() {
		// Listed in BannerAdSize order, so index i must pick the i-th constant; for example 7
		// gives LEADERBOARD.
		String[] sizes = {"BANNER", "BANNER_320_50", "BANNER_HEIGHT_50", "BANNER_HEIGHT_90",
				"BANNER_RECTANGLE_250", "FULL_BANNER", "LARGE_BANNER", "LEADERBOARD",
				"MEDIUM_RECTANGLE", "SMART_BANNER", "WIDE_SKYSCRAPER"};
		for (int i = 0; i < sizes.length; i++) {
			heyZap.loadBannerAd(0, i, 0, 0);
			idle();
			assertEquals("load banner size=" + sizes[i], lastHeyzapLog());
		}
		// 11 and -1 fall outside 0 to 10 and 1.5 is not whole; all give SMART_BANNER, which is
		// also the BannerOptions default, so this log cannot tell a fallback from no size being
		// set.
		for (double outOfRange : new double[] {11, -1, 1.5}) {
			heyZap.loadBannerAd(0, outOfRange, 0, 0);
			idle();
			assertEquals("load banner size=SMART_BANNER", lastHeyzapLog());
		}
	}

	@Test
	public void bannerLoadedBeforeStartGivesBannerError() {
		// With no Start here, HeyzapAds.isStarted is false for this activity's application, so
		// BannerAdView.load reports onAdError, expected as onBannerError.
		heyZap.loadBannerAd(0, 0, 0, 0);
		idle();
		assertEvents("onBannerError");
	}

	@Test
	public void destroyBannerAdRemovesTheBanner() {
		// Destroying with no banner loaded must not throw.
		heyZap.destroyBannerAd();
		idle();
		heyZap.Start("pub-1", 0);
		heyZap.loadBannerAd(0, 0, 0, 0);
		idle();
		ViewGroup first = lastContentView();
		heyZap.loadBannerAd(0, 0, 0, 0);
		idle();
		ViewGroup latest = lastContentView();
		heyZap.destroyBannerAd();
		idle();
		// One destroyBannerAd must leave both layouts empty, so no banner from the first load
		// survives.
		assertEquals(0, first.getChildCount());
		assertEquals(0, latest.getChildCount());
	}

	private ViewGroup lastContentView() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		View last = content.getChildAt(content.getChildCount() - 1);
		return (ViewGroup) last;
	}

	private class RecordingCallbacks implements HeyZapCallbacks {
		public void onShow(String tag) { events.add("onShow " + tag); }
		public void onClick(String tag) { events.add("onClick " + tag); }
		public void onHide(String tag) { events.add("onHide " + tag); }
		public void onFailedToShow(String tag) { events.add("onFailedToShow " + tag); }
		public void onAvailable(String tag) { events.add("onAvailable " + tag); }
		public void onFailedToFetch(String tag) { events.add("onFailedToFetch " + tag); }
		public void onComplete(String tag) { events.add("onComplete " + tag); }
		public void onIncomplete(String tag) { events.add("onIncomplete " + tag); }
		public void onAudioStarted() { events.add("onAudioStarted"); }
		public void onAudioFinished() { events.add("onAudioFinished"); }
		public void onBannerClicked() { events.add("onBannerClicked"); }
		public void onBannerLoaded() { events.add("onBannerLoaded"); }
		public void onBannerError() { events.add("onBannerError"); }
	}
}
