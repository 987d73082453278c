package com.mirevo.engine;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Accepts every input unchanged; holds a filter slot that has no limit.
 */
class PassThroughFilter implements InputFilter
{
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
	{
		return null;
	}
}
