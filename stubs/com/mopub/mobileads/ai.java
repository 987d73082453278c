package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for the MoPub ad SDK's interstitial, which is not served under these names; no ad
 * server is asked. A load is answered at once: loaded, or failed with NO_FILL while the stand-in
 * inventory is empty (setFill(false)). Showing consumes the ad and reports it shown; the ad is then
 * closed at once, and the dismissal is reported on the UI thread, as the SDK reports it.
 */
public class ai {
	static final String TAG = "MoPubStandIn";

	private static boolean fill = true;

	private final String adUnitId;
	private as listener;
	private String keywords = "";
	private boolean ready = false;

	public static void setFill(boolean hasAds) {
		fill = hasAds;
	}

	static boolean hasFill() {
		return fill;
	}

	public ai(Activity activity, String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void a(as listener) {
		this.listener = listener;
	}

	public as g() {
		return listener;
	}

	/** Testing flag */
	public void a(boolean testing) {
		Log.i(TAG, "interstitial " + adUnitId + " testing " + testing);
	}

	/** Targeting keywords */
	public void a(String keywords) {
		this.keywords = keywords;
	}

	/** Load */
	public void a() {
		Log.i(TAG, "interstitial load " + adUnitId + " keywords " + keywords);
		ready = fill;
		if (listener == null)
			return;
		if (ready)
			listener.a(this);
		else
			listener.a(this, ah.NO_FILL);
	}

	/** Ready to show */
	public boolean b() {
		return ready;
	}

	/** Show */
	public boolean c() {
		if (!ready)
			return false;
		ready = false;
		Log.i(TAG, "interstitial shown " + adUnitId);
		final as shownTo = listener;
		if (shownTo != null) {
			shownTo.b(this);
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					shownTo.c(ai.this);
				}
			});
		}
		return true;
	}

	/** Destroy */
	public void f() {
		ready = false;
		listener = null;
	}
}
