package com.mirevo.engine;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

/**
 * Owns a Looper; every call into the game runs on this thread, and lifecycle changes arrive as
 * posted tasks so they run in order.
 */
class GameThread extends Thread implements SurfaceHolder.Callback, View.OnTouchListener
{
	// The activity
	final AndroidActivity activity;
	
	// Handler
	Handler gameHandler;
	
	// Default exception handler
	UncaughtExceptionHandler defaultExceptionHandler;
	
	// RunnableExecutor
	private GameExecutor executor;
	
	// Storage Check
	private boolean storageChecked = false;
	private boolean storageBlocked = false;
	private int storagePermission;
	
	// Quitting
	boolean quitting = false;
	/**
	 * Posted to the UI thread after each frame, it posts the next frame back here, so rendering
	 * continues one frame at a time.
	 */
	private Runnable pollTask = new PollTask(this);
	
	// Set while a poll is on its way, so that only one frame chain runs
	boolean framePending = false;
	
	// Queued Runnables
	private List queuedRunnables = new LinkedList();
	
	// Tasks waiting on the surface to be created
	List deferredTasks = new LinkedList();
	
	
	// Constructor
	GameThread(AndroidActivity activity_)
	{
		activity = activity_;
	}
	
	
	
	// Thread Entry
	@Override
	public void run()
	{
		Logger.info("GameThread starting: "+currentThread().getId());
		
		// Set up exception handling
		defaultExceptionHandler = getUncaughtExceptionHandler();
		// The previous handler is kept so that non-engine errors can be passed on to it.
		setUncaughtExceptionHandler(new ThreadExceptionHandler(this));
		
		// Prepare
		Looper.prepare();
		// Shares the lock with post(), so a Runnable is either queued and flushed here or posted
		// directly, and none is lost.
		synchronized(this) {
			gameHandler = new GameHandler(activity, this);
			
			// If anything was waiting to be run by a handler, run it now
			for (Runnable r : (List<Runnable>)queuedRunnables) {
				gameHandler.post(r);
			}
			queuedRunnables.clear();
		}
		
		// Create Executor
		executor = new GameExecutor(this);
		
		// Loop
		Looper.loop();
		
		Logger.info("GameThread exiting");
	}
	
	
	
	// Post a new Runnable
	public synchronized void post(Runnable r)
	{
		// After MSG_QUIT has been handled, posts are dropped without notice.
		if (quitting) return;

		if (gameHandler != null) {
			gameHandler.post(r);
		} else {
			queuedRunnables.add(r);
		}
	}
	
	
	
	// Requests that the thread quit
	public synchronized void requestQuit()
	{
		// A quit requested before run() has created the handler is dropped.
		if (gameHandler != null && !quitting)
			gameHandler.sendEmptyMessage(GameHandler.MSG_QUIT);
	}

	
	
	// Send touch
	private synchronized void sendTouch(MotionEvent event)
	{
		MotionEvent copy;
		
		if (gameHandler == null || quitting) return;
		
		// The copy goes into the message; dispatchTouch recycles it after it is handled.
		copy = MotionEvent.obtain(event);
		gameHandler.sendMessage(gameHandler.obtainMessage(GameHandler.MSG_TOUCH, copy));
	}

	
	
