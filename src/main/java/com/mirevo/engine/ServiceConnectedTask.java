package com.mirevo.engine;

import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

/**
 * Hands the connected billing service to the engine on its thread.
 */
class ServiceConnectedTask implements Runnable
{
	final PhobicGoogleIAPManager manager;
	final IBinder binder;
	
	ServiceConnectedTask(PhobicGoogleIAPManager manager_, IBinder binder_)
	{
		manager = manager_;
		binder = binder_;
	}
	
	public void run()
	{
		manager.billingService = IInAppBillingService.Stub.asInterface(binder);
		manager.connected(manager.billingService);
	}
}
