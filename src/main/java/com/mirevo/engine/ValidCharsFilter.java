package com.mirevo.engine;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps only the characters in the editor's allowedChars; with an empty set nothing is accepted.
 */
class ValidCharsFilter implements InputFilter
{
	final PhobicEditText editText;
	
	ValidCharsFilter(PhobicEditText editText_)
	{
		editText = editText_;
	}
	
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
	{
		StringBuilder kept = new StringBuilder();
		for (int i = start; i < end; i++) {
			if (editText.allowedChars.contains(source.charAt(i)))
				kept.append(source.charAt(i));
		}
		
		// null keeps the input as it is
		return kept.length() == end - start ? null : kept;
	}
}
