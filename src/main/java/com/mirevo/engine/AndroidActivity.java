package com.mirevo.engine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.backup.BackupManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;

import com.mirevo.engine.googlegames.ConfigIds;
import com.mirevo.engine.googlegames.FlagIds;
import com.mirevo.engine.googlegames.StringIds;
import com.mirevo.engine.mopub.LayoutIds;
import com.mirevo.engine.mopub.ViewIds;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Hosts the game. The activity's lifecycle, focus, touches, accelerometer, back key, saved state
 * and results go to the game thread, which owns the engine; dialogs 1 (error), 2 (message) and 4
 * (text editor) are shown for it.
 */
public class AndroidActivity extends Activity implements SensorEventListener
{
	static final String HOST_SETTINGS = "engine_host";
	
	static
	{
		System.loadLibrary("engine");
	}
	
	// Uptime of the first activity start; touch times are seconds since it
	static long mFirstTimeTick = 0;
	
	// The activity the engine runs in
	private static AndroidActivity nativeContext;
	
	// The game and its host, used on the game thread
	PhobicNativeInterface game;
	EngineHost host;
	
	// Game state, kept by the game thread
	boolean gameStarted = false;
	boolean gameAwake = false;
	boolean gameFocused = false;
	boolean windowFocused = false;
	boolean audioSuspended = false;
	boolean surfaceAvailable = false;
	boolean storageReadable = false;
	boolean storageWritable = false;
	int lastRotation = -1;
	
	// Listeners; the lifecycle listeners and error loggers are held weakly
	final List lifecycleListeners = new ArrayList();
	final List errorLoggers = new ArrayList();
	final List stateListeners = new ArrayList();
	final List resultListeners = new ArrayList();
	
	// Modal dialogs showing; nothing is drawn while there is one
	int modalDialogCount = 0;
	
	// Crash reports
	boolean canReportErrors = true;
	final LogBufferProvider crashInfo = new LogBufferProvider(this);
	String engineLog = "";
	String gameLog = "";
	
	// The app's meta-data (app_id, app_secret) and the host's own settings
	Bundle hostConfig;
	SharedPreferences hostSettings;
	// EGL version, filled by the host's start-up
	final int[] initData = new int[2];
	
	BackupManager backupManager;
	private BackupFileObserver backupObserver;
	
	// Hidden until the host has started
	View contentView;
	boolean loading = false;
	
	// Wall-clock time of the last touch
	long lastUserActivity;
	
	GameThread gameThread;
	private SensorManager sensorManager;
	private Bundle savedState;
	
	// The text editor, shown in dialog 4
	PhobicEditText editText;
	AlertDialog editorDialog;
	EditorDialogListener editorListener;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		nativeContext = this;
		if (mFirstTimeTick == 0)
			mFirstTimeTick = SystemClock.uptimeMillis();
		lastUserActivity = System.currentTimeMillis();
		savedState = savedInstanceState;
		
		try {
			hostConfig = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
		} catch (PackageManager.NameNotFoundException e) {
			throw new InternalException(e);
		}
		hostSettings = getSharedPreferences(HOST_SETTINGS, MODE_PRIVATE);
		
		setContentView(LayoutIds.main_view);
		contentView = findViewById(ViewIds.main_view);
		contentView.setVisibility(View.INVISIBLE);
		loading = true;
		
		gameThread = new GameThread(this);
		SurfaceView surfaceView = (SurfaceView)findViewById(ViewIds.main_surface);
		surfaceView.getHolder().addCallback(gameThread);
		surfaceView.setOnTouchListener(gameThread);
		
		editorListener = new EditorDialogListener(this);
		editText = new PhobicEditText(this);
		editorDialog = new AlertDialog.Builder(this)
				.setTitle("")
				.setView(editText)
				.setPositiveButton(android.R.string.ok, editorListener)
				.setNegativeButton(android.R.string.cancel, editorListener)
				.setOnCancelListener(editorListener)
				.create();
		
