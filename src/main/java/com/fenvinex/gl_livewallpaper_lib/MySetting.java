/*
 * A preference screen base that ties its preference manager and a set of typed save and read
 * helpers to one named SharedPreferences file.
 */
package com.fenvinex.gl_livewallpaper_lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;

public class MySetting extends PreferenceActivity {

	SharedPreferences prefs = null;
	SharedPreferences.Editor prefsEditor = null;

	/**
	 * Not an override of onCreate(Bundle): a subclass must call it with the file name, since prefs
	 * and prefsEditor stay null until it runs.
	 */
	protected void onCreate(Bundle savedInstanceState, String PrefName) {
		super.onCreate(savedInstanceState);

		// 設定ファイルの定義
		getPreferenceManager().setSharedPreferencesName(PrefName);

		// 環境設定
		prefs = getSharedPreferences(PrefName, Context.MODE_PRIVATE);
		// One editor is kept and reused; each save puts one value and commits it synchronously at
		// once.
		prefsEditor = prefs.edit();
	}

	public void saveStringData(String key, String val) {
		prefsEditor.putString(key, val);
		prefsEditor.commit();
	}

	public void saveIntData(String key, int val) {
		prefsEditor.putInt(key, val);
		prefsEditor.commit();
	}

	public void saveLongData(String key, long val) {
		prefsEditor.putLong(key, val);
		prefsEditor.commit();
	}

	public void saveFloatData(String key, float val) {
		prefsEditor.putFloat(key, val);
		prefsEditor.commit();
	}

	public void saveBooleanData(String key, boolean val) {
		prefsEditor.putBoolean(key, val);
		prefsEditor.commit();
	}

	/**
	 * Missing keys read back as "", 0, 0L, 0f or false, depending on the type.
	 */
	public String readStringData(String key) {
		return prefs.getString(key, "");
	}

	public int readIntData(String key) {
		return prefs.getInt(key, 0);
	}

	public long readLongData(String key) {
		return prefs.getLong(key, 0);
	}

	public float readFloatData(String key) {
		return prefs.getFloat(key, 0.0F);
	}

	public boolean readBooleanData(String key) {
		return prefs.getBoolean(key, false);
	}
}
