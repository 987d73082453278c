/*
 * Clears bannerVisible, so the next showBanner issues a fresh loadAd.
 */
package com.mirevo.engine.mopub;

class BannerFailedNotifier implements Runnable {
	final AdListener listener;
	
	BannerFailedNotifier(AdListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void run() {
		listener.manager.bannerVisible = false;
	}
}
