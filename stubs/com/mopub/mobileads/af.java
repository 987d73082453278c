package com.mopub.mobileads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the ad SDK's in-app browser set-up; there is no browser here, so it only notes the
 * context it was given.
 */
public class af {
	public void a(Context context) {
		Log.i(MoPubInterstitial.TAG, "browser ready for " + context.getPackageName());
	}
}
