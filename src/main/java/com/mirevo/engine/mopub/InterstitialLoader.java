/*
 * Loads one interstitial on the UI thread. adKey is the ad unit id, used as the map key and for
 * the SDK object; name is the engine's ad name, given to the listener so that callbacks report by
 * name. An interstitial that is already ready is reported again through its listener, so the
 * engine gets a fresh loaded notice and the failure counters are cleared, and no load is made.
 */
package com.mirevo.engine.mopub;

import com.mopub.mobileads.MoPubInterstitial;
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
		MoPubInterstitial currInterstitial = null;
		if (manager.interstitials.containsKey(adKey)) {
			currInterstitial = (MoPubInterstitial) manager.interstitials.get(adKey);
		}
		
		if (currInterstitial != null) {
			if (currInterstitial.isReady()) {
				// interstitial is already available, go ahead and inform
				// that it's available and don't load
				Logger.info("MoPub ad already loaded: "+name);
				// Re-reports availability through its listener instead of loading again.
				currInterstitial.getInterstitialAdListener().onInterstitialLoaded(currInterstitial);
				return;
			} else {
				Logger.info("MoPub ad exists but not ready, reloading: "+name);
			}
		} else {
			Logger.info("MoPub ad creating: "+name);
			// The first load for a unit creates the interstitial and registers it, so later calls
			// reuse the same object.
			currInterstitial = new MoPubInterstitial(manager.activity, adKey);
			manager.interstitials.put(adKey, currInterstitial);
			currInterstitial.setInterstitialAdListener(new AdListener(manager, name));
			currInterstitial.setTesting(manager.activity.isDebugBuild());
		}

		Logger.info("MoPub ad keywords: "+name+","+keywords);
		// Keywords are set again on every load, so each retry uses the targeting built for that
		// call.
		currInterstitial.setKeywords(keywords);
		
		currInterstitial.load();
	}
}
