/*
 * Plays one session through the HeyZap wrapper under Robolectric and prints each step and every
 * callback, so the output shows which events each call produces and in what order. idle() runs the
 * tasks queued on the main looper behind the wrapper's Handler, so each block ends in idle()
 * before its result is printed.
 */
package com.fenroria.heyzap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The host game's part: one Activity, a Handler on the main looper, and callbacks that print. */
@RunWith(RobolectricTestRunner.class)
public class HeyZapExample {

	@Test
	public void run() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		HeyZap heyZap = new HeyZap(new Handler(Looper.getMainLooper()), activity, new PrintingCallbacks());
		// Routes android.util.Log to stdout, so the SDK's "Heyzap" lines appear among the steps;
		// by the mapping HeyZapTest checks, option 3 shows there as flags=1.
		ShadowLog.stream = System.out;

		System.out.println("Start(\"example-publisher\", 3)");
		heyZap.Start("example-publisher", 3);
		heyZap.Start_TestActivity();
		idle();
		// Reads the Intent that HeyzapAds.startTestActivity passed to startActivity, which names
		// HeyzapTestActivity.
		System.out.println("test activity started: " + shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		System.out.println("interstitialIsAvailable before fetch: " + heyZap.interstitialIsAvailable());
		heyZap.fetchInterstitial();
		idle();
		System.out.println("interstitialIsAvailable after fetch: " + heyZap.interstitialIsAvailable());
		// Display uses up the fetched ad, so this prints onShow then onHide.
		heyZap.showInterstitial();
		idle();

		System.out.println("fetchVideo, showVideo");
		heyZap.fetchVideo();
		heyZap.showVideo();
		// Video adds onAudioStarted and onAudioFinished between onShow and onHide; the rewarded
		// one below also adds onComplete before onHide.
		idle();

		System.out.println("fetchRewardedVideo, showRewardedVideo");
		heyZap.fetchRewardedVideo();
		heyZap.showRewardedVideo();
		idle();

		System.out.println("loadBannerAd(0, 7, 40, 300)");
		// Size index 7 is LEADERBOARD; 40 and 300 become the layout's x and y.
		heyZap.loadBannerAd(0, 7, 40, 300);
		idle();
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The newest child of the content view is the banner's layout; its child 0 is the banner,
		// whose click fires onBannerClicked.
		View bannerLayout = content.getChildAt(content.getChildCount() - 1);
		System.out.println("banner layout at x=" + bannerLayout.getX() + ", y=" + bannerLayout.getY());
		((ViewGroup) bannerLayout).getChildAt(0).performClick();

		heyZap.destroyBannerAd();
		idle();
		// destroyBannerAd removes the banner from its parent, so this prints 0.
		System.out.println("after destroyBannerAd, banners in layout: " + ((ViewGroup) bannerLayout).getChildCount());
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static class PrintingCallbacks implements HeyZapCallbacks {
		private static void print(String event) {
			System.out.println("  event: " + event);
		}

		public void onShow(String tag) { print("onShow " + tag); }
		public void onClick(String tag) { print("onClick " + tag); }
		public void onHide(String tag) { print("onHide " + tag); }
		public void onFailedToShow(String tag) { print("onFailedToShow " + tag); }
		public void onAvailable(String tag) { print("onAvailable " + tag); }
		public void onFailedToFetch(String tag) { print("onFailedToFetch " + tag); }
		public void onComplete(String tag) { print("onComplete " + tag); }
		public void onIncomplete(String tag) { print("onIncomplete " + tag); }
		public void onAudioStarted() { print("onAudioStarted"); }
		public void onAudioFinished() { print("onAudioFinished"); }
		public void onBannerClicked() { print("onBannerClicked"); }
		public void onBannerLoaded() { print("onBannerLoaded"); }
		public void onBannerError() { print("onBannerError"); }
	}
}
