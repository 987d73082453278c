/*
 * Counts consecutive load failures for an ad name and records when the latest one happened;
 * loadInterstitial reads both to choose its backoff.
 */
package com.mirevo.engine.mopub;

import com.mirevo.engine.PhobicNativeInterface;

class FailureRecorder implements Runnable {
	final AdListener listener;
	
	FailureRecorder(AdListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void run() {
		// The first failure stores 1; a third failure in a row reads 2 and stores 3.
		long failCount = 1;
		
		if (listener.manager.failureCounts.containsKey(listener.adKey)) {
			failCount = (Long) listener.manager.failureCounts.get(listener.adKey) + 1;
		}
		
		listener.manager.failureCounts.put(listener.adKey, failCount);
		listener.manager.failureTimes.put(listener.adKey, System.currentTimeMillis());
		
		PhobicNativeInterface.interstitialFailed(listener.adKey);
	}
}
