/*
 * MoPub banner and interstitial callbacks are turned into engine work here: each callback logs,
 * and every one that changes state posts a notifier runnable to the engine thread through the
 * manager's activity. Interstitial callbacks go to LoadedNotifier, NotAvailableNotifier,
 * FailureRecorder or DismissNotifier, which update the manager's failure maps and report to
 * PhobicNativeInterface. Banner callbacks go to BannerLoadedNotifier and BannerFailedNotifier,
 * which update the manager's banner fields. Shown, clicked and collapsed events are only logged.
 */
package com.mirevo.engine.mopub;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.mirevo.engine.Logger;

class AdListener implements MoPubView.BannerAdListener, MoPubInterstitial.InterstitialAdListener
{
	final PhobicMoPubManagerImpl manager;
	/**
	 * Holds the engine's ad name for an interstitial; banners keep the empty string, so notifiers
	 * posted from banner callbacks carry no name.
	 */
	String adKey = "";

	public AdListener(PhobicMoPubManagerImpl manager, String adKey)
	{
		this.manager = manager;
		this.adKey = adKey;
	}
	
	/**
	 * Used for the banner listener, where no ad name applies.
	 */
	public AdListener(PhobicMoPubManagerImpl manager)
	{
		this(manager, "");
	}
	
	// Interstitial notifications
	@Override
	public void onInterstitialLoaded(MoPubInterstitial interstitial) {
		// A load callback with isReady() false takes the not-available path, which also resets
		// the backoff.
		if (interstitial.isReady()) {
			Logger.info("MoPub Interstitial Loaded "+adKey);
			// Notifiers run on the engine thread, so the failure maps and PhobicNativeInterface
			// are touched there and not on the SDK callback thread.
			manager.activity.runOnEngineThread(new LoadedNotifier(this));
		} else {
			Logger.warn("MoPub Interstitial Not Available "+adKey);
			manager.activity.runOnEngineThread(new NotAvailableNotifier(this));
		}
	}

	@Override
	public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
		Logger.error("MoPub Interstitial Failed "+adKey+" "+errorCode);
		manager.activity.runOnEngineThread(new FailureRecorder(this));
	}

	@Override
	public void onInterstitialShown(MoPubInterstitial interstitial) {
		Logger.info("MoPub Interstitial Shown "+adKey);
	}

	@Override
	public void onInterstitialDismissed(MoPubInterstitial interstitial) {
		Logger.info("MoPub Interstitial Dismissed "+adKey);
		manager.activity.runOnEngineThread(new DismissNotifier(this));
	}

	// Banner notifications
	@Override
	public void onBannerLoaded(MoPubView banner) {
		Logger.info("MoPub Banner Loaded "+adKey);
		manager.activity.runOnEngineThread(new BannerLoadedNotifier(this));
	}

	@Override
	public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
		Logger.error("MoPub Banner Failed "+adKey+" "+errorCode);
		manager.activity.runOnEngineThread(new BannerFailedNotifier(this));
	}

	@Override
	public void onBannerClicked(MoPubView banner) {
		Logger.info("MoPub Banner Clicked "+adKey);
	}

	@Override
	public void onBannerCollapsed(MoPubView banner) {
		Logger.info("MoPub Banner Collapsed "+adKey);
	}
}
