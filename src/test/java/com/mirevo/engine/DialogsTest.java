/*
 * Robolectric tests of AndroidActivity's dialogs in a started EngineRun: toasts and modal
 * messages, the text editor with its input filters, and engine errors, which are shown, logged
 * under the CrashReporter tag, or passed to the default uncaught-exception handler. Calls the
 * engine itself would make go through engine(), which reflectively invokes PhobicNativeInterface's
 * private methods on the game thread. The engine log is then filtered with calls() and compared
 * line by line. After each test, EngineRun.endAll runs so no game thread is left drawing into the
 * next test.
 */
package com.mirevo.engine;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import java.lang.ref.Reference;
import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Messages, the text editor and errors. Robolectric's showDialog prepares only a new dialog, so one
 * shown again is removed first.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest
{
	@After
	public void endRuns()
	{
		// Stops the game threads this test started, so a later test doesn't share a running
		// engine.
		EngineRun.endAll();
	}
	
	// The engine calls its interface's private method on its thread
	static void engine(AndroidActivity activity, String name, Object... args)
	{
		// runAndWait returns only after the lambda ran on the engine thread, so whatever it queued
		// for the UI thread is in place when the caller settles.
		activity.runAndWait(() -> {
			// Matching is by name only, with no break, so every overload with that name is invoked
			// with the same arguments.
			for (Method m : PhobicNativeInterface.class.getDeclaredMethods())
				if (m.getName().equals(name))
					try {
						m.setAccessible(true);
						// A non-static method invoked this way needs activity.game; if the game is
						// gone, the failure is rethrown below like any other.
						m.invoke(activity.game, args);
					} catch (Exception e) {
						// Wrapping the checked reflection exceptions lets the lambda fit
						// Runnable.run, which cannot throw them.
						throw new RuntimeException(e);
					}
		});
	}
	
	static AlertDialog dialog()
	{
		// This is the most recent dialog Robolectric saw, cast to AlertDialog; it is null when
		// none was shown.
		return (AlertDialog)ShadowDialog.getLatestDialog();
	}
	
	// As a soft keyboard commits a word
	static void type(PhobicEditText edit, String text)
	{
		// Committing through the input connection edits the Editable, so the editor's InputFilters
		// apply just as for keyboard input; cursor position 1 leaves the cursor after the new
		// text.
		edit.onCreateInputConnection(new EditorInfo()).commitText(text, 1);
	}
	
	// The engine's calls of a kind in this run, the editor's view shortened
	static String calls(EngineRun run, String kind)
	{
		StringBuilder calls = new StringBuilder();
		// Each matching line has the editor's toString, such as "editorOpened(42,
		// com.mirevo.engine.PhobicEditText{1a2b ...})", cut to "editorOpened(42, view)", so
		// expectations don't depend on hash codes.
		for (String line : run.log().split("\n"))
			if (line.contains(kind))
				calls.append(line.replaceAll("\\S*EditText\\{.*\\}", "view")).append('\n');
		return calls.toString();
	}
	
	static String report(String message)
	{
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CrashReporter"))
			if (item.msg.contains(message))
				return item.msg;
		// An empty result makes a later contains check fail plainly instead of throwing a
		// NullPointerException.
		return "";
	}
	
	@Test
	public void messages()
	{
		EngineRun run = EngineRun.started();
		// Kind 1 becomes a toast rather than a dialog, so two calls give two toasts and no modal
		// dialog.
		engine(run.activity, "showPlatformMessage", 1, "", "Saved", "OK", "", false, false, false);
		engine(run.activity, "showPlatformMessage", 1, "", "Level 2", "OK", "", false, false, false);
		run.settle();
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("Level 2", ShadowToast.getTextOfLatestToast());
		assertEquals(0, run.activity.modalDialogCount);
		
		// Kind 2 is a modal AlertDialog; the empty cancel text hides the negative button.
		engine(run.activity, "showPlatformMessage", 2, "Quit", "Really?", "Yes", "", false, false, false);
		run.settle();
		AlertDialog d = dialog();
		assertEquals("Quit", shadowOf(d).getTitle().toString());
		assertEquals("Really?", shadowOf(d).getMessage().toString());
		assertEquals("Yes", d.getButton(BUTTON_POSITIVE).getText().toString());
		assertEquals(View.GONE, d.getButton(BUTTON_NEGATIVE).getVisibility());
		assertEquals(1, run.activity.modalDialogCount);
		// The log length marks where to look: while the modal dialog is open, settling adds no
		// drawFrame call.
		int at = run.log().length();
		run.settle();
		assertFalse(run.log().substring(at).contains("drawFrame"));
		
		// Without an id a click only dismisses; a second click does nothing more
		d.getButton(BUTTON_POSITIVE).performClick();
		// The second click comes after the dialog was dismissed and must not change the count
		// again.
		d.getButton(BUTTON_POSITIVE).performClick();
		run.settle();
		assertFalse(d.isShowing());
		assertEquals(0, run.activity.modalDialogCount);
		// Frames resume once the last modal dialog closes.
		assertTrue(run.log().substring(at).contains("drawFrame"));
		// Without an id, neither click is reported to the engine.
		assertEquals("", calls(run, "Clicked"));
	}
	
	@Test
	public void clickReachesGameOnce()
	{
		EngineRun run = EngineRun.started();
		// Called on the activity itself with id 7; a non-empty cancel text makes the negative
		// button visible.
		run.activity.showPlatformMessage(2, "Save", "Keep it?", "Keep", "Drop", 7, false, false, false);
		run.settle();
		AlertDialog d = dialog();
		assertEquals(View.VISIBLE, d.getButton(BUTTON_NEGATIVE).getVisibility());
		// Of these three clicks only the first reaches the game, so the log gets a single
		// cancelClicked(7).
		d.getButton(BUTTON_NEGATIVE).performClick();
		d.getButton(BUTTON_NEGATIVE).performClick();
		d.getButton(BUTTON_POSITIVE).performClick();
		// The message dialog is kept under id 2, so it is removed before the next message reuses
		// that id.
		run.activity.removeDialog(2);
		run.activity.showPlatformMessage(2, "Rate", "Rate us?", "Sure", "", 9, false, false, false);
		run.settle();
		dialog().getButton(BUTTON_POSITIVE).performClick();
		run.settle();
		assertEquals("cancelClicked(7)\nokClicked(9)\n", calls(run, "Clicked"));
	}
	
	@Test
	public void editor()
	{
		EngineRun run = EngineRun.started();
		// Opens the editor with id 42, title "Name" and initial text "Bob".
		engine(run.activity, "showEditor", 42L, "Name", "Bob");
		run.settle();
		AlertDialog d = dialog();
		assertEquals("Name", shadowOf(d).getTitle().toString());
		assertEquals(1, run.activity.modalDialogCount);
		// Typing "by" after "Bob" makes the engine see "Bobby".
		type(run.activity.editText, "by");
		run.settle();
		d.getButton(BUTTON_POSITIVE).performClick();
		run.settle();
		assertFalse(d.isShowing());
		assertEquals(0, run.activity.modalDialogCount);
		// The initial text is reported before editorOpened, and closing with OK reports
		// editorClosed with false.
		assertEquals("editorChanged(42, Bob)\neditorOpened(42, view)\neditorChanged(42, Bobby)\neditorClosed(42, false)\n", calls(run, "editor"));
	}
	
	@Test
	public void editorFiltersAndEngineCalls()
	{
		EngineRun run = EngineRun.started();
		AndroidActivity activity = run.activity;
		PhobicEditText edit = activity.editText;
		engine(activity, "showEditor", 43L, "", "Bob");
		run.settle();
		// Characters are filtered before the limit counts them
		activity.runAndWait(() -> {
			// Typing "X9zzzz" with these settings: X and 9 are not in the allowed set, leaving
			// "zzzz". "Bob" already uses 3 of the 6 characters, so only "zzz" fits, giving
			// "Bobzzz".
			edit.maxChars(6);
			edit.validChars("abcdefghijklmnopqrstuvwxyzB");
		});
		type(edit, "X9zzzz");
		assertEquals("Bobzzz", edit.getText().toString());
		// Text set by the engine is cut to the 6-character limit, and the cursor ends at 6, the
		// end of "abcdef".
		activity.runAndWait(() -> edit.setTextContent("abcdefghij"));
		run.settle();
		assertEquals("abcdef", edit.getText().toString());
		assertEquals(6, edit.getSelectionStart());
		activity.runAndWait(() -> {
			// With the limit lifted and an empty set given, "12" is accepted, giving "abcdef12".
			edit.maxChars(-1);
			edit.validChars("");
		});
		type(edit, "12");
		run.settle();
		// Backing out closes the editor and is reported as editorClosed(43, true).
		dialog().onBackPressed();
		run.settle();
		// Hiding a closed editor sends nothing
		activity.runAndWait(() -> edit.hide(true));
		run.settle();
		
		// The editor dialog is kept under id 4, so it is removed before the editor is opened
		// again.
		activity.removeDialog(4);
		engine(activity, "showEditor", 44L, "Team", "x");
		run.settle();
		// After detach, the typed "yz" produces no editorChanged call for editor 44.
		activity.runAndWait(() -> edit.detach());
		type(edit, "yz");
		// hide(false) still closes the open editor, reported as editorClosed(44, true).
		activity.runAndWait(() -> edit.hide(false));
		run.settle();
		assertFalse(dialog().isShowing());
		assertEquals(0, activity.modalDialogCount);
		assertEquals("editorChanged(43, Bob)\neditorOpened(43, view)\neditorChanged(43, Bobzzz)\neditorChanged(43, abcdef)\n"
				+ "editorChanged(43, abcdef12)\neditorClosed(43, true)\n"
				+ "editorChanged(44, x)\neditorOpened(44, view)\neditorClosed(44, true)\n", calls(run, "editor"));
	}
	
	@Test
	public void engineErrorIsShownAndReported() throws Exception
	{
		EngineRun run = EngineRun.started();
		AndroidActivity activity = run.activity;
		StringBuilder logged = new StringBuilder();
		// Records only the type and message it is given, so the assertion below shows how the
		// activity labels an engine error.
		ErrorLogger logger = (a, type, message, error) -> logged.append(type + ": " + message);
		activity.addErrorLogger(logger);
		Logger.info("before the error");
		// Reading the log while the game exists caches it in EngineRun, so the log stays readable
		// after the game is destroyed.
		run.log(); // read while there is a game
		activity.runOnEngineThread(() -> {
			throw new InternalException("engine broke");
		});
		// The InternalException ends the game thread; join waits up to 5 seconds for it to die.
		activity.gameThread.join(5000);
		run.settle();
		
		// The report carries the engine's log and the game's
		String report = report("engine broke");
		// Both the Logger line written before the error and the game's own calls appear in the
		// report.
		assertTrue(report.contains("I/MirevoEngine: before the error"));
		assertTrue(report.contains("appBecameFocus()"));
		assertEquals("shownexception: engine broke", logged.toString());
		AlertDialog d = dialog();
		assertEquals("engine broke", shadowOf(d).getMessage().toString());
		assertEquals(1, activity.modalDialogCount);
		
		// The game was stopped and destroyed; the activity's own end still works
		assertTrue(run.log().endsWith("\nappLostFocus()\nappDidSleep()\nstop()\ndestroy()\n"));
		assertNull(activity.game);
		d.getButton(BUTTON_POSITIVE).performClick();
		// The error dialog is kept under id 1.
		activity.dismissDialog(1);
		run.controller.pause().stop().destroy();
		run.settle();
		assertEquals(0, activity.modalDialogCount);
		// Keeps the logger strongly reachable up to this point, so it cannot be collected while
		// the test still relies on it.
		Reference.reachabilityFence(logger);
	}
	
	@Test
	public void otherErrorIsReportedAndPassedOn() throws Exception
	{
		EngineRun run = EngineRun.started();
		AndroidActivity activity = run.activity;
		Throwable[] passed = new Throwable[1];
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		// Replaces the default handler so errors from the game thread are captured; errors from
		// other threads are ignored here. The finally block restores the previous handler.
		Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
			if (thread == activity.gameThread)
				passed[0] = error;
		});
		try {
			activity.runOnEngineThread(() -> {
				throw new IllegalStateException("plain broke");
			});
			activity.gameThread.join(5000);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(previous);
		}
		run.settle();
		// An exception that is not an InternalException is reported and then passed on to the
		// default handler, with no dialog shown.
		assertEquals("plain broke", passed[0].getMessage());
		assertTrue(report("plain broke").contains("appBecameFocus()"));
		assertNull(ShadowDialog.getLatestDialog());
		run.controller.pause().stop().destroy();
		run.settle();
	}
}
