/*
 * Start opens the system live wallpaper picker and finishes at once. When no activity can take the
 * picker's intent, it instead shows a dialog titled with the app name that explains how to set the
 * wallpaper, and it finishes only when OK is pressed. The dialog's text follows the default
 * locale.
 */
package com.fenvinex.livewallpaper.cube_pendant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.os.Looper;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void opensTheLiveWallpaperPickerAndCloses() {
		Start start = Robolectric.buildActivity(Start.class).setup().get();
		assertEquals(new ComponentName("com.android.wallpaper.livepicker", "com.android.wallpaper.livepicker.LiveWallpaperListActivity"),
				shadowOf(start).getNextStartedActivity().getComponent());
		assertTrue(start.isFinishing());
	}

	private AlertDialog startWithoutPicker(Start[] start) {
		// With checkActivities on, an intent no installed activity can take cannot start, as on a
		// device without the picker.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		start[0] = Robolectric.buildActivity(Start.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(start[0].getString(R.string.app_name), shadowOf(dialog).getTitle());
		assertFalse(start[0].isFinishing());
		return dialog;
	}

	@Test
	public void withoutAPickerADialogTellsHowAndOkCloses() {
		Start[] start = new Start[1];
		AlertDialog dialog = startWithoutPicker(start);
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("This application is livewallpaper."));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(start[0].isFinishing());
	}

	@Test
	public void theDialogIsInJapaneseUnderAJapaneseLocale() {
		// The default locale is restored in finally, so later tests run under the locale they
		// started with.
		Locale before = Locale.getDefault();
		Locale.setDefault(Locale.JAPAN);
		try {
			assertTrue(shadowOf(startWithoutPicker(new Start[1])).getMessage().toString().startsWith("このアプリケーションはライブ壁紙です。"));
		} finally {
			Locale.setDefault(before);
		}
	}
}
