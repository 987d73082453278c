package com.mopub.mobileads;

/**
 * Stand-in for the ad SDK's interstitial listener: loaded, failed, shown, dismissed.
 */
public interface as {
	public void a(ai interstitial);

	public void a(ai interstitial, ah errorCode);

	public void b(ai interstitial);

	public void c(ai interstitial);
}
