/*
 * Provides a text field for an editor dialog whose input is limited by a two-slot filter array and
 * whose edits are observed by EditorTextWatcher, which each constructor adds. attach stores the
 * activity, title, dialog and editor id that show, setTextContent and hide use later, and those
 * three methods post their work to the UI thread through the activity. View state is not kept, so
 * the framework restores no old text into the field.
 */
package com.mirevo.engine;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.HashSet;
import java.util.Set;

public class PhobicEditText extends EditText
{
	AndroidActivity activity;

	private String title;
	long editorId;
	AlertDialog dialog;

	/**
	 * Slot 0 holds the character filter and slot 1 the length limit, so the limit counts only
	 * kept characters. Both start as the pass-through filter.
	 */
	private InputFilter filters[] = new InputFilter[2];
	private ValidCharsFilter validCharsFilter = new ValidCharsFilter(this);
	private PassThroughFilter passThroughFilter = new PassThroughFilter();

	Set allowedChars = new HashSet();

	private EditorTextWatcher textWatcher = new EditorTextWatcher(this);

	public PhobicEditText(Context context)
	{
		super(context);

		setText("");
		addTextChangedListener(textWatcher);
	}

	public PhobicEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		setText("");
		addTextChangedListener(textWatcher);
	}

	public void attach(AndroidActivity activity, String title, AlertDialog dialog, long editorId)
	{
		this.activity = activity;

		// Slot 0 is null only before the first attach, so a later attach keeps any limits already
		// set.
		if(filters[0] == null)
		{
			filters[0] = passThroughFilter;
			filters[1] = passThroughFilter;

			setFilters(filters);
		}

		this.title = title;
		this.dialog = dialog;
		this.editorId = editorId;
	}

	public void validChars(String chars)
	{
		// An empty string lifts the restriction. Slot 0 only swaps between the two filters when
		// going from empty to non-empty or back. ValidCharsFilter reads allowedChars, which is
		// refilled below.
		if(chars.length() == 0)
		{
			if(allowedChars.size() > 0)
			{
				filters[0] = passThroughFilter;
			}
		}
		else if(allowedChars.size() == 0)
		{
			filters[0] = validCharsFilter;
		}

		setFilters(filters);

		// Duplicates collapse, so "aab" leaves the set {a, b}.
		allowedChars.clear();
		for(int i = 0; i < chars.length(); i++)
		{
			allowedChars.add(chars.charAt(i));
		}
	}

	public void maxChars(int count)
	{
		// A negative count removes the limit, while zero blocks all typing.
		if(count < 0)
		{
			filters[1] = passThroughFilter;
		}
		else
		{
			filters[1] = new InputFilter.LengthFilter(count);
		}

		setFilters(filters);
	}

	public void show()
	{
		Bundle args = new Bundle();
		args.putLong("state", editorId);

		// An empty title adds no "title" key.
		if(title.length() > 0)
		{
			args.putString("title", title);
		}

		activity.runOnUiThread(new ShowDialog4Task(activity, args));
	}

	public void setTextContent(CharSequence text)
	{
		final String plainText = text.toString();
		activity.runOnUiThread(new SetTextTask(this, plainText));
	}

	public void hide(boolean save)
	{
		// Does nothing when the dialog is already closed.
		if(dialog.isShowing())
		{
			activity.runOnUiThread(new HideEditorTask(this, save));
		}
	}

	public void detach()
	{
		editorId = 0;
	}

	@Override
	public Parcelable onSaveInstanceState()
	{
		// The super call is still needed because View throws if an override skips it; returning
		// null then drops the saved state.
		super.onSaveInstanceState();

		return null;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state)
	{
		super.onRestoreInstanceState(null);
	}
}
