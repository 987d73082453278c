package com.mirevo.engine.mopub;

import com.mopub.mobileads.MoPubInterstitial;

import java.util.Set;

class ManagerDestroyer implements Runnable {
	final PhobicMoPubManagerImpl manager;
	
	ManagerDestroyer(PhobicMoPubManagerImpl manager) {
		this.manager = manager;
	}
	
	@Override
	public void run() {
		for (String adKey : (Set<String>) manager.interstitials.keySet()) {
			MoPubInterstitial interstitial = (MoPubInterstitial) manager.interstitials.get(adKey);
			// The map is keyed by ad unit id; the engine knows the ad by the name its listener holds.
			String name = ((AdListener) interstitial.getInterstitialAdListener()).adKey;
			interstitial.destroy();
			
			// Posts one unload notification per interstitial to the engine thread.
			manager.activity.runOnEngineThread(new UnloadNotifier(this, name));
		}
		// The map is cleared after the loop, because removing entries during the keySet iteration
		// would throw.
		manager.interstitials.clear();
		
		if (manager.bannerView != null) {
			manager.bannerView.destroy();
		}
	}
}
