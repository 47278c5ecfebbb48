/*
 * Drives the Setting activity under Robolectric as a user would: it taps rows through the screen's
 * root adapter, confirms dialogs and delivers picker results. It then reads what landed in
 * Action's preference file. Colour rows are checked to show and store ints as #AARRGGBB. The slot
 * test also attaches an Action engine, because saving and reading a colour slot rely on it. The
 * other-content row is checked for its icon and the page it opens.
 */
package com.fenvinex.livewallpaper.cube_pendant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceScreen;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;

import device.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
	private Setting setting;
	private Action.ActionEngine engine;

	@Before
	public void open() {
		// setup() runs create, start and resume, so the preference screen is built before a test
		// looks at it.
		setting = Robolectric.buildActivity(Setting.class).setup().get();
	}

	@After
	public void stop() {
		// Only the slot test attaches an engine.
		if (engine != null) {
			engine.onSurfaceDestroyed(engine.getSurfaceHolder());
			engine.onDestroy();
		}
	}

	private SharedPreferences prefs() {
		return setting.getSharedPreferences(Action.SHARED_PREFS_NAME, 0);
	}

	/** Taps the row of that key, as a user does. */
	private void tap(String key) {
		// Finds the row whose key matches and calls onItemClick as a tap would; a key with no row
		// does nothing. Idling the looper lets the dialog or started activity appear.
		PreferenceScreen screen = setting.getPreferenceScreen();
		ListAdapter rows = screen.getRootAdapter();
		for (int i = 0; i < rows.getCount(); i++)
			if (key.equals(((android.preference.Preference) rows.getItem(i)).getKey()))
				screen.onItemClick(setting.getListView(), null, i, i);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theWallpapersSettingsActivityOpensOnItsFileWithEveryRow() throws Exception {
		XmlResourceParser xml = setting.getResources().getXml(R.xml.wallpaper);
		// Skips ahead to the wallpaper start tag, whose settingsActivity attribute must name
		// Setting.
		while (xml.getName() == null || !xml.getName().equals("wallpaper"))
			xml.next();
		assertEquals(Setting.class.getName(), xml.getAttributeValue("http://schemas.android.com/apk/res/android", "settingsActivity"));

		assertEquals(Action.SHARED_PREFS_NAME, setting.getPreferenceManager().getSharedPreferencesName());
		for (String key : new String[] {"theme", "x_camera_motion", "y_camera_motion", "photo_frame", "select_photo", "high_quality", "cube_color_hour",
				"cube_color_min", "cube_color_sec", "time_color_hour", "time_color_min", "time_color_sec", "read", "save", "filling_time"})
			assertNotNull(key, setting.findPreference(key));
		assertEquals(5, ((ListPreference) setting.findPreference("theme")).getEntryValues().length);
	}

	@Test
	public void aColourRowStoresTheColourTypedAndKeepsItForTextThatIsNoColour() {
		// Stored before open() builds a new activity, so the row reads it.
		prefs().edit().putInt("cube_color_sec", 0xff0000ff).commit();
		open();
		EditTextPreference row = (EditTextPreference) setting.findPreference("cube_color_sec");
		String stored = "#FF0000FF";
		// Each round the field opens on the stored colour. #80112233 is stored; the text that is
		// not a colour and the empty text are refused, so the int stays 0x80112233.
		for (String typed : new String[] {"#80112233", "not a colour", ""}) {
			tap("cube_color_sec");
			assertEquals(stored, row.getEditText().getText().toString());
			row.getEditText().setText(typed);
			// The positive button hands the typed text to persistString.
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(0x80112233, prefs().getInt("cube_color_sec", 0));
			stored = "#80112233";
		}
		// Changed behind the row, as a theme change or a read slot does.
		prefs().edit().putInt("cube_color_sec", 0xff6b6b73).commit();
		tap("cube_color_sec");
		// The field shows the persisted int, not the text typed last.
		assertEquals("#FF6B6B73", row.getEditText().getText().toString());
	}

	@Test
	public void aPickedPhotoIsStoredUnderPhotoPathAndACancelledPickChangesNothing() {
		tap("select_photo");
		ShadowActivity.IntentForResult pick = shadowOf(setting).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// A confirmed pick stores the returned URI as a string.
		shadowOf(setting).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		assertEquals("content://media/external/images/media/7", prefs().getString("photo_path", null));

		tap("select_photo");
		// A cancelled pick with null data leaves the stored path as it was.
		shadowOf(setting).receiveResult(shadowOf(setting).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals("content://media/external/images/media/7", prefs().getString("photo_path", null));
	}

	@Test
	public void savingAndReadingASlotMovesTheSixColoursThroughTheEngine() {
		engine = (Action.ActionEngine) Host.attach(Action.class, 1080, 1920);
		// The first frame follows the first restart, which stores the defaults.
		engine.onVisibilityChanged(true);
		assertTrue(Host.waitFrames(1));
		((EditTextPreference) setting.findPreference("cube_color_hour")).setText("#FF010203");
		((EditTextPreference) setting.findPreference("time_color_sec")).setText("#FF040506");
		((ListPreference) setting.findPreference("save")).setValue("custom2");
		assertEquals(0xff010203, prefs().getInt("custom2_cube_hour", 0));
		assertEquals(0xff040506, prefs().getInt("custom2_font_sec", 0));
		assertEquals("", prefs().getString("save", null));

		((EditTextPreference) setting.findPreference("cube_color_hour")).setText("#FFFFFFFF");
		((ListPreference) setting.findPreference("read")).setValue("custom2");
		assertEquals(0xff010203, prefs().getInt("cube_color_hour", 0));
		assertEquals("", prefs().getString("read", null));
	}

	@Test
	public void theOtherContentRowShowsItsIconAndOpensThePage() {
		// The row's first child is the icon, built from filling_time_icon.
		ViewGroup row = (ViewGroup) setting.findPreference("filling_time").getView(null, setting.getListView());
		View icon = row.getChildAt(0);
		assertEquals(R.drawable.filling_time_icon, shadowOf(((ImageView) icon).getDrawable()).getCreatedFromResId());

		// A tap opens the URL string from the resources in a viewer.
		tap("filling_time");
		Intent opened = shadowOf(setting).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(setting.getString(R.string.category_filling_time_url), opened.getDataString());
	}
}
