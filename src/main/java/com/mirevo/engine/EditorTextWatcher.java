package com.mirevo.engine;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Sends each change of the text to the engine thread while an editor is attached.
 */
class EditorTextWatcher implements TextWatcher
{
	final PhobicEditText editText;
	
	EditorTextWatcher(PhobicEditText editText_)
	{
		editText = editText_;
	}
	
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}
	
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}
	
	public void afterTextChanged(Editable s)
	{
		// detach() clears editorId, which stops the reports
		if (editText.activity != null && editText.editorId != 0)
			editText.activity.runOnEngineThread(new EditorChangedTask(editText.editorId, s.toString()));
	}
}
