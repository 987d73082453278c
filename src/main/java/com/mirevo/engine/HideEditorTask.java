package com.mirevo.engine;

import android.content.DialogInterface;

/**
 * Closes dialog 4 from the engine as the OK button (save) or the Cancel button would.
 */
class HideEditorTask implements Runnable
{
	final PhobicEditText editText;
	final boolean save;
	
	HideEditorTask(PhobicEditText editText_, boolean save_)
	{
		editText = editText_;
		save = save_;
	}
	
	public void run()
	{
		editText.activity.editorListener.onClick(editText.dialog,
				save ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE);
	}
}
