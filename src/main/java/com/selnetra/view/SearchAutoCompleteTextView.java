/*
 * Auto-complete field whose suggestions are neither filtered nor copied into the text, with popup
 * selections sent to a listener the caller sets. Each constructor uses reflection to reach the
 * parent class's popup and attaches an inner listener to it. That inner listener looks up the
 * stored listener when each event arrives, so the stored listener can be set later. Releasing the
 * back key first closes the soft keyboard.
 */
package com.selnetra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;

import java.lang.reflect.Field;

public class SearchAutoCompleteTextView extends AutoCompleteTextView {
	private AdapterView.OnItemSelectedListener onItemSelectedListener = null;

	public SearchAutoCompleteTextView(Context context) {
		super(context);
		initOnItemSelectedLister();
	}

	public SearchAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initOnItemSelectedLister();
	}

	public SearchAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initOnItemSelectedLister();
	}

	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		Log.d("KEy", "KEy->AutoCompleteTextView onKeyPreIme,keycode=" + keyCode);
		InputMethodManager inputMethodManager = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Only a back key release that actually hid the keyboard is consumed here. Any other key
		// or action, or a back press with no keyboard showing, goes to the parent.
		if ((keyCode != KeyEvent.KEYCODE_BACK) || (event.getAction() != KeyEvent.ACTION_UP)
				|| (!inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0)))
			return super.onKeyPreIme(keyCode, event);
		return true;
	}

	protected CharSequence convertSelectionToString(Object selectedItem) {
		// The selected item's string form replaces the typed text, so returning an empty string
		// clears the field instead of inserting the choice.
		return "";
	}

	/**
	 * Left empty, so typing never runs the adapter's filter.
	 */
	protected void performFiltering(CharSequence text, int keyCode) {
	}

	class PopWindOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
		PopWindOnItemSelectedListener() {
		}

		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			if (SearchAutoCompleteTextView.this.onItemSelectedListener != null)
				SearchAutoCompleteTextView.this.onItemSelectedListener.onItemSelected(parent, view,
						position, id);
		}

		public void onNothingSelected(AdapterView<?> parent) {
			if (SearchAutoCompleteTextView.this.onItemSelectedListener != null)
				SearchAutoCompleteTextView.this.onItemSelectedListener.onNothingSelected(parent);
		}
	}

	// Hooks the superclass's private popup so item selection is forwarded to our listener
	private void initOnItemSelectedLister() {
		// If the field lookup fails, the stack trace is printed and the inner listener is never
		// attached. A listener passed to setOnItemSelectedListener is then stored but never
		// called.
		try {
			Field popupField = SearchAutoCompleteTextView.class.getSuperclass().getDeclaredField("mPopup");
			popupField.setAccessible(true);
			ListPopupWindow popup = (ListPopupWindow) popupField.get(this);
			popup.setOnItemSelectedListener(new PopWindOnItemSelectedListener());
			popupField.setAccessible(false);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
			return;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	public AdapterView.OnItemSelectedListener getOnItemSelectedListener() {
		return this.onItemSelectedListener;
	}

	public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener onItemSelectedListener) {
		this.onItemSelectedListener = onItemSelectedListener;
	}
}
