package com.mirevo.engine;

/**
 * Tells the engine, on its thread, that a local notification it scheduled has fired.
 */
class ReceivedNotificationTask implements Runnable
{
	final String[] ids;
	final String msgId;
	final long idleTime;
	
	ReceivedNotificationTask(String[] ids_, String msgId_, long idleTime_)
	{
		ids = ids_;
		msgId = msgId_;
		idleTime = idleTime_;
	}
	
	public void run()
	{
		PhobicNativeInterface.receivedNotification(ids, msgId, idleTime);
	}
}
