/*
 * Callback pair for saving state into, and restoring it from, an activity's Bundle.
 */
package com.mirevo.engine;

import android.os.Bundle;

public interface ActivityStateListener {
	public void onStateSave(AndroidActivity activity_, Bundle bundle);
	public void onStateRestore(AndroidActivity activity_, Bundle bundle);
}
