package com.selnetra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText whose cursor stays after the last character, also when the text is set in code.
 */
public class LastInputEditText extends EditText {

	public LastInputEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSelectionChanged(int selStart, int selEnd) {
		super.onSelectionChanged(selStart, selEnd);
		if (selStart == selEnd && selEnd != length()) {
			setSelection(length());
		}
	}
}