	// Touch Dispatch
	void dispatchTouch(MotionEvent event)
	{
		int index;
		int id;
		
		index = event.getActionIndex();
		id = event.getPointerId(index);
		
		switch (event.getActionMasked()) {
		// ACTION_DOWN
		case MotionEvent.ACTION_DOWN:
			// Times are seconds since mFirstTimeTick, e.g. an event 2500 ms later gives 2.5.
			activity.game.touchDown(
					id,
					event.getX(index),
					event.getY(index),
					(double)(event.getEventTime() - AndroidActivity.mFirstTimeTick) / 1000);
			
			break;
			
		// ACTION_POINTER_DOWN
		case MotionEvent.ACTION_POINTER_DOWN:
			activity.game.touchDown(
					id,
					event.getX(index),
					event.getY(index),
					(double)(event.getEventTime() - AndroidActivity.mFirstTimeTick) / 1000);
			
			break;
			
		// ACTION_UP
		case MotionEvent.ACTION_UP:
			activity.game.touchLift(
					id,
					event.getX(index),
					event.getY(index),
					(double)(event.getEventTime() - AndroidActivity.mFirstTimeTick) / 1000);
			
			break;
			
		// ACTION_POINTER_UP
		case MotionEvent.ACTION_POINTER_UP:
			activity.game.touchLift(
					id,
					event.getX(index),
					event.getY(index),
					(double)(event.getEventTime() - AndroidActivity.mFirstTimeTick) / 1000);
			
			break;
			
		// ACTION_CANCEL
		case MotionEvent.ACTION_CANCEL:
			activity.game.touchCancel(
					id,
					event.getX(index),
					event.getY(index),
					(double)(event.getEventTime() - AndroidActivity.mFirstTimeTick) / 1000);
			
			break;
			
		// ACTION_MOVE
		case MotionEvent.ACTION_MOVE:
			// History samples run from oldest (h = 0) to newest, and all come before the current
			// position.
			int histories = event.getHistorySize();
			int pointers = event.getPointerCount();
			
			// Process history
			for (int h = 0; h < histories; h++) {
				for (int p = 0; p < pointers; p++) {
					// A history sample equal to the final position is skipped, because the loop
					// below always sends that position.
					if (event.getX(p) != event.getHistoricalX(p,h) || event.getY(p) != event.getHistoricalY(p,h))
						activity.game.touchMove(
								event.getPointerId(p),
								event.getHistoricalX(p, h),
								event.getHistoricalY(p, h),
								(double)(event.getHistoricalEventTime(h) - AndroidActivity.mFirstTimeTick) / 1000);
				}
			}
			
			// Process current
			for (int p = 0; p < pointers; p++) {
				activity.game.touchMove(
						event.getPointerId(p),
						event.getX(p),
						event.getY(p),
						(double)(event.getEventTime() - AndroidActivity.mFirstTimeTick) / 1000);
			}
			
			break;
			
		}
		
		// Recycle event
		event.recycle();
	}
	
	
	
	// Send SensorEvent
	public synchronized void sendSensorEvent(SensorEvent sensorEvent)
	{
		float[] copy;

		// Copy event
		copy = sensorEvent.values.clone();
		
		// The values are copied because the message is handled later, on this thread.
		if (gameHandler == null || activity.game == null || quitting) return;
		gameHandler.sendMessage(gameHandler.obtainMessage(GameHandler.MSG_ACCEL, copy));
	}
	
	
	
	// Handle Accel
	void handleAccel(float[] values)
	{
		// Dividing by standard gravity gives g with the sign flipped, e.g. 9.80665 becomes -1.0.
		activity.game.didAccel(
				-values[0] / SensorManager.GRAVITY_EARTH,
				-values[1] / SensorManager.GRAVITY_EARTH,
				-values[2] / SensorManager.GRAVITY_EARTH);
	}
	
	
	
	// Queue a start; it is deferred until the game exists
	public void queueStart()
	{
		post(new GameStartTask(this));
	}
	
	
	
	// Start
	final void startGame()
	{
		// start() runs at most once, because gameStarted guards it. Without a game, a retry waits
		// until the surface is created.
		if (activity.game != null) {
			if (!activity.gameStarted) {
				activity.game.start();
				activity.gameStarted = true;
			}
		} else {
			// Listeners below are still notified on this call, and again when the retry runs.
			deferredTasks.add(new GameStartRetryTask(this));
		}
		
		// Fire events
		synchronized (activity.lifecycleListeners) {
			int len = activity.lifecycleListeners.size();
			for (int i = 0; i < len; i++) {
				// A listener that has been collected leaves a cleared reference, which is skipped
				LifecycleListener listener = (LifecycleListener)((WeakReference)activity.lifecycleListeners.get(i)).get();
				if (listener != null) listener.onGameStart(activity);
			}
		}
	}
	
	
	
	// Queue a wake; it is deferred until the game exists
	public void queueWake()
	{
		post(new WakeTask(this));
	}
	
	
	
