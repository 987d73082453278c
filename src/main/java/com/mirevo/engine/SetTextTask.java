package com.mirevo.engine;

/**
 * Replaces the editor's text on the UI thread, with the cursor at its end.
 */
class SetTextTask implements Runnable
{
	final PhobicEditText editText;
	final String text;
	
	SetTextTask(PhobicEditText editText_, String text_)
	{
		editText = editText_;
		text = text_;
	}
	
	public void run()
	{
		editText.setText(text);
		editText.setSelection(editText.getText().length());
	}
}
