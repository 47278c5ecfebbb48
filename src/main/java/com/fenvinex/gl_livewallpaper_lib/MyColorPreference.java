package com.fenvinex.gl_livewallpaper_lib;

import android.content.Context;
import android.graphics.Color;
import android.preference.EditTextPreference;
import android.util.AttributeSet;

/**
 * Colour row that stores an int, as readIntData reads it. It shows the stored colour as
 * #AARRGGBB and takes such text; text that is not a colour, or none, leaves the stored colour as
 * it was.
 */
public class MyColorPreference extends EditTextPreference {

	public MyColorPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected String getPersistedString(String defaultReturnValue) {
		return String.format("#%08X", getPersistedInt(0));
	}

	/** The field opens on the colour stored now, whatever text was set last. */
	@Override
	public String getText() {
		return getPersistedString(null);
	}

	@Override
	protected boolean persistString(String value) {
		try {
			return persistInt(Color.parseColor(value));
		} catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
			return false;
		}
	}
}
