/*
 * Clears the failure counters, then tells the engine that no ad is available for this name.
 */
package com.mirevo.engine.mopub;

import com.mirevo.engine.PhobicNativeInterface;

class NotAvailableNotifier implements Runnable {
	final AdListener listener;
	
	NotAvailableNotifier(AdListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void run() {
		// clear failure counters
		listener.manager.failureCounts.remove(listener.adKey);
		listener.manager.failureTimes.remove(listener.adKey);

		PhobicNativeInterface.interstitialNotAvailable(listener.adKey);
	}
}
