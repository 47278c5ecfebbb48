package com.fenvinex.livewallpaper.cube_pendant;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.provider.MediaStore;

import com.fenvinex.gl_livewallpaper_lib.MySetting;

/**
 * Settings screen of the wallpaper, on Action's preference file. The photo row opens the gallery
 * and stores the picked image's URI under photo_path.
 */
public class Setting extends MySetting {
	static final int SELECT_PHOTO = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, Action.SHARED_PREFS_NAME);
		addPreferencesFromResource(R.xml.settings);

		findPreference("select_photo").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), SELECT_PHOTO);
				return true;
			}});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick changes nothing.
		if (requestCode == SELECT_PHOTO && resultCode == RESULT_OK && data != null) {
			saveStringData("photo_path", data.getData().toString());
		}
	}
}
