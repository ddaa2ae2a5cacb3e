// Stand-in for the Heyzap ad SDK's banner: an empty view that loads once the SDK is started and
// reports a click on itself.
package com.heyzap.sdk.ads;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * load answers only when a listener is set, and reports onAdLoaded only after HeyzapAds.start ran
 * for this view's application.
 */
public class BannerAdView extends FrameLayout {

    private final HeyzapAds.BannerOptions bannerOptions = new HeyzapAds.BannerOptions();
    private HeyzapAds.BannerListener listener;

    public BannerAdView(Activity activity) {
        super(activity);
        setOnClickListener(v -> {
            if (listener != null) listener.onAdClicked(this);
        });
    }

    public void setBannerListener(HeyzapAds.BannerListener listener) {
        this.listener = listener;
    }

    public HeyzapAds.BannerOptions getBannerOptions() {
        return bannerOptions;
    }

    public void load() {
        Log.i("Heyzap", "load banner size=" + bannerOptions.admobBannerSize);
        if (listener == null) return;
        if (HeyzapAds.isStarted(getContext())) {
            listener.onAdLoaded(this);
        } else {
            listener.onAdError(this, new HeyzapAds.BannerError());
        }
    }

    public void destroy() {
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
    }
}
