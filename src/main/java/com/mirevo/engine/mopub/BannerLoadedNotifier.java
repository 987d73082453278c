/*
 * Records when the banner last loaded and marks it visible, so later shows skip loadAd and hides
 * can check the 60-second window.
 */
package com.mirevo.engine.mopub;

class BannerLoadedNotifier implements Runnable {
	final AdListener listener;
	
	BannerLoadedNotifier(AdListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void run() {
		listener.manager.bannerShownTime = System.currentTimeMillis();
		listener.manager.bannerVisible = true;
	}
}
