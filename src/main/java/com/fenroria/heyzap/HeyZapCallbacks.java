package com.fenroria.heyzap;

/**
 * The host game's receiver of the ad SDK's events, handed in to HeyZap.
 */
public interface HeyZapCallbacks {

	void onShow(String tag);

	void onClick(String tag);

	void onHide(String tag);

	void onFailedToShow(String tag);

	void onAvailable(String tag);

	void onFailedToFetch(String tag);

	void onComplete(String tag);

	void onIncomplete(String tag);

	void onAudioStarted();

	void onAudioFinished();

	void onBannerClicked();

	void onBannerLoaded();

	void onBannerError();
}
