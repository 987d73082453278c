/*
 * Shows the banner on the UI thread. It maps a direction word to a gravity, requests an ad only
 * when no successful load is recorded, then turns on autorefresh and makes the view visible.
 */
package com.mirevo.engine.mopub;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.mirevo.engine.Logger;

class BannerShower implements Runnable {
	final PhobicMoPubManagerImpl manager;
	final String dir;
	
	BannerShower(PhobicMoPubManagerImpl manager, String dir) {
		this.manager = manager;
		this.dir = dir;
	}
	
	@Override
	public void run()
	{
		if (manager.bannerView != null) {
			try {
				int align;
				// Matching is exact and case-sensitive; "Up" falls through to CENTER with a
				// warning.
				if (dir.compareTo("up") == 0) {
					align = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
				} else if (dir.compareTo("down") == 0) {
					align = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
				} else if (dir.compareTo("left") == 0) {
					align = Gravity.CENTER_VERTICAL | Gravity.LEFT;
				} else if (dir.compareTo("right") == 0) {
					align = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
				} else if (dir.compareTo("bottomleft") == 0) {
					align = Gravity.BOTTOM | Gravity.LEFT;
				} else if (dir.compareTo("bottomright") == 0) {
					align = Gravity.BOTTOM | Gravity.RIGHT;
				} else if (dir.compareTo("topleft") == 0) {
					align = Gravity.TOP | Gravity.LEFT;
				} else if (dir.compareTo("topright") == 0) {
					align = Gravity.TOP | Gravity.RIGHT;
				} else {
					align = Gravity.CENTER;
					Logger.warn("Unrecognized Dir "+dir+", defaulting to CENTER");
				}
				// If the banner's parent does not use FrameLayout params, the cast throws and the
				// catch skips alignment, but the banner is still shown below.
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) manager.bannerView.getLayoutParams();
				if (params.gravity != align) {
					params.gravity = align;
				}
			} catch (ClassCastException ex) {}
			
			// bannerVisible is set only by the load and fail notifiers, and hiding does not clear
			// it, so re-showing after a successful load just resumes autorefresh.
			if (!manager.bannerVisible) {
				manager.bannerView.setKeywords(
					manager.buildTargeting(
							manager.activity.getString(StringIds.publisher),
							manager.activity.getString(StringIds.short_app),
							"", ""
					)
				);
				manager.bannerView.loadAd();
			}
			manager.bannerView.setAutorefreshEnabled(true);
			manager.bannerView.setVisibility(View.VISIBLE);
			// The parent relayout makes a gravity change take effect.
			manager.bannerView.getParent().requestLayout();
		}
	}
}