	// Wake
	final void wakeGame()
	{
		// Ensure the game has been started; listeners hear of a start only once it is new
		if (!activity.gameStarted) startGame();
		
		// If the surface has been created, init
		if(activity.game != null) {
			
			// Do not repeat if already awake
			if (!activity.gameAwake) {
			
				// Tell the game
				activity.game.appDidWake();
				
				// Mark
				activity.gameAwake = true;
				
				// Notify focus if focus changed in sleep
				applyFocus(activity.windowFocused);
			}
			
			// Render first frame
			renderFrame();
			
		} else {
			deferredTasks.add(new WakeRetryTask(this));
		}

		// Fire events
		synchronized (activity.lifecycleListeners) {
			int len = activity.lifecycleListeners.size();
			for (int i = 0; i < len; i++) {
				LifecycleListener listener = (LifecycleListener)((WeakReference)activity.lifecycleListeners.get(i)).get();
				if (listener != null) listener.onGameWake(activity);
			}
		}
	}
	
	
	
	// Focus changed
	public void requestFocus(boolean hasFocus_)
	{
		post(new FocusTask(this, hasFocus_));
	}
	
	
	
	// Focus changed
	// Runs on thread
	void applyFocus(boolean hasFocus)
	{
		if (hasFocus) {
			// Ensure game is awake
			wakeGame();
			
			// Restore audio
			if (activity.audioSuspended) {
				// Fades in only audio that sleepGame faded out.
				Song.fadeIn(1f);
			}
			
			// Clear suspended flag
			activity.audioSuspended = false;
			
			// Did the focus actually change? Without a game it stays unreported until wakeGame
			// applies it again.
			if (!activity.gameFocused && activity.game != null) {

				// Tell the game
				activity.game.appBecameFocus();
			
				// Mark
				activity.gameFocused = true;
			}
		} else if (activity.gameFocused) {
			// appLostFocus is sent only if focus had been reported.
			if (activity.game != null) activity.game.appLostFocus();
			activity.gameFocused = false;
		}
		
		// Mark
		activity.windowFocused = hasFocus;
	}
	
	
	
	// Queue Sleep Task
	public void queueSleep()
	{
		post(new SleepTask(this));
	}
	
	
	
	// Sleep
	final void sleepGame()
	{
		// Call sleep only if the game has been awakened first
		if(activity.game != null) {
			
			// The game gets appLostFocus before appDidSleep, and nothing is sent if it is already
			// asleep.
			if (activity.gameAwake) {
				
				// Fade audio, unless we have lost it
				if (!activity.audioSuspended) {
					activity.audioSuspended = true;
					Song.fadeOut(1f, true);
				}
				
				// If we lost focus, mark as such
				if (activity.gameFocused) {
					activity.game.appLostFocus();
					activity.gameFocused = false;
				}
				
				// Notify the game
				activity.game.appDidSleep();
				
				// Mark
				activity.gameAwake = false;
			}
			
		} else {
			// Without a game, the sleep is retried after the surface is created.
			deferredTasks.add(new SleepRetryTask(this));
		}

		// Fire events
		synchronized (activity.lifecycleListeners) {
			int len = activity.lifecycleListeners.size();
			for (int i = 0; i < len; i++) {
				LifecycleListener listener = (LifecycleListener)((WeakReference)activity.lifecycleListeners.get(i)).get();
				if (listener != null) listener.onGameSleep(activity);
			}
		}
	}
	
	
	
	// Stop
	public void queueStop()
	{
		post(new StopTask(this));
	}
	
	
	
	// Stop
	final void stopGame()
	{
		// Sleep if awake
		sleepGame();

		// Fire events
		synchronized (activity.lifecycleListeners) {
			int len = activity.lifecycleListeners.size();
			for (int i = 0; i < len; i++) {
				LifecycleListener listener = (LifecycleListener)((WeakReference)activity.lifecycleListeners.get(i)).get();
				if (listener != null) listener.onGameStop(activity);
			}
		}
	}
	
	
	
	// Destroy
	public void queueDestroy()
	{
		post(new DestroyTask(this));
	}
	

	
	// Post back press if we can 
	public void queueBackPress()
	{
		post(new BackPressTask(this));
	}
	
	
	
	public void onTick()
	{
	}

	


	// Render a frame and request the next
	final void renderFrame()
	{
		// Returning here requests no next frame, so the poll loop stops until wakeGame renders
		// again.
		if (!activity.gameStarted || !activity.gameAwake) return;
		
		if (activity.host == null || activity.game == null) {
			throw new InternalException("No game is running");
		}
		
		if (activity.surfaceAvailable)
		{
			// While modalDialogCount is nonzero nothing is drawn, but the next poll is still
			// requested.
			if (activity.modalDialogCount == 0) {
				int rotation;
				
				rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
				// The game is told about rotation only when it differs from the last value seen.
				if (rotation != activity.lastRotation) {
					activity.game.orientationChanged(rotation);
					activity.lastRotation = rotation;
				}
				
				checkStorage();
				activity.host.renderFrame();
			}
		}

		// Request next frame and check input, unless one is already on its way
		if (!framePending) {
			framePending = true;
			activity.runOnUiThread(pollTask);
		}
	}
	
	
	
