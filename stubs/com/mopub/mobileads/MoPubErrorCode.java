package com.mopub.mobileads;

/**
 * Part of the stand-in for the MoPub ad SDK, which asks no ad server; see MoPubInterstitial.
 */
public enum MoPubErrorCode {
	/** The ad server had no ad for the request. */
	NO_FILL
}
