/*
 * Runs the library's wallpaper engine under Robolectric against a shared recording GL device and
 * checks what it reports. Before each test the device is reset, and an engine is attached to a
 * 1080×1920 surface, made visible and allowed one frame. After each test its surface and the
 * engine are destroyed. Tests change the scene while holding the engine's monitor, then wait for
 * new frames before they read the device's last frame, its draws with their pass, lighting, colour
 * and texture, and its camera. A change shows only in frames drawn after it.
 */
package com.fenvinex.gl_livewallpaper_lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import device.Host;

import java.util.List;

import javax.microedition.khronos.egl.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyWallpaperServiceTest {
	/**
	 * Battery broadcasts are sent through this context, and the notification manager is looked up
	 * through it.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private MyWallpaperService.MyEngine engine;

	@Before
	public void start() {
		// Device.DEVICE is one static instance shared by every test, so it is reset before
		// attaching, and frame counts and the last frame belong to this test alone.
		Device.DEVICE.reset();
		engine = Host.attach(MyWallpaperService.class, 1080, 1920);
		// Becoming visible starts the frames; waiting for one means the engine has drawn before
		// any test runs.
		engine.onVisibilityChanged(true);
		assertTrue(Host.waitFrames(1));
	}

	@After
	public void stop() {
		// Teardown runs in the reverse order of attach: surface first, then the engine.
		engine.onSurfaceDestroyed(engine.getSurfaceHolder());
		engine.onDestroy();
	}

	/**
	 * Puts status, level and scale extras on a battery-changed intent, then drains the main looper
	 * so the engine's receiver has handled it before the caller asserts; without idle() the
	 * broadcast would still be queued.
	 */
	private void battery(int status, int level, int scale) {
		app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("status", status).putExtra("level", level).putExtra("scale", scale));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void batteryStatusAndPercentageFollowTheBroadcastWhileVisible() {
		// Level 45 of scale 50 gives 45 × 100 / 50 = 90 percent.
		battery(BatteryManager.BATTERY_STATUS_CHARGING, 45, 50);
		assertEquals(BatteryManager.BATTERY_STATUS_CHARGING, engine.getBatteryStatus());
		assertEquals(90, engine.getBatteryValue());

		// Once the engine is hidden, later battery broadcasts no longer reach it, so the value
		// stays 90 and does not become 100.
		engine.onVisibilityChanged(false);
		battery(BatteryManager.BATTERY_STATUS_FULL, 50, 50);
		assertEquals(90, engine.getBatteryValue());
	}

	@Test
	public void aStatusBarMessageOpensTheServiceOrTheUrl() {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification id 0 carries the title argument as ticker, app as EXTRA_TITLE and body as
		// EXTRA_TEXT; with no URL its content intent targets the service class.
		engine.setTaskBarMessage(android.R.drawable.ic_dialog_info, "app", "title", "body");
		Notification nf = shadowOf(nm).getNotification(0);
		assertEquals("title", nf.tickerText);
		assertEquals("app", nf.extras.getCharSequence(Notification.EXTRA_TITLE));
		assertEquals("body", nf.extras.getCharSequence(Notification.EXTRA_TEXT));
		assertEquals(MyWallpaperService.class.getName(), shadowOf(nf.contentIntent).getSavedIntent().getComponent().getClassName());

		// The URL form posts under the same id 0, so it replaces the first notification (size
		// stays 1), and its content intent is ACTION_VIEW on that URL.
		engine.setTaskBarMessage(android.R.drawable.ic_dialog_info, "app", "title", "body", "https://www.example.com/news");
		Intent url = shadowOf(shadowOf(nm).getNotification(0).contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, url.getAction());
		assertEquals("https://www.example.com/news", url.getDataString());
		assertEquals(1, shadowOf(nm).size());
	}

	@Test
	public void startBrowserOpensTheViewerInANewTask() {
		// An activity started from a service context needs FLAG_ACTIVITY_NEW_TASK, so the test
		// checks that bit.
		engine.startBrowser("https://www.example.com/");
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("https://www.example.com/", opened.getDataString());
		assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void anObjModelLoadsAsTrianglesAndAFileWithoutFacesIsRefused() {
		// The model loads go through the engine's monitor like the other scene changes. A file
		// with faces loads; a file with only points and a missing file both return false and
		// register nothing under their name.
		synchronized (engine) {
			assertTrue(engine.myDatas.setObjData("square", "square.obj"));
			assertFalse(engine.myDatas.setObjData("points", "points.obj"));
			assertFalse(engine.myDatas.setObjData("none", "no_such.obj"));
		}
		MyDatas.DataInfo square = engine.myDatas.getDataInfo("square");
		assertNull(engine.myDatas.getDataInfo("points"));
		// Two faces of three vertices: 18 floats of positions and normals, 12 of texture coordinates.
		assertEquals(18 * 4, square.vertexSize);
		assertEquals(18 * 4, square.normalSize);
		assertEquals(12 * 4, square.imageMapSize);
		assertEquals(0, square.elementSize);
		float[] second = new float[9];
		// Position 9 skips the first triangle's nine floats, so the read yields the second
		// triangle's three vertices.
		square.vertex.position(9);
		square.vertex.get(second);
		assertArrayEquals(new float[] {1, 0, 0, 1, 1, 0, 0, 1, 0}, second, 0);
	}

	/**
	 * Counts the last frame's draws that match both the pass and the lighting flag.
	 */
	private int count(boolean shadowPass, boolean lighting) {
		int n = 0;
		for (Device.Draw draw : Device.DEVICE.lastFrame)
			if (draw.shadowPass == shadowPass && draw.lighting == lighting)
				n++;
		return n;
	}

	@Test
	public void theSceneTreeDrawsWithLightAndShadowAsSwitched() {
		synchronized (engine) {
			// One triangle with +Z normals, no texture coordinates (null) and one index triple.
			engine.myDatas.setData("sq", new float[] {0, 0, 0, 1, 0, 0, 1, 1, 0}, new float[] {0, 0, 1, 0, 0, 1, 0, 0, 1}, null, new short[] {0, 1, 2});
			MyObject floor = engine.set("floor");
			floor.nowData = "sq";
			floor.lightFlag = false;
			floor.setColor(0xffffffff);
			MyObject caster = engine.set("caster");
			caster.nowData = "sq";
			caster.shadowFlag = true;
			caster.set("child").nowData = "sq";
			// A name already in use is refused with null, so the second caster is never created.
			assertNull(engine.set("caster"));
			engine.lightOn();
			// The floor receives shadows. With 0.7 here, its second, shadowed draw of white comes
			// out as 1 − 0.7 = 0.3.
			engine.shadowOn("floor", new float[] {0, 0, 1, 1}, 0.7f);
			engine.setCameraPoint(1, 2, 3);
			// The camera point takes effect on commit; the device then reports the eye at (1, 2,
			// 3).
			engine.commitCameraPoint();
		}
		assertTrue(Host.waitFrames(2));
		// Shadow pass: the caster alone (its child casts none). Then the floor twice, unlit, the
		// second time darkened to 0.3; then the caster and its child, lit.
		assertEquals(1, count(true, false));
		assertEquals(2, count(false, false));
		assertEquals(2, count(false, true));
		List<Device.Draw> frame = Device.DEVICE.lastFrame;
		// Draw 0 is the caster's shadow pass, draw 1 the first floor draw and draw 2 the darkened
		// one.
		assertArrayEquals(new float[] {0.3f, 0.3f, 0.3f, 1}, frame.get(2).color, 0.001f);
		assertArrayEquals(new float[] {1, 2, 3}, Device.DEVICE.camera, 0.001f);

		synchronized (engine) {
			// With light and shadow off and the floor removed, only the caster and its child
			// remain, drawn unlit without a shadow pass.
			engine.lightOff();
			engine.shadowOff();
			engine.unset("floor");
		}
		assertTrue(Host.waitFrames(2));
		assertEquals(0, count(true, false) + count(false, true));
		assertEquals(2, count(false, false));
	}

	@Test
	public void setFpsPacesTheFrames() throws InterruptedException {
		// At 10 fps one second should yield about ten frames; 3 to 12 leaves room for thread
		// scheduling.
		engine.setFPS(10);
		assertTrue(Host.waitFrames(1));
		int before = Device.DEVICE.frames;
		Thread.sleep(1000);
		int frames = Device.DEVICE.frames - before;
		assertTrue(frames + " frames", frames >= 3 && frames <= 12);
	}
}