	// Poll storage
	final void checkStorage()
	{
		// The block and permission checks run once. The state is polled every frame, and the game
		// is told only when the readable or writable flag changes.
		String state;
		boolean dirty;
		
		// Restrictive Access
		// Only checked once
		if (!storageChecked)
		{
			// Whether the device blocks native storage access
			storageBlocked = DeviceUtil.isStorageAccessBlocked();
			
			// Without this permission, we do not even try to access
			storagePermission = activity.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			
			// Flag it
			storageChecked = true;
		}
		
		// Query the state if native file system access is allowed, you have permission, and we have a Game
		if (!storageBlocked && storagePermission != PackageManager.PERMISSION_DENIED && activity.game != null)
		{
			// Request the state
			state = Environment.getExternalStorageState();

			// Not dirty yet
			dirty = false;
			
			// If we have read/write
			if (Environment.MEDIA_MOUNTED.equals(state))
			{
				// If read was _FALSE_
				if (!activity.storageReadable) {
					activity.storageReadable = true;
					dirty = true;
				}
				
				// If write was _FALSE_
				if (!activity.storageWritable) {
					activity.storageWritable = true;
					dirty = true;
				}
			}
			// If we have read only
			else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
				
				// If read was _FALSE_
				if (!activity.storageReadable) {
					activity.storageReadable = true;
					dirty = true;
				}
				
				// If write was _TRUE_
				if (activity.storageWritable) {
					activity.storageWritable = false;
					dirty = true;
				}
			}
			// If we have nothing
			else {
				
				// If read was _TRUE_
				if (activity.storageReadable) {
					activity.storageReadable = false;
					dirty = true;
				}
				
				// If write was _TRUE_
				if (activity.storageWritable) {
					activity.storageWritable = false;
					dirty = true;
				}
			}
			
			// React if dirty
			if (dirty) {
				Logger.info("External Storage State Changed: "+activity.storageReadable+","+activity.storageWritable);
				activity.game.externalStorageStateChanged(activity.storageReadable, activity.storageWritable);
			}
		}
	}
	
	
	
	// Touch handler
	public boolean onTouch(View v, MotionEvent event)
	{
		// Ensure that the activity exists
		if (activity.host == null || activity.game == null)
			return false;
		
		// Returning false above leaves the event unconsumed when no game exists.
		activity.noteUserActivity();
		
		DeviceUtil.updateSystemUi(activity, true);
		
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			sendTouch(event);
			break;
			
		case MotionEvent.ACTION_DOWN:
			sendTouch(event);
			break;
			
		case MotionEvent.ACTION_POINTER_DOWN:
			sendTouch(event);
			break;
			
		case MotionEvent.ACTION_UP:
			sendTouch(event);
			break;
			
		case MotionEvent.ACTION_POINTER_UP:
			sendTouch(event);
			break;
			
		case MotionEvent.ACTION_CANCEL:
			sendTouch(event);
			break;
			
		default:
			return false;
			
		}
		
		return true;
	}
	
	
	
	// Surface Changed
	public void surfaceChanged(SurfaceHolder holder_, int format_, int width_, int height_)
	{
		Logger.info("surfaceChanged("+format_+","+width_+","+height_+")");
		// Surface callbacks become tasks, so they reach the game in the order they arrived.
		post(new SurfaceChangeTask(this, width_, height_));
	}
	
	
	
	// Surface Created
	public void surfaceCreated(SurfaceHolder holder_)
	{
		Logger.info("surfaceCreated("+holder_+")");
		holder_.setFormat(PixelFormat.TRANSPARENT);
		post(new SurfaceCreateTask(this, holder_));
	}
	
	
	
	// Surface Destroyed
	public void surfaceDestroyed(SurfaceHolder holder_)
	{
		Logger.info("surfaceDestroyed("+holder_+")");
		post(new SurfaceDestroyTask(this));
	}
}
