/*
 * Clears the failure counters on a successful load, so the next loadInterstitial for this name
 * starts with no wait, then reports the load to the engine.
 */
package com.mirevo.engine.mopub;

import com.mirevo.engine.PhobicNativeInterface;

class LoadedNotifier implements Runnable {
	final AdListener listener;
	
	LoadedNotifier(AdListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void run() {
		// success, clear failure counters
		listener.manager.failureCounts.remove(listener.adKey);
		listener.manager.failureTimes.remove(listener.adKey);
		
		PhobicNativeInterface.interstitialLoaded(listener.adKey);
	}
}
