package com.mirevo.engine.mopub;

import android.view.View;

class BannerHider implements Runnable {
	final PhobicMoPubManagerImpl manager;
	
	BannerHider(PhobicMoPubManagerImpl manager) {
		this.manager = manager;
	}
	
	@Override
	public void run() {
		if (manager.bannerView != null) {
			// only when visible and at least 60 secs since the banner last loaded
			if (manager.bannerView.getVisibility() == View.VISIBLE && System.currentTimeMillis() - 60000 >= manager.bannerShownTime) {
				manager.bannerView.forceRefresh();
			}
			manager.bannerView.setAutorefreshEnabled(false);
			// INVISIBLE keeps the banner's layout space, so getBannerRect still reports its
			// bounds.
			manager.bannerView.setVisibility(View.INVISIBLE);
		}
	}
}
