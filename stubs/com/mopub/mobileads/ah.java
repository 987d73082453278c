package com.mopub.mobileads;

/**
 * Part of the stand-in for the MoPub ad SDK, which is not served under these names; see ai.
 */
public enum ah {
	/** The ad server had no ad for the request. */
	NO_FILL
}
