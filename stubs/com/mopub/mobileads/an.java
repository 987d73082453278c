package com.mopub.mobileads;

/**
 * Stand-in for the ad SDK's banner listener: loaded, failed, clicked, collapsed.
 */
public interface an {
	public void a(MoPubView banner);

	public void a(MoPubView banner, ah errorCode);

	public void b(MoPubView banner);

	public void c(MoPubView banner);
}