		backupManager = new BackupManager(this);
		backupObserver = new BackupFileObserver(this, getFilesDir().getPath());
		backupObserver.startWatching();
		
		sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
		
		host = new EngineHost(this, hostConfig, hostSettings, getResources().getStringArray(ConfigIds.extensions));
		gameThread.start();
		gameThread.post(new RefreshViewTask(this));
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		gameThread.queueStart();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		gameThread.queueWake();
		
		Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (accelerometer != null && getResources().getBoolean(FlagIds.use_accelerometer))
			sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
	}
	
	@Override
	protected void onPause()
	{
		sensorManager.unregisterListener(this);
		gameThread.queueSleep();
		super.onPause();
	}
	
	@Override
	protected void onStop()
	{
		gameThread.queueStop();
		super.onStop();
	}
	
	@Override
	protected void onDestroy()
	{
		backupObserver.stopWatching();
		gameThread.queueDestroy();
		gameThread.requestQuit();
		if (nativeContext == this)
			nativeContext = null;
		super.onDestroy();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus)
			DeviceUtil.updateSystemUi(this, true);
		gameThread.requestFocus(hasFocus);
	}
	
	@Override
	public void onBackPressed()
	{
		gameThread.queueBackPress();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		for (Object listener : copy(stateListeners))
			((ActivityStateListener)listener).onStateSave(this, outState);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		runOnEngineThread(new ActivityResult(this, requestCode, resultCode, data));
	}
	
	public void onSensorChanged(SensorEvent event)
	{
		gameThread.sendSensorEvent(event);
	}
	
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}
	
	
	/**
	 * A state listener added after a restart is handed the saved state at once, since the game
	 * that listens is made only once the surface exists.
	 */
	public void addListener(ActivityStateListener listener)
	{
		synchronized (stateListeners) {
			stateListeners.add(listener);
		}
		if (savedState != null)
			listener.onStateRestore(this, savedState);
	}
	
	public void addListener(ActivityResultListener listener)
	{
		synchronized (resultListeners) {
			resultListeners.add(listener);
		}
	}
	
	// A listener added after the game started or woke is told so on the game thread
	public void addListener(LifecycleListener listener)
	{
		synchronized (lifecycleListeners) {
			lifecycleListeners.add(new WeakReference(listener));
		}
		if (gameStarted)
			runOnEngineThread(new NotifyGameStartTask(this, listener));
		if (gameAwake)
			runOnEngineThread(new NotifyGameWakeTask(this, listener));
	}
	
	public void addErrorLogger(ErrorLogger logger)
	{
		synchronized (errorLoggers) {
			errorLoggers.add(new WeakReference(logger));
		}
	}
	
	public void runOnEngineThread(Runnable task)
	{
		gameThread.post(task);
	}
	
	/**
	 * Runs the task on the game thread and returns once it has run; on the game thread, or once it
	 * has quit, the task runs here.
	 */
	public void runAndWait(Runnable task)
	{
		if (Thread.currentThread() == gameThread || !gameThread.isAlive() || gameThread.quitting) {
			task.run();
			return;
		}
		
		FutureTask done = new FutureTask(task, null);
		gameThread.post(done);
		try {
			done.get();
		} catch (InterruptedException e) {
			throw new InternalException(e);
		} catch (ExecutionException e) {
			throw new InternalException(e.getCause());
		}
	}
	
	// Shows the error dialog and reports the error, on the UI thread
	void reportError(InternalException error)
	{
		Bundle extras = new Bundle();
		extras.putSerializable("exception", error);
		runOnUiThread(new ExceptionReportTask(this, extras));
	}
	
	/**
	 * Message type 1 is a toast of the message; any other type shows dialog 2 with the title, the
	 * message and one button, or two when button2Title is not empty. A dialogId other than 0
	 * reaches the game with the click.
	 */
	public void showPlatformMessage(int messageType, String title, String message, String buttonTitle, String button2Title, int dialogId, boolean transparentOverlay, boolean fullScreen, boolean fullScreenIcons)
	{
		Bundle extras = new Bundle();
		extras.putBoolean("dialog", messageType != 1);
		extras.putString("title", title);
		extras.putString("message", message);
		extras.putString("button", buttonTitle);
		extras.putString("button2", button2Title);
		extras.putInt("id", dialogId);
		runOnUiThread(new ShowMessageTask(this, extras));
	}
	
	// Opens the text editor for the engine
	public void showEditor(long editorId, String title, String text)
	{
		editorListener.editorId = editorId;
		editorListener.editorView = editText;
		editText.attach(this, title, editorDialog, editorId);
		editText.setTextContent(text);
		editText.show();
	}
	
	@Override
	protected Dialog onCreateDialog(int id)
	{
		final AlertDialog dialog;
		
		switch (id) {
		case 1:
			dialog = new AlertDialog.Builder(this)
					.setTitle(StringIds.application_abort)
					.setMessage("")
					.setPositiveButton(android.R.string.ok, new DismissDialogClickListener(this))
					.create();
			dialog.setOnShowListener(new ModalShowListener(this));
			break;
			
		case 2:
			dialog = new AlertDialog.Builder(this)
					.setTitle("")
					.setMessage("")
					.setPositiveButton(android.R.string.ok, null)
					.setNegativeButton(android.R.string.cancel, null)
					.create();
			// Made now, so onPrepareDialog finds its buttons
			dialog.create();
			dialog.setOnShowListener(new ModalShowListener(this));
			break;
			
		case 4:
			dialog = editorDialog;
			final ModalShowListener modalShowListener = new ModalShowListener(this);
			dialog.setOnShowListener(new DialogInterface.OnShowListener() {
				public void onShow(DialogInterface shown) {
					modalShowListener.onShow(shown);
					editorListener.onShow(shown);
				}
			});
			break;
			
		default:
			return null;
		}
		
		dialog.setOnDismissListener(new ModalDismissListener(this));
		return dialog;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args)
	{
		switch (id) {
		case 1:
			((AlertDialog)dialog).setMessage(((Exception)args.getSerializable("exception")).getMessage());
			break;
			
		case 2:
			AlertDialog message = (AlertDialog)dialog;
			message.setTitle(args.getString("title"));
			message.setMessage(args.getString("message"));
			
			Button positive = message.getButton(DialogInterface.BUTTON_POSITIVE);
			Button negative = message.getButton(DialogInterface.BUTTON_NEGATIVE);
			String button2 = args.getString("button2");
			positive.setText(args.getString("button"));
			negative.setText(button2);
			negative.setVisibility(button2 == null || button2.length() == 0 ? View.GONE : View.VISIBLE);
			
			DialogClickListener listener = new DialogClickListener(this, args.getInt("id"), positive, negative);
			positive.setOnClickListener(listener);
			negative.setOnClickListener(listener);
			break;
			
		case 4:
			dialog.setTitle(args.getString("title"));
			break;
		}
	}
	
	public boolean isDebugBuild()
	{
		return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}
	
	// Whether crash reports carry the logs
	public Boolean isLogEnabled()
	{
		return getResources().getBoolean(FlagIds.report_exceptions);
	}
	
	// Width x height in pixels
	public String getScreenSize()
	{
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		return metrics.widthPixels + "x" + metrics.heightPixels;
	}
	
	public LayoutInflater getInflater()
	{
		return getLayoutInflater();
	}
	
	// Idle time for local notifications counts from here
	void noteUserActivity()
	{
		lastUserActivity = System.currentTimeMillis();
	}
	
	static AndroidActivity getNativeContext()
	{
		return nativeContext;
	}
	
	private static Object[] copy(List list)
	{
		synchronized (list) {
			return list.toArray();
		}
	}
}
