package com.mopub.mobileads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the MoPub banner view (a FrameLayout), which is not served under this name; no ad
 * server is asked. A load is answered at once to the banner listener, from the same stand-in
 * inventory as the interstitials (ai.setFill).
 */
public class MoPubView extends FrameLayout {
	private String adUnitId;
	private String keywords = "";
	private an listener;

	public MoPubView(Context context) {
		super(context);
	}

	public MoPubView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setBannerAdListener(an listener) {
		this.listener = listener;
	}

	public void setTesting(boolean testing) {
		Log.i(ai.TAG, "banner " + adUnitId + " testing " + testing);
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public void setAutorefreshEnabled(boolean enabled) {
		Log.i(ai.TAG, "banner " + adUnitId + " autorefresh " + enabled);
	}

	/** Load */
	public void b() {
		Log.i(ai.TAG, "banner load " + adUnitId + " keywords " + keywords);
		if (listener == null)
			return;
		if (ai.hasFill())
			listener.a(this);
		else
			listener.a(this, ah.NO_FILL);
	}

	/** Refresh: loads a new ad in place of the one shown */
	public void k() {
		b();
	}

	/** Destroy: leaves its parent and reports nothing more */
	public void c() {
		listener = null;
		if (getParent() instanceof ViewGroup)
			((ViewGroup) getParent()).removeView(this);
	}
}
