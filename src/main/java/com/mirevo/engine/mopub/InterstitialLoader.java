package com.mirevo.engine.mopub;

import com.mopub.mobileads.ai;
import com.mirevo.engine.Logger;

class InterstitialLoader implements Runnable {
	final PhobicMoPubManagerImpl manager;
	final String adKey;
	final String name;
	final String keywords;
	
	InterstitialLoader(PhobicMoPubManagerImpl manager, String adKey, String name, String keywords) {
		this.manager = manager;
		this.adKey = adKey;
		this.name = name;
		this.keywords = keywords;
	}
	
	@Override
	public void run() {
		ai currInterstitial = null;
		// Keyed by ad unit id. The ad name is used only for logging and the listener.
		if (manager.interstitials.containsKey(adKey)) {
			currInterstitial = (ai) manager.interstitials.get(adKey);
		}
		
		if (currInterstitial != null) {
			if (currInterstitial.b()) {
				// interstitial is already available, go ahead and inform
				// that it's available and don't load
				Logger.info("MoPub ad already loaded: "+name);
				// Re-reports availability through g() instead of loading again.
				currInterstitial.g().a(currInterstitial);
				return;
			} else {
				Logger.info("MoPub ad exists but not ready, reloading: "+name);
			}
		} else {
			Logger.info("MoPub ad creating: "+name);
			currInterstitial = new ai(manager.activity, adKey);
			// The map entry is stored before loading, so a later loader reuses this object. The
			// listener and testing flag are set only once, at creation.
			manager.interstitials.put(adKey, currInterstitial);
			currInterstitial.a(new AdListener(manager, name));
			currInterstitial.a(manager.activity.isDebugBuild());
		}

		Logger.info("MoPub ad keywords: "+name+","+keywords);
		// Keywords are replaced on every load, including reloads of an existing interstitial.
		currInterstitial.a(keywords);
		
		currInterstitial.a();
	}
}
