/*
 * Tells the engine that an interstitial was unloaded, under the ad name captured when the manager
 * was torn down.
 */
package com.mirevo.engine.mopub;

import com.mirevo.engine.PhobicNativeInterface;

class UnloadNotifier implements Runnable {
	final ManagerDestroyer parent;
	final String adKey;
	
	UnloadNotifier(ManagerDestroyer parent, String adKey) {
		this.parent = parent;
		this.adKey = adKey;
	}
	
	@Override
	public void run() {
		PhobicNativeInterface.interstitialUnloaded(adKey);
	}
}
