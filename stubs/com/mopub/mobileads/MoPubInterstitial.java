package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for the MoPub ad SDK's interstitial; no ad server is asked. A load is answered at once:
 * loaded, or failed with NO_FILL while the stand-in inventory is empty (setFill(false)). Showing
 * consumes the ad and reports it shown; the ad is then closed at once, and the dismissal is
 * reported on the UI thread, as the SDK reports it.
 */
public class MoPubInterstitial {
	/** The interstitial's listener: loaded, failed, shown, dismissed. */
	public interface InterstitialAdListener {
		public void onInterstitialLoaded(MoPubInterstitial interstitial);

		public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

		public void onInterstitialShown(MoPubInterstitial interstitial);

		public void onInterstitialDismissed(MoPubInterstitial interstitial);
	}

	static final String TAG = "MoPubStandIn";

	private static boolean fill = true;

	private final String adUnitId;
	private InterstitialAdListener listener;
	private String keywords = "";
	private boolean ready = false;

	public static void setFill(boolean hasAds) {
		fill = hasAds;
	}

	static boolean hasFill() {
		return fill;
	}

	public MoPubInterstitial(Activity activity, String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setInterstitialAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public InterstitialAdListener getInterstitialAdListener() {
		return listener;
	}

	public void setTesting(boolean testing) {
		Log.i(TAG, "interstitial " + adUnitId + " testing " + testing);
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public void load() {
		Log.i(TAG, "interstitial load " + adUnitId + " keywords " + keywords);
		ready = fill;
		if (listener == null)
			return;
		if (ready)
			listener.onInterstitialLoaded(this);
		else
			listener.onInterstitialFailed(this, MoPubErrorCode.NO_FILL);
	}

	public boolean isReady() {
		return ready;
	}

	public boolean show() {
		if (!ready)
			return false;
		ready = false;
		Log.i(TAG, "interstitial shown " + adUnitId);
		final InterstitialAdListener shownTo = listener;
		if (shownTo != null) {
			shownTo.onInterstitialShown(this);
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					shownTo.onInterstitialDismissed(MoPubInterstitial.this);
				}
			});
		}
		return true;
	}

	public void destroy() {
		ready = false;
		listener = null;
	}
}
