/*
 * The host (stubs/): starts the app as Android does and prints what the screen shows. It launches
 * Start, opens the settings activity and runs the Action wallpaper on a 1080×1920 surface with an
 * accelerometer, the clock at the machine's time of day (UTC) and a swipe. A system host attaches
 * an engine through IWallpaperService, which fails under Robolectric on SDK 35, so this one calls
 * the engine's callbacks itself. Run it with: mvn -q test -Dtest=Host
 */
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import com.fenvinex.gl_livewallpaper_lib.MyDatas;
import com.fenvinex.gl_livewallpaper_lib.MyWallpaperService.MyEngine;
import com.fenvinex.livewallpaper.cube_pendant.Action;
import com.fenvinex.livewallpaper.cube_pendant.Setting;
import com.fenvinex.livewallpaper.cube_pendant.Start;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class Host {

	/** Creates the service and its engine, and hands the engine a surface of width × height. */
	public static MyEngine attach(Class<? extends WallpaperService> service, int width, int height) {
		WallpaperService s = Robolectric.buildService(service).create().get();
		MyEngine engine = (MyEngine) s.onCreateEngine();
		engine.onCreate(engine.getSurfaceHolder());
		engine.onSurfaceCreated(engine.getSurfaceHolder());
		engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGB_565, width, height);
		return engine;
	}

	/** Waits, at most 10 s, until the device has swapped n more frames; false if it has not. */
	public static boolean waitFrames(int n) {
		int until = Device.DEVICE.frames + n;
		for (int i = 0; i < 1000 && Device.DEVICE.frames < until; i++) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return Device.DEVICE.frames >= until;
	}

	/** The digit textures the last frame drew, in drawing order, as "n1 n7 n4 n2 n0 n9". */
	public static String digits(MyEngine engine) {
		List<String> names = new ArrayList<String>();
		for (Device.Draw draw : Device.DEVICE.lastFrame) {
			for (int d = 0; d < 10 && !draw.shadowPass; d++) {
				MyDatas.ImageDataInfo info = engine.myDatas.getImageDataInfo("n" + d);
				if (info != null && info.openGLID == draw.texture)
					names.add("n" + d);
			}
		}
		return String.join(" ", names);
	}

	/** Gives the device an accelerometer (before the engine becomes visible, so that it listens). */
	public static void addAccelerometer() {
		shadowOf(sensorManager()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
	}

	/** Sends the accelerometer one reading. */
	public static void tilt(float x, float y, float z) {
		Sensor sensor = sensorManager().getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensorManager()).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] {x, y, z}).build());
	}

	private static SensorManager sensorManager() {
		return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
	}

	public static void touch(MyEngine engine, int action, float x) {
		engine.onTouchEvent(MotionEvent.obtain(0, 0, action, x, 960, 0));
	}

	@Test
	public void run() {
		Activity start = Robolectric.buildActivity(Start.class).setup().get();
		Intent opened = shadowOf(start).getNextStartedActivity();
		System.out.println("Start opened " + opened.getComponent().flattenToShortString() + (start.isFinishing() ? " and closed" : ""));

		PreferenceActivity setting = Robolectric.buildActivity(Setting.class).setup().get();
		System.out.println("Settings (" + setting.getPreferenceManager().getSharedPreferencesName() + "):");
		printRows(setting.getPreferenceScreen(), "  ");

		ShadowSystemClock.advanceBy(Duration.ofMillis(System.currentTimeMillis() % 86400000));
		MyEngine engine = attach(Action.class, 1080, 1920);
		addAccelerometer();
		engine.onVisibilityChanged(true);
		tilt(2, 6, 7);
		touch(engine, MotionEvent.ACTION_DOWN, 800);
		for (int x = 700; x >= 200; x -= 100)
			touch(engine, MotionEvent.ACTION_MOVE, x);
		touch(engine, MotionEvent.ACTION_UP, 200);
		for (int second = 1; second <= 5; second++) {
			int before = Device.DEVICE.frames;
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				break;
			}
			ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
			waitFrames(1);
			float[] eye = Device.DEVICE.camera;
			System.out.printf("%ds: %d frames, digits %s, pendulums %.1f %.1f %.1f deg, camera (%.2f, %.2f, %.2f)%n", second,
					Device.DEVICE.frames - before, digits(engine), engine.get("hour").nowDegrees, engine.get("min").nowDegrees,
					engine.get("sec").nowDegrees, eye[0], eye[1], eye[2]);
		}
		engine.onVisibilityChanged(false);
		engine.onSurfaceDestroyed(engine.getSurfaceHolder());
		engine.onDestroy();
		System.out.println("Wallpaper hidden and destroyed after " + Device.DEVICE.frames + " frames");
	}

	private static void printRows(PreferenceGroup group, String indent) {
		for (int i = 0; i < group.getPreferenceCount(); i++) {
			Preference row = group.getPreference(i);
			System.out.println(indent + row.getTitle() + (row.getSummary() != null ? " - " + row.getSummary() : "") + (row.getKey() != null ? " [" + row.getKey() + "]" : ""));
			if (row instanceof PreferenceGroup)
				printRows((PreferenceGroup) row, indent + "  ");
		}
	}
}
