package com.mirevo.engine.mopub;

import android.graphics.Rect;

/**
 * MoPub ads as the engine uses them: interstitials by ad name, targeting keywords and one banner.
 */
public interface PhobicMoPubManager
{
	public boolean isReady(String adKey);
	public void addKeyword(String keyword, String value);
	public void removeKeyword(String keyword);
	public void clearKeywords();
	public void loadInterstitial(String adKey, String publisher, String zone, String nodeName, String nodeValue);
	public boolean showInterstitial(String adKey);
	public void showBanner(String dir);
	public void hideBanner();
	public Rect getBannerRect();
	public void destroy();
}
