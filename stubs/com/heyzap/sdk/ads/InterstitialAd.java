// Stand-in for the Heyzap ad SDK's InterstitialAd; AdUnit does the work.
package com.heyzap.sdk.ads;

import android.app.Activity;

public class InterstitialAd {

    private static final AdUnit UNIT = new AdUnit(false);

    public static void setOnStatusListener(HeyzapAds.OnStatusListener listener) {
        UNIT.statusListener = listener;
    }

    public static void fetch() {
        UNIT.fetch();
    }

    public static boolean isAvailable() {
        return UNIT.isAvailable();
    }

    public static void display(Activity activity) {
        UNIT.display(activity);
    }
}
