/*
 * Holds named int constants. Because they are compile-time constants, javac copies their values
 * into every class that references them, so changing one means recompiling those classes.
 */
package com.mirevo.engine.googlegames;

public final class FlagIds {
	public static final int mdotm_install = 2131230720;
	public static final int report_exceptions = 2131230721;
	public static final int show_actionbar = 2131230722;
	public static final int use_accelerometer = 2131230723;
	public static final int use_rotation = 2131230724;
	public static final int google_use_plus = 2131230725;
	public static final int google_use_appstate = 2131230726;
}
