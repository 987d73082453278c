/*
 * Names int IDs that are looked up as strings; for example, ShowProgressDialogRunnable passes
 * google_signin or google_signout to getString. All of them except google_app_id are compile-time
 * constants, so javac copies their values into referencing classes, and changing one requires
 * recompiling those classes.
 */
package com.mirevo.engine.googlegames;

public final class StringIds {
	/**
	 * Constants are not declared in value order; app_name's value is one below app_class's, so
	 * nothing should rely on declaration order.
	 */
	public static final int app_class = 2131165189;
	public static final int app_name = 2131165188;
	public static final int application_abort = 2131165193;
	public static final int auth_client_availability_notification_title = 2131165211;
	public static final int auth_client_play_services_err_notification_msg = 2131165212;
	public static final int auth_client_requested_by_msg = 2131165213;
	public static final int common_google_play_services_enable_button = 2131165202;
	public static final int common_google_play_services_enable_text = 2131165201;
	public static final int common_google_play_services_enable_title = 2131165200;
	public static final int common_google_play_services_install_button = 2131165199;
	public static final int common_google_play_services_install_text_phone = 2131165197;
	public static final int common_google_play_services_install_text_tablet = 2131165198;
	public static final int common_google_play_services_install_title = 2131165196;
	public static final int common_google_play_services_unknown_issue = 2131165205;
	public static final int common_google_play_services_unsupported_text = 2131165207;
	public static final int common_google_play_services_unsupported_title = 2131165206;
	public static final int common_google_play_services_update_button = 2131165208;
	public static final int common_google_play_services_update_text = 2131165204;
	public static final int common_google_play_services_update_title = 2131165203;
	public static final int common_signin_button_text = 2131165209;
	public static final int common_signin_button_text_long = 2131165210;
	/**
	 * google_app_id is a blank final assigned in the static block, so it is not a compile-time
	 * constant. References read it at run time after class initialization, and it cannot be used
	 * as a switch case label.
	 */
	public static final int google_app_id;
	public static final int googleanalytics_id = 2131165186;
	public static final int hockeyapp_dev_id = 2131165185;
	public static final int hockeyapp_id = 2131165184;
	public static final int location_client_ulr_inactive_age_under_13 = 2131165214;
	public static final int location_client_ulr_inactive_age_unknown = 2131165215;
	public static final int location_client_ulr_inactive_unknown_restriction = 2131165216;
	public static final int more_games = 2131165191;
	public static final int publisher = 2131165190;
	public static final int question_image = 2131165192;
	public static final int short_app = 2131165187;
	/**
	 * Read by ShowProgressDialogRunnable to choose the progress message for signing in or out.
	 */
	public static final int google_signin = 2131165218;
	public static final int google_signout = 2131165219;
	public static final int google_unknown = 2131165220;

	static {
		// This is the only assignment of google_app_id, and a blank static final must be assigned
		// exactly once before class initialization ends.
		google_app_id = 2131165217;
	}
}
