/*
 * Receives activity results; returning true claims the result and stops later listeners.
 */
package com.mirevo.engine;

import android.content.Intent;

public interface ActivityResultListener {
	public boolean onActivityResult(AndroidActivity activity_, int requestCode, int resultCode, Intent data);
}
