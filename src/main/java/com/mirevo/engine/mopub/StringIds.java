/*
 * Holds int ids passed to getString; this package reads publisher, short_app and the banner keys.
 */
package com.mirevo.engine.mopub;

public final class StringIds 
{
	public static final int hockeyapp_dev_id = 2131165185;
	public static final int hockeyapp_id = 2131165184;
	public static final int googleanalytics_id = 2131165186;
	public static final int short_app = 2131165187;
	public static final int app_name = 2131165188;
	public static final int app_class = 2131165189;
	public static final int publisher = 2131165190;
	public static final int more_games = 2131165191;
	public static final int question_image = 2131165192;
	public static final int application_abort = 2131165193; 
	/**
	 * The constructor reads one of the two banner keys, depending on whether the build is a debug
	 * build.
	 */
	public static final int mopub_banner_key = 0x7f07000a;
	public static final int mopub_banner_key_debug = 0x7f07000b;
}
