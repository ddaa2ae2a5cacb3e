// Stand-in for the Heyzap ad SDK: the state and events that InterstitialAd, VideoAd and
// IncentivizedAd share. A fetch after start makes one ad available; a display uses it up.
package com.heyzap.sdk.ads;

import android.app.Activity;

final class AdUnit {

    private final boolean audio;
    HeyzapAds.OnStatusListener statusListener;
    HeyzapAds.OnIncentiveResultListener incentiveListener;
    /** The application that the available ad was fetched for, or null. */
    private Object availableFor;

    AdUnit(boolean audio) {
        this.audio = audio;
    }

    void fetch() {
        if (HeyzapAds.app == null) {
            if (statusListener != null) statusListener.onFailedToFetch(HeyzapAds.TAG);
            return;
        }
        availableFor = HeyzapAds.app;
        if (statusListener != null) statusListener.onAvailable(HeyzapAds.TAG);
    }

    boolean isAvailable() {
        return availableFor != null && availableFor == HeyzapAds.app;
    }

    void display(Activity activity) {
        if (!isAvailable()) {
            if (statusListener != null) statusListener.onFailedToShow(HeyzapAds.TAG);
            return;
        }
        availableFor = null;
        if (statusListener != null) statusListener.onShow(HeyzapAds.TAG);
        if (audio && statusListener != null) {
            statusListener.onAudioStarted();
            statusListener.onAudioFinished();
        }
        if (incentiveListener != null) incentiveListener.onComplete(HeyzapAds.TAG);
        if (statusListener != null) statusListener.onHide(HeyzapAds.TAG);
    }
}
