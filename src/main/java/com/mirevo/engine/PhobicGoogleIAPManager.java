/*
 * Each instance adds itself to the activity's result listeners when it is constructed. It forwards
 * every activity result to native nonActivityResult, including results with null data, and returns
 * the native answer to the activity. Before forwarding, it logs the intent and each extra at debug
 * level.
 */
package com.mirevo.engine;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

import java.util.Set;

/**
 * Bridges the billing service connection and activity results to native code. Connect and
 * disconnect callbacks are queued with runOnEngineThread instead of being handled on the calling
 * thread.
 */
public class PhobicGoogleIAPManager implements ServiceConnection, ActivityResultListener
{
	private AndroidActivity activity;
	IInAppBillingService billingService;
	private boolean connected = false;

	final native void connected(IInAppBillingService service);
	final native void disconnected();
	public native boolean nonActivityResult(int requestCode, int resultCode, Intent data);

	public PhobicGoogleIAPManager(AndroidActivity activity)
	{
		super();

		this.activity = activity;
		this.activity.addListener(this);
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service)
	{
		// The binder is handed to the task unchanged.
		activity.runOnEngineThread(new ServiceConnectedTask(this, service));
	}

	@Override
	public void onServiceDisconnected(ComponentName name)
	{
		activity.runOnEngineThread(new ServiceDisconnectedTask(this));
	}

	@Override
	public boolean onActivityResult(AndroidActivity activity, int requestCode, int resultCode, Intent data)
	{
		Logger.debug("Data: " + data);
		if(data != null)
		{
			Logger.debug("Extras: " + data.getExtras());

			Bundle extras = data.getExtras();
			// Results without extras skip the per-key dump.
			if(extras != null)
			{
				Set<String> extraKeys = extras.keySet();
				for(String key : extraKeys)
				{
					// Values are joined by string concatenation, so a null extra prints as "null".
					Logger.debug(key + ": " + extras.get(key));
				}
			}
		}

		return nonActivityResult(requestCode, resultCode, data);
	}
}
