package com.mirevo.engine;

/**
 * Tells the engine, on its thread, that the billing service is gone.
 */
class ServiceDisconnectedTask implements Runnable
{
	final PhobicGoogleIAPManager manager;
	
	ServiceDisconnectedTask(PhobicGoogleIAPManager manager_)
	{
		manager = manager_;
	}
	
	public void run()
	{
		manager.billingService = null;
		manager.disconnected();
	}
}
