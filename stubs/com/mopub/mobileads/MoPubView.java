package com.mopub.mobileads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the MoPub banner view (a FrameLayout); no ad server is asked. A load is answered at
 * once to the banner listener, from the same stand-in inventory as the interstitials
 * (MoPubInterstitial.setFill).
 */
public class MoPubView extends FrameLayout {
	/** The banner's listener: loaded, failed, clicked, collapsed. */
	public interface BannerAdListener {
		public void onBannerLoaded(MoPubView banner);

		public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

		public void onBannerClicked(MoPubView banner);

		public void onBannerCollapsed(MoPubView banner);
	}

	private String adUnitId;
	private String keywords = "";
	private BannerAdListener listener;

	public MoPubView(Context context) {
		super(context);
	}

	public MoPubView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setBannerAdListener(BannerAdListener listener) {
		this.listener = listener;
	}

	public void setTesting(boolean testing) {
		Log.i(MoPubInterstitial.TAG, "banner " + adUnitId + " testing " + testing);
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public void setAutorefreshEnabled(boolean enabled) {
		Log.i(MoPubInterstitial.TAG, "banner " + adUnitId + " autorefresh " + enabled);
	}

	public void loadAd() {
		Log.i(MoPubInterstitial.TAG, "banner load " + adUnitId + " keywords " + keywords);
		if (listener == null)
			return;
		if (MoPubInterstitial.hasFill())
			listener.onBannerLoaded(this);
		else
			listener.onBannerFailed(this, MoPubErrorCode.NO_FILL);
	}

	/** Loads a new ad in place of the one shown */
	public void forceRefresh() {
		loadAd();
	}

	/** Leaves its parent and reports nothing more */
	public void destroy() {
		listener = null;
		if (getParent() instanceof ViewGroup)
			((ViewGroup) getParent()).removeView(this);
	}
}
