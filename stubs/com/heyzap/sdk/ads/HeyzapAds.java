// Stand-in for the Heyzap ad SDK, which no registry serves: no ads, only the calls and events
// that com.fenroria.heyzap.HeyZap uses, worked out from what it is given.
package com.heyzap.sdk.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * start keeps the application context, and isStarted compares it by identity with the given
 * context's application; AdUnit and BannerAdView check this before making an ad available or
 * loading a banner. Every event carries the fixed tag "default".
 */
public class HeyzapAds {

    static final String TAG = "default";

    /** The application that started the SDK, or null before start. */
    static Context app;

    public static void start(String publisherId, Activity activity, int flags) {
        Log.i("Heyzap", "start publisherId=" + publisherId + " flags=" + flags);
        app = activity.getApplicationContext();
    }

    static boolean isStarted(Context context) {
        return app != null && app == context.getApplicationContext();
    }

    public static void startTestActivity(Activity activity) {
        activity.startActivity(new Intent(activity, HeyzapTestActivity.class));
    }

    public interface OnStatusListener {
        void onShow(String tag);

        void onClick(String tag);

        void onHide(String tag);

        void onFailedToShow(String tag);

        void onAvailable(String tag);

        void onFailedToFetch(String tag);

        void onAudioStarted();

        void onAudioFinished();
    }

    public interface OnIncentiveResultListener {
        void onComplete(String tag);

        void onIncomplete(String tag);
    }

    public interface BannerListener {
        void onAdClicked(BannerAdView banner);

        void onAdLoaded(BannerAdView banner);

        void onAdError(BannerAdView banner, BannerError error);
    }

    public static class BannerError {
    }

    public static class BannerOptions {
        BannerAdSize admobBannerSize = BannerAdSize.SMART_BANNER;

        public void setAdmobBannerSize(BannerAdSize size) {
            admobBannerSize = size;
        }
    }

    public enum BannerAdSize {
        BANNER, BANNER_320_50, BANNER_HEIGHT_50, BANNER_HEIGHT_90, BANNER_RECTANGLE_250,
        FULL_BANNER, LARGE_BANNER, LEADERBOARD, MEDIUM_RECTANGLE, SMART_BANNER, WIDE_SKYSCRAPER
    }
}
