/*
 * Reports a dismissed interstitial to the engine by its ad name: first as unloaded, then as
 * closed.
 */
package com.mirevo.engine.mopub;

import com.mirevo.engine.PhobicNativeInterface;

class DismissNotifier implements Runnable {
	final AdListener listener;

	DismissNotifier(AdListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void run() {
		PhobicNativeInterface.interstitialUnloaded(listener.adKey);
		PhobicNativeInterface.interstitialClosed();
	}
}
