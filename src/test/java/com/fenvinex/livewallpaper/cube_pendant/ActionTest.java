/*
 * Runs the cube-pendant wallpaper end to end on the recording device. Host attaches the engine to
 * a 1080×1920 surface, settings sit in Action's preference file, and ShadowSystemClock moves the
 * clock the digits show. A setting written to the preferences shows after a restart, which sends
 * onSurfaceChanged again and waits two frames. Textures are found by name through myDatas and
 * checked against the device's description of each uploaded image, which begins with its size and
 * holds the resource name. Draws are read from the last frame's visible pass.
 */
package com.fenvinex.livewallpaper.cube_pendant;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.hardware.SensorManager;
import android.net.Uri;
import android.view.MotionEvent;

import com.fenvinex.gl_livewallpaper_lib.MyObject;

import device.Host;
import device.ShadowEngine;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class ActionTest {
	/**
	 * Null until start() runs; stop() tears down only an engine a test attached.
	 */
	private Action.ActionEngine engine;

	@Before
	public void reset() {
		Device.DEVICE.reset();
	}

	@After
	public void stop() {
		if (engine != null) {
			engine.onSurfaceDestroyed(engine.getSurfaceHolder());
			engine.onDestroy();
		}
		// The preview flag is static, so it is cleared here and later engines are not in preview.
		ShadowEngine.preview = false;
	}

	private SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(Action.SHARED_PREFS_NAME, 0);
	}

	private void start() {
		engine = (Action.ActionEngine) Host.attach(Action.class, 1080, 1920);
		engine.onVisibilityChanged(true);
		// Two frames, so the scene built at the first restart has been drawn.
		assertTrue(Host.waitFrames(2));
	}

	private void restart() {
		// A second onSurfaceChanged at the same size makes the engine read the settings again and
		// reload its textures.
		engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGB_565, 1080, 1920);
		assertTrue(Host.waitFrames(2));
	}

	/**
	 * Takes the GL texture name that myDatas holds for the image; image() maps it to the device's
	 * description of the uploaded bitmap.
	 */
	private int texture(String name) {
		return engine.myDatas.getImageDataInfo(name).openGLID;
	}

	private String image(String name) {
		return Device.DEVICE.textureImages.get(texture(name));
	}

	/** The draws of the last frame's visible pass that used that texture. */
	private List<Device.Draw> draws(String name) {
		// The null check leaves out a name with no loaded image and returns an empty list instead
		// of failing.
		List<Device.Draw> found = new ArrayList<Device.Draw>();
		for (Device.Draw draw : Device.DEVICE.lastFrame)
			if (!draw.shadowPass && engine.myDatas.getImageDataInfo(name) != null && draw.texture == texture(name))
				found.add(draw);
		return found;
	}

	@Test
	public void framesDrawTheWallThePhotoAndThreePendantsShowingTheClock() {
		// From the shadow clock's start, 17 h 42 min 9 s gives the digits 1 7 4 2 0 9 that the
		// test expects.
		ShadowSystemClock.advanceBy(Duration.ofHours(17).plusMinutes(42).plusSeconds(9));
		start();

		assertEquals("n1 n7 n4 n2 n0 n9", Host.digits(engine));
		// The wall twice (outside and inside the shadows), the pendants' shadows, photo, frame.
		assertEquals(2, draws("wall").size());
		assertTrue(image("wall").contains("wall_1"));
		int shadows = 0;
		for (Device.Draw draw : Device.DEVICE.lastFrame)
			if (draw.shadowPass)
				shadows++;
		// Each of the three pendants casts at least one shadow draw.
		assertTrue(shadows >= 3);
		assertEquals(1, draws("photo").size());
		assertEquals(1, draws("frame").size());
		assertEquals(3, draws("cube").size());
		assertEquals(3, draws("chain").size());
		// The three pendants swing about one pivot height.
		for (String pendant : new String[] {"min", "sec"})
			assertEquals(engine.get("hour").nowY + engine.get("hour").basePointY, engine.get(pendant).nowY + engine.get(pendant).basePointY, 0.001);

		// Two more seconds take :09 to :11, so the last two digits become n1 n1.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
		assertTrue(Host.waitFrames(2));
		assertEquals("n1 n7 n4 n2 n1 n1", Host.digits(engine));
	}

	@Test
	public void firstRestartStoresTheDefaultsAndLaterOnesKeepTheSettings() {
		start();
		SharedPreferences p = prefs();
		// The defaults written at the first restart are theme wood, both camera motions sensor,
		// photo frame on, an empty photo path, low quality, the pendants' colours and two custom
		// slots, each with its own colours and theme.
		assertEquals("wood", p.getString("theme", null));
		assertEquals("sensor", p.getString("x_camera_motion", null));
		assertEquals("sensor", p.getString("y_camera_motion", null));
		assertTrue(p.getBoolean("photo_frame", false));
		assertEquals("", p.getString("photo_path", null));
		assertFalse(p.getBoolean("high_quality", true));
		assertEquals(-12242130, p.getInt("cube_color_hour", 0));
		assertEquals(-619244267, p.getInt("time_color_sec", 0));
		assertEquals(0xffff0000, p.getInt("custom1_cube_hour", 0));
		assertEquals(0xffffffff, p.getInt("custom2_font_sec", 0));
		assertEquals("wood", p.getString("custom2_theme", null));

		// A value the user has changed survives the next restart, so the defaults are written only
		// once.
		p.edit().putString("x_camera_motion", "offset").commit();
		restart();
		assertEquals("offset", p.getString("x_camera_motion", null));
	}

	@Test
	public void aThemeSetsItsColoursAndItsTexturesAtTheNextRestart() {
		start();
		// A theme's colours are stored as soon as the theme is committed, before any restart; its
		// textures change only at the restart.
		prefs().edit().putString("theme", "cute").commit();
		assertEquals(-33859, prefs().getInt("cube_color_hour", 0));
		assertEquals(-1, prefs().getInt("time_color_sec", 0));
		restart();
		assertTrue(image("wall").contains("wall_2"));
		assertTrue(image("frame").contains("photo_frame_2"));
		assertTrue(image("cube").contains("cube_2"));
		assertTrue(image("chain").contains("chain_2"));
		assertTrue(image("n7").contains("n7_2"));

		prefs().edit().putString("theme", "MURAKUMO").commit();
		restart();
		assertEquals(-34374, prefs().getInt("cube_color_hour", 0));
		assertTrue(image("wall").contains("wall_5"));

		// After granite, the colours and wall texture from MURAKUMO stay as they were.
		prefs().edit().putString("theme", "granite").commit();
		restart();
		assertEquals(-34374, prefs().getInt("cube_color_hour", 0));
		assertTrue(image("wall").contains("wall_5"));
	}

	@Test
	public void highQualityReloadsWallFrameAndCubeAtFullSize() {
		start();
		// At low quality the wall loads at 256 and the frame and cube at 128; high quality doubles
		// each side.
		assertTrue(image("wall").startsWith("256x256"));
		assertTrue(image("frame").startsWith("128x128"));
		assertTrue(image("cube").startsWith("128x128"));
		prefs().edit().putBoolean("high_quality", true).commit();
		restart();
		assertTrue(image("wall").startsWith("512x512"));
		assertTrue(image("frame").startsWith("256x256"));
		assertTrue(image("cube").startsWith("256x256"));
	}

	@Test
	public void aPickedPhotoIsReadAndResizedAtTheNextRestart() {
		start();
		// With no picked photo, the default image is used at width 240.
		assertEquals(240, engine.myDatas.getImageDataInfo("photo").width);
		assertTrue(image("photo").contains("default_photo"));

		// The file URI is read at the restart, and the photo is resized to 300 × 400.
		prefs().edit().putString("photo_path", Uri.fromFile(new File("src/main/res/drawable/wall_3.png")).toString()).commit();
		restart();
		assertEquals(300, engine.myDatas.getImageDataInfo("photo").width);
		assertEquals(400, engine.myDatas.getImageDataInfo("photo").height);
		assertEquals(1, draws("photo").size());
	}

	@Test
	public void anUnreadablePhotoShowsTheDefaultAndPhotoFrameOffHidesIt() {
		start();
		prefs().edit().putString("photo_path", Uri.fromFile(new File("src/main/res/drawable/wall_3.png")).toString()).commit();
		restart();
		// This file is not an image, so reading fails and the default photo comes back.
		prefs().edit().putString("photo_path", Uri.fromFile(new File("pom.xml")).toString()).commit();
		restart();
		assertTrue(image("photo").contains("default_photo"));

		// With the photo frame off, neither the photo nor its frame is drawn.
		prefs().edit().putBoolean("photo_frame", false).commit();
		restart();
		assertEquals(0, draws("photo").size());
		assertEquals(0, draws("frame").size());
	}

	@Test
	public void coloursReachTheCubesAndDigitsAtTheNextRestart() {
		start();
		prefs().edit().putInt("cube_color_min", 0xff336699).putInt("time_color_min", 0xffcc0000).commit();
		restart();
		// Drawn in order hour, minute, second; the colour is premultiplied by its alpha.
		assertArrayEquals(new float[] {0.2f, 0.4f, 0.6f, 1}, draws("cube").get(1).color, 0.001f);
		assertArrayEquals(new float[] {0.8f, 0, 0, 1}, draws("n0").get(2).color, 0.001f);
	}

	@Test
	public void theCameraFollowsTheAccelerometer() {
		// The sensor must exist before the engine becomes visible, or it registers no listener.
		Host.addAccelerometer();
		start();
		Host.tilt(5, 8, 0);
		// The test waits many frames so the camera has time to move toward the tilt.
		assertTrue(Host.waitFrames(90));
		// Portrait: x tilt 5 turns the camera to the right end of its arc, y tilt 8 raises it to 2.
		assertTrue(Device.DEVICE.camera[0] > 4);
		assertTrue(Device.DEVICE.camera[1] > 1.8f);
	}

	@Test
	public void theCameraFollowsThePageOffsetOrAFixedHeightAndTheChainsFaceIt() {
		start();
		// x follows the page offset and y is fixed at 2; the offset 0.25 is sent before the
		// restart.
		prefs().edit().putString("x_camera_motion", "offset").putString("y_camera_motion", "2").commit();
		engine.onOffsetsChanged(1, 0, 0.25f, 0, 0, 0);
		restart();
		// 12.4 − 4 × 1080 / 1920 = 12.4 − 2.25 = 10.15, so the expected eye is about (6.14, 2,
		// 8.08) at angle 0.65.
		float zoom = 12.4f - 4 * 1080 / 1920f;
		float[] eye = {zoom * (float) Math.sin(0.65), 2, zoom * (float) Math.cos(0.65)};
		assertArrayEquals(eye, Device.DEVICE.camera, 0.01f);
		MyObject hour = engine.get("hour");
		// The hour chain's line is turned toward the eye: atan2 of the x and z gaps from the
		// pendant, in degrees.
		assertEquals(Math.toDegrees(Math.atan2(eye[0] - hour.nowX, eye[2] - hour.nowZ)), hour.get("line").nowDegrees, 0.01);

		ShadowEngine.preview = true;
		assertTrue(Host.waitFrames(2));
		// In preview the page offset is not used, and the camera sits at angle 0: (0, 2, zoom).
		assertArrayEquals(new float[] {0, 2, zoom}, Device.DEVICE.camera, 0.01f);
	}

	/** On a hidden engine: the pendulums' speeds, from rest, after one frame that takes a touch-down at 540, moves to xs and up. */
	private float[] kick(int... xs) throws InterruptedException {
		// Each kick starts from rest, so its result does not depend on the previous one.
		for (String pendant : new String[] {"hour", "min", "sec"})
			engine.get(pendant).nowDegrees = 0;
		engine.hourAngleV = engine.minAngleV = engine.secAngleV = 0;
		Host.touch(engine, MotionEvent.ACTION_DOWN, 540);
		for (int x : xs)
			Host.touch(engine, MotionEvent.ACTION_MOVE, x);
		Host.touch(engine, MotionEvent.ACTION_UP, xs[xs.length - 1]);
		// The frame queued on becoming visible is the only one: it is hidden again before it ends.
		engine.onVisibilityChanged(true);
		engine.onVisibilityChanged(false);
		Thread.sleep(200);
		return new float[] {engine.hourAngleV, engine.minAngleV, engine.secAngleV};
	}

	@Test
	public void aSwipeKicksThePendulumsOnEveryMovePastOneFifteenthOfTheWidth() throws InterruptedException {
		start();
		// The engine is hidden first, so the only frame the kicks get is the single one each kick
		// lets through.
		engine.onVisibilityChanged(false);
		Thread.sleep(100);
		// 1080 / 15 = 72 px: 500 and 580 are short of it, 400, 350 and 300 (700, 750, 800) past it.
		assertArrayEquals(new float[] {0, 0, 0}, kick(500, 580), 0.001f);
		// 0.2 for the first move, then 0.1 for each once it swings that way; less 0.5% damping.
		assertArrayEquals(new float[] {-0.398f, -0.398f, -0.398f}, kick(500, 400, 350, 300), 0.001f);
		assertArrayEquals(new float[] {0.398f, 0.398f, 0.398f}, kick(580, 700, 750, 800), 0.001f);
	}

	@Test
	public void hiddenStopsFramesAndListeningAndANewSurfaceRebuildsTheScene() throws InterruptedException {
		Host.addAccelerometer();
		start();
		ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
		// A visible engine listens to the accelerometer; the first start counts 1 and stores a
		// non-zero firstTime.
		assertTrue(sensors.hasListener(engine));
		assertEquals(1, prefs().getInt("counter", 0));
		long firstTime = prefs().getLong("firstTime", 0);
		assertTrue(firstTime > 0);
		MyObject hour = engine.get("hour");
		// Number of GL contexts the device has created so far.
		int contexts = Device.DEVICE.contexts;

		engine.onVisibilityChanged(false);
		Thread.sleep(100);
		int frames = Device.DEVICE.frames;
		Thread.sleep(300);
		// While hidden, no frames are drawn and the sensor listener is removed.
		assertEquals(frames, Device.DEVICE.frames);
		assertFalse(sensors.hasListener(engine));

		// A new surface builds new scene objects, so hour is a new object, while the count of GL
		// contexts stays the same.
		engine.onSurfaceDestroyed(engine.getSurfaceHolder());
		engine.onSurfaceCreated(engine.getSurfaceHolder());
		engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGB_565, 1080, 1920);
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		engine.onVisibilityChanged(true);
		assertTrue(Host.waitFrames(2));
		assertEquals(contexts, Device.DEVICE.contexts);
		assertNotSame(hour, engine.get("hour"));
		assertEquals(3, draws("cube").size());
		assertEquals(1, draws("photo").size());

		// An engine from a second service instance gets id 2, and firstTime is not written again.
		Action.ActionEngine second = (Action.ActionEngine) Robolectric.buildService(Action.class).create().get().onCreateEngine();
		assertEquals(2, second.myId);
		assertEquals(firstTime, prefs().getLong("firstTime", 0));
	}
}
