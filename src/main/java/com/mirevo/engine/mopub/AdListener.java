package com.mirevo.engine.mopub;

import com.mopub.mobileads.MoPubView;
import com.mopub.mobileads.ah;
import com.mopub.mobileads.ai;
import com.mopub.mobileads.an;
import com.mopub.mobileads.as;
import com.mirevo.engine.Logger;

/**
 * adKey is the ad name for interstitials and "" for the banner. Every callback that changes state
 * posts its work to the engine thread.
 */
class AdListener implements an, as
{
	final PhobicMoPubManagerImpl manager;
	String adKey = "";

	public AdListener(PhobicMoPubManagerImpl manager, String adKey)
	{
		this.manager = manager;
		this.adKey = adKey;
	}
	
	public AdListener(PhobicMoPubManagerImpl manager)
	{
		this(manager, "");
	}
	
	// Interstitial notifications
	@Override
	public void a(ai interstitial) {
		// A load callback with b() false takes the not-available path, which also resets the
		// backoff.
		if (interstitial.b()) {
			Logger.info("MoPub Interstitial Loaded "+adKey);
			manager.activity.runOnEngineThread(new LoadedNotifier(this));
		} else {
			Logger.warn("MoPub Interstitial Not Available "+adKey);
			manager.activity.runOnEngineThread(new NotAvailableNotifier(this));
		}
	}

	@Override
	public void a(ai interstitial, ah errorCode) {
		Logger.error("MoPub Interstitial Failed "+adKey+" "+errorCode);
		// Failure bookkeeping runs on the engine thread so it is not done from the ad callback.
		manager.activity.runOnEngineThread(new FailureRecorder(this));
	}

	@Override
	public void b(ai interstitial) {
		Logger.info("MoPub Interstitial Shown "+adKey);
	}

	@Override
	public void c(ai interstitial) {
		Logger.info("MoPub Interstitial Dismissed "+adKey);
		manager.activity.runOnEngineThread(new DismissNotifier(this));
	}

	// Banner notifications
	@Override
	public void a(MoPubView banner) {
		Logger.info("MoPub Banner Loaded "+adKey);
		manager.activity.runOnEngineThread(new BannerLoadedNotifier(this));
	}

	@Override
	public void a(MoPubView banner, ah errorCode) {
		Logger.error("MoPub Banner Failed "+adKey+" "+errorCode);
		manager.activity.runOnEngineThread(new BannerFailedNotifier(this));
	}

	@Override
	public void b(MoPubView banner) {
		Logger.info("MoPub Banner Clicked "+adKey);
	}

	@Override
	public void c(MoPubView banner) {
		Logger.info("MoPub Banner Collapsed "+adKey);
	}
}
