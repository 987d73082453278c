/*
 * Holds int ids for view lookups. BannerInflater uses main_view to find the parent that the banner
 * layout is inflated into, and adview to find the MoPubView inside that layout.
 */
package com.mirevo.engine.mopub;

public final class ViewIds 
{
	public static final int ad_container_layout_id = 0x7f050002;
	public static final int modal_container_layout_id = 0x7f050001;
	public static final int placeholder_view_id = 0x7f050000;
	public static final int adview = 2131034120;
	public static final int main_view = 2131034121;
	public static final int browserBackButton = 0x7f05000f;
	public static final int browserCloseButton = 0x7f050012;
	public static final int browserForwardButton = 0x7f050010;
	public static final int browserRefreshButton = 0x7f050011;
	public static final int debug_button = 0x7f050016;
	public static final int linearLayout1 = 0x7f05000e;
	public static final int main_surface = 0x7f05000a;
	public static final int pref_list = 0x7f05000c;
	public static final int pref_view = 0x7f05000b;
	public static final int progress_indicator = 0x7f050014;
	public static final int relativeLayout1 = 0x7f05000d;
	public static final int webView = 0x7f050013;
	public static final int webview = 0x7f050015;
}
