package com.mirevo.engine.mopub;

import com.mopub.mobileads.ai;

import java.util.Set;

class ManagerDestroyer implements Runnable {
	final PhobicMoPubManagerImpl manager;
	
	ManagerDestroyer(PhobicMoPubManagerImpl manager) {
		this.manager = manager;
	}
	
	@Override
	public void run() {
		for (String adKey : (Set<String>) manager.interstitials.keySet()) {
			ai interstitial = (ai) manager.interstitials.get(adKey);
			interstitial.f();
			
			// Posts one unload notification per interstitial to the engine thread, passing the map
			// key.
			manager.activity.runOnEngineThread(new UnloadNotifier(this, adKey));
		}
		// The map is cleared after the loop, because removing entries during the keySet iteration
		// would throw.
		manager.interstitials.clear();
		
		if (manager.bannerView != null) {
			manager.bannerView.c();
		}
	}
}
