/*
 * Wraps the Heyzap ads SDK for a caller that passes numbers as doubles, running SDK and view work
 * on the thread of the handler given at construction. Start posts the SDK start, then registers
 * one status listener on interstitial, video and incentivized ads, plus an incentive-result
 * listener, and each forwards its events to the HeyZapCallbacks object. The fetch, show and banner
 * methods post their work to the same handler. Because a Handler runs posted tasks in the order
 * they were posted, calls made after Start run after the SDK has been started. Only
 * interstitialIsAvailable blocks its caller; every other method returns at once.
 */
package com.fenroria.heyzap;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.heyzap.sdk.ads.BannerAdView;
import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.IncentivizedAd;
import com.heyzap.sdk.ads.InterstitialAd;
import com.heyzap.sdk.ads.VideoAd;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class HeyZap {

	
	/**
	 * All SDK and view work goes through this handler, which runs posted Runnables one at a time
	 * in post order.
	 */
	private final Handler ViewHandler;
	private final Activity CurrentActivity;
	/**
	 * Read and written only inside Runnables posted to ViewHandler, so it is only touched from
	 * that handler's thread.
	 */
	private BannerAdView bannerAdView;
	/**
	 * Set on the caller's thread before the post, and read when the Runnable runs, so a second
	 * Start made before the first one runs makes both use the newer id.
	 */
	private String pubid;
	/**
	 * Written by the check in interstitialIsAvailable() on the handler thread and read back on the
	 * caller's thread; volatile makes that write visible there. It holds 0.0 until a check has
	 * run.
	 */
	public volatile double interstitialIsAvailable;
	private final HeyZapCallbacks callbacks;
	
	public HeyZap(
			Handler viewHandler, 
			Activity curActivity,
			HeyZapCallbacks callbacks) 
	{
        ViewHandler = viewHandler;
        CurrentActivity = curActivity;
        this.callbacks = callbacks;
    }
	
	/**
	 * option is compared exactly with whole numbers, so 0 and 1 both give 0, and any value outside
	 * 0 to 5, such as 2.5 or -1, also leaves 0.
	 */
	public void Start(String pubId, double option){
        pubid=pubId;

		// map the caller's option index to the flags passed to HeyzapAds.start
		int tmp_option=0;
        
        if(option == 0)
        {
        	tmp_option=0;
        }
        else if(option == 1)
        {
        	tmp_option=0;
        }
        else if(option == 2)
        {
        	tmp_option=4;
        }
        else if(option == 3)
        {
        	tmp_option=1;
        }
        else if(option == 4)
        {
        	tmp_option=16;
        }
        else if(option == 5)
        {
        	tmp_option=2;
        }

        // tmp_option is reassigned above, so it is copied into a final local that the anonymous
        // Runnable can capture.
        final int OPTION = tmp_option;
		
        ViewHandler.post(new Runnable()
        {
			public void run() {
				
				HeyzapAds.start(pubid, CurrentActivity, OPTION);
				
				// The same listener serves all three ad types, so the callbacks receive identical
				// calls from each, with only the tag passed along to tell them apart.
				HeyzapAds.OnStatusListener statusListener = new HeyzapAds.OnStatusListener() {
				    @Override
				    public void onShow(String tag) {
				        HeyZap.this.callbacks.onShow(tag);
				    }
				    @Override
				    public void onClick(String tag) {
				    	HeyZap.this.callbacks.onClick(tag);
				    }
				    @Override
				    public void onHide(String tag) {
				    	HeyZap.this.callbacks.onHide(tag);
				    }
				    @Override
				    public void onFailedToShow(String tag) {
				    	HeyZap.this.callbacks.onFailedToShow(tag);
				    }
				    @Override
				    public void onAvailable(String tag) {
				    	HeyZap.this.callbacks.onAvailable(tag);
				    }
				    @Override
				    public void onFailedToFetch(String tag) {
				    	HeyZap.this.callbacks.onFailedToFetch(tag);
				    }
				    @Override
				    public void onAudioStarted() {
				    	HeyZap.this.callbacks.onAudioStarted();
				    }
				    @Override
				    public void onAudioFinished() {
				    	HeyZap.this.callbacks.onAudioFinished();
				    }
				};

				InterstitialAd.setOnStatusListener(statusListener);
				VideoAd.setOnStatusListener(statusListener);
				IncentivizedAd.setOnStatusListener(statusListener);
				
				// Only IncentivizedAd gets this listener, so onComplete and onIncomplete reach the
				// callbacks only from incentivized ads.
				IncentivizedAd.setOnIncentiveResultListener(new HeyzapAds.OnIncentiveResultListener() {
				    @Override
				    public void onComplete(String tag) {
				        HeyZap.this.callbacks.onComplete(tag);
				    }
				    
				    @Override
				    public void onIncomplete(String tag) {
				    	HeyZap.this.callbacks.onIncomplete(tag);
				    }
				});
				
				
			}
        });
    }
	
	public void Start_TestActivity(){
		ViewHandler.post(new Runnable()
        {
			public void run() {
				HeyzapAds.startTestActivity(CurrentActivity);
			}
        });
	}
	
	/**
	 * The check is posted to the handler thread and waited for, so it answers after the calls
	 * posted before it. On the handler's own thread, or when it can't be posted, it runs here.
	 */
	public double interstitialIsAvailable(){

		FutureTask<Void> check = new FutureTask<Void>(new Runnable()
        {
			public void run() {
				if(InterstitialAd.isAvailable()){
					interstitialIsAvailable = 1.0;
				}else {
					interstitialIsAvailable = 0.0;
				}
			}
        }, null);

		// On the handler's own thread, waiting for a task queued behind the current one would
		// never finish, so it runs inline. post returns false when the looper is quitting, and
		// running inline then keeps get() from waiting forever.
		if(Looper.myLooper() == ViewHandler.getLooper() || !ViewHandler.post(check)){
			check.run();
		}
		try {
			// Returns once run has finished. An exception thrown by the SDK check arrives wrapped
			// in ExecutionException and is rethrown unchecked, as is an interrupt.
			check.get();
		} catch (InterruptedException | ExecutionException e) {
			throw new RuntimeException(e);
		}
		return interstitialIsAvailable;
	}

	public void fetchInterstitial(){
		ViewHandler.post(new Runnable()
        {
			public void run() {
				InterstitialAd.fetch();
			}
        });
	}

	public void showInterstitial(){
		ViewHandler.post(new Runnable()
        {
			public void run() {
				// Availability is checked when the task runs, not when showInterstitial is called.
				// If no ad is ready, nothing is shown and this class reports nothing to the
				// callbacks.
				if(InterstitialAd.isAvailable()){
					InterstitialAd.display(CurrentActivity);
				}
			}
        });
	}

	public void fetchVideo(){
		ViewHandler.post(new Runnable()
        {
			public void run() {
				VideoAd.fetch();
			}
        });
	}

	public void showVideo(){
		ViewHandler.post(new Runnable()
        {
			public void run() {
				if(VideoAd.isAvailable()){
					VideoAd.display(CurrentActivity);
				}
			}
        });
	}

	public void fetchRewardedVideo(){
		ViewHandler.post(new Runnable()
        {
			public void run() {
				IncentivizedAd.fetch();
			}
        });
	}

	public void showRewardedVideo(){
		ViewHandler.post(new Runnable()
        {
			public void run() {
				if(IncentivizedAd.isAvailable()){
					IncentivizedAd.display(CurrentActivity);
				}
			}
        });
	}
	
	/**
	 * size selects a banner size from 0 to 10; any other value keeps SMART_BANNER. x and y
	 * are narrowed to float and become the wrapper layout's position.
	 */
	public void loadBannerAd(double option, double size, double x, double y)
	{
		
		ViewHandler.post(new Runnable()
        {
			@SuppressLint("NewApi")
			public void run() {
				
				// Each call builds a new banner and adds another layout. The field keeps only the
				// latest banner, so the previous one is destroyed first.
				if(bannerAdView != null) {
					bannerAdView.destroy();
				}
				bannerAdView = new BannerAdView(CurrentActivity);
			    bannerAdView.setBannerListener(new HeyzapAds.BannerListener() {

			        @Override
			        public void onAdClicked(BannerAdView banner) {
			        	callbacks.onBannerClicked();
			        }

			        @Override
			        public void onAdLoaded(BannerAdView banner) {
			        	callbacks.onBannerLoaded();
			        }

			        @Override
			        public void onAdError(BannerAdView banner, HeyzapAds.BannerError error) {
			        	callbacks.onBannerError();
			        }
			    });
			    
			    HeyzapAds.BannerOptions bannerOptions = bannerAdView.getBannerOptions();
			    
			    HeyzapAds.BannerAdSize adsize = HeyzapAds.BannerAdSize.SMART_BANNER;
			    
			    // Sizes are compared exactly: 3.0 picks BANNER_HEIGHT_90, 3.5 falls through to
			    // SMART_BANNER, and 9.0 chooses SMART_BANNER explicitly.
			    if(size == 0.0) {
			    	adsize = HeyzapAds.BannerAdSize.BANNER;
			    }
			    else if(size == 1.0) {
			    	adsize = HeyzapAds.BannerAdSize.BANNER_320_50;
			    }
			    else if(size == 2.0) {
			    	adsize = HeyzapAds.BannerAdSize.BANNER_HEIGHT_50;
			    }
			    else if(size == 3.0) {
			    	adsize = HeyzapAds.BannerAdSize.BANNER_HEIGHT_90;
			    }
			    else if(size == 4.0) {
			    	adsize = HeyzapAds.BannerAdSize.BANNER_RECTANGLE_250;
			    }
			    else if(size == 5.0) {
			    	adsize = HeyzapAds.BannerAdSize.FULL_BANNER;
			    }
			    else if(size == 6.0) {
			    	adsize = HeyzapAds.BannerAdSize.LARGE_BANNER;
			    }
			    else if(size == 7.0) {
			    	adsize = HeyzapAds.BannerAdSize.LEADERBOARD;
			    }
			    else if(size == 8.0) {
			    	adsize = HeyzapAds.BannerAdSize.MEDIUM_RECTANGLE;
			    }
			    else if(size == 9.0) {
			    	adsize = HeyzapAds.BannerAdSize.SMART_BANNER;
			    }
			    else if(size == 10.0) {
			    	adsize = HeyzapAds.BannerAdSize.WIDE_SKYSCRAPER;
			    }
			    
			    bannerOptions.setAdmobBannerSize(adsize);
			    
			    FrameLayout bannerLayout = new FrameLayout(CurrentActivity);
				bannerLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				bannerLayout.addView(bannerAdView);
				// setX and setY place the wrapper by translation, in pixels, relative to its
				// position in the content frame.
				bannerLayout.setX((float) x);
				bannerLayout.setY((float) y);
				
			    // addContentView adds the layout on top of the activity's existing content rather
			    // than replacing it.
			    CurrentActivity.addContentView(bannerLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			    bannerAdView.load(); 
			    
			}
        });

	}
	
	/**
	 * Does nothing if loadBannerAd has never run.
	 */
	public void destroyBannerAd()
	{
		ViewHandler.post(new Runnable()
        {
			public void run() {
				// Only the banner view is destroyed. The field still refers to it until the next
				// loadBannerAd replaces it.
				if(bannerAdView != null) {
					bannerAdView.destroy();
				}
			}
        });
	}
}
