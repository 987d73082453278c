/*
 * Handles three kinds of message on the game thread's looper: quit, a copied touch event, or
 * accelerometer values, each passed to the GameThread. Both the activity and the thread are held
 * weakly. An InternalException from any case is reported to the activity, or logged if the
 * activity is gone.
 */
package com.mirevo.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;

import java.lang.ref.WeakReference;

class GameHandler extends Handler
{
	private WeakReference activityRef;
	private WeakReference threadRef;
	
	// Constants
	final static int MSG_QUIT = 120398;
	final static int MSG_TOUCH = 120399;
	final static int MSG_ACCEL = 120400;
	
	public GameHandler(AndroidActivity activity_, GameThread gameThread_)
	{
		activityRef = new WeakReference(activity_);
		threadRef = new WeakReference(gameThread_);
	}

	@Override
	public void handleMessage(Message msg)
	{
		try {
			GameThread gameThread = (GameThread)threadRef.get();
			if (gameThread == null)
				throw new InternalException("GameThread died unexpectedly in Handler");
			
			switch(msg.what) {
			case MSG_QUIT:
				// quitting is set before the looper stops, so post, touch and sensor sends made
				// afterwards are dropped.
				gameThread.quitting = true;
				Looper.myLooper().quit();
				break;
				
			case MSG_TOUCH:
				gameThread.dispatchTouch((MotionEvent)msg.obj);
				break;
				
			case MSG_ACCEL:
				gameThread.handleAccel((float[])msg.obj);
				break;
			}
		} catch (InternalException iex) {
			AndroidActivity activity = (AndroidActivity)activityRef.get();
			if (activity == null)
				Logger.error("Activity died unexpectedly in Handler");
			else
				activity.reportError(iex);
		}
	}
}
