package com.mirevo.engine;

import android.app.Activity;
import android.os.Build;
import android.os.Environment;
import android.view.View;

/**
 * Device rules the engine depends on.
 */
final class DeviceUtil
{
	/**
	 * Scoped storage is enforced from Android 11 (API 30): native code can no longer reach shared
	 * external storage, so the engine is not told about its state.
	 */
	static boolean isStorageAccessBlocked()
	{
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
	}
	
	/**
	 * Emulated external storage lives on the same flash as internal storage, so the app's private
	 * internal directories are preferred over it.
	 */
	static boolean preferInternalStorage()
	{
		return Environment.isExternalStorageEmulated();
	}
	
	/**
	 * Hides the status and navigation bars in sticky immersive mode, or shows them again.
	 */
	@SuppressWarnings("deprecation")
	static void updateSystemUi(Activity activity, boolean immersive)
	{
		int flags = 0;
		if (immersive) {
			flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
		}
		activity.getWindow().getDecorView().setSystemUiVisibility(flags);
	}
}
