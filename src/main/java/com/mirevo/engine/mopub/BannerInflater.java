/*
 * Sets up the banner view on the UI thread: it inflates the banner layout into the main view,
 * finds the MoPubView, and gives it its unit id, a listener with an empty name, and testing mode
 * on debug builds. Until it runs, bannerView stays null and the banner calls do nothing.
 */
package com.mirevo.engine.mopub;

import android.view.ViewGroup;

import com.mopub.mobileads.MoPubView;

class BannerInflater implements Runnable {
	final PhobicMoPubManagerImpl manager;
	final String adUnitId;
	
	BannerInflater(PhobicMoPubManagerImpl manager, String adUnitId){
		this.manager = manager;
		this.adUnitId = adUnitId;
	}
	
	@Override
	public void run() {
		ViewGroup mainView = (ViewGroup) manager.activity.getInflater().inflate(LayoutIds.adview, (ViewGroup) manager.activity.findViewById(ViewIds.main_view));
		manager.bannerView = (MoPubView) mainView.findViewById(ViewIds.adview);
		manager.bannerView.setAdUnitId(adUnitId);
		manager.bannerView.setBannerAdListener(new AdListener(manager));
		manager.bannerView.setTesting(manager.activity.isDebugBuild());
	}
}
