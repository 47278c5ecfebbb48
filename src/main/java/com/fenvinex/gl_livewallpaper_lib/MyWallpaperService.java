/*
 * Runs an OpenGL ES 1.x live wallpaper in which each engine owns an EGL context, a single-thread
 * executor that does all GL work, and a keyed tree of MyObject items that is redrawn every frame.
 * Android callbacks on the main thread only queue Runnables (create, resize, restart, delete,
 * draw) onto that executor, so GL calls always run in submission order on the one thread where the
 * context is current. The draw Runnable re-queues itself while the engine is visible and paces
 * itself to fps. Each frame it drains the touch events queued by onTouchEvent and onCommand, calls
 * the subclass hooks, then renders an optional stencil shadow pass followed by the normal pass.
 * Subclasses override the empty hooks and use the object, camera, light, shadow and preference
 * helpers, and they poll sensor and battery readings that are cached in fields.
 */
package com.fenvinex.gl_livewallpaper_lib;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.opengl.GLU;
import android.os.Bundle;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * Deprecation warnings are silenced for the whole class, which covers the Notification
 * constructor, setLatestEventInfo and SurfaceHolder.setType used below.
 */
@SuppressWarnings("deprecation")
public class MyWallpaperService extends WallpaperService {
	@Override
	public Engine onCreateEngine() {
		// Every engine the system asks for, such as a preview and the home-screen instance, gets
		// its own MyEngine with its own GL context, executor and myId.
		return new MyEngine(getApplicationContext());
	}

	/**
	 * The engine listens to its own preferences and sensors. startAction, reStartAction,
	 * roopAction and touchAction run on the executor thread, while prefChangeAction runs on
	 * whatever thread delivers the preference callback.
	 */
	public class MyEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener, SensorEventListener {

		/**
		 * These values equal Configuration.ORIENTATION_PORTRAIT, LANDSCAPE and SQUARE, so the raw
		 * Configuration.orientation stored in myOrientation can be compared with them directly.
		 */
		public final static int ORIENTATION_PORTRAIT = 1; // 縦
		public final static int ORIENTATION_LANDSCAPE = 2; // 横
		public final static int ORIENTATION_SQUARE = 3; // 横(正方形)

		/**
		 * Codes passed as the action argument of touchAction. ACTION_CANCEL is reported as
		 * TOUCH_UP, and TOUCH_TAP only ever comes from onCommand.
		 */
		public final static int TOUCH_DOWN = 0; // フリックダウン
		public final static int TOUCH_MOVE = 1; // タッチ検知
		public final static int TOUCH_UP = 2; // フリックアップ
		public final static int TOUCH_TAP = 3; // タップ(デスクトップアプリから)

		// 継承用デバグ変数
		public boolean debugFlag = false; // 継承側に定義

		// 汎用データ
		public Context myContext = null; // コンストラクタで設定
		/**
		 * The file is named by prefName(), which the constructor calls before a subclass's own
		 * field initialisers have run, so an override must not depend on subclass instance fields.
		 */
		SharedPreferences prefs = null; // コンストラクタで、prefName()の名前で取得
		SharedPreferences.Editor prefsEditor = null; // コンストラクタで、editで取得
		/**
		 * Launch number of this engine: the stored "counter" plus one, so the first engine ever
		 * created gets 1.
		 */
		public int myId = 0; // 継承側から参照OK

		// WallPaperのサイズ関連のステータス
		private int myOrientation = ORIENTATION_PORTRAIT; // 継承側から、getOrientaionで画面ステータス取得
		/**
		 * These hold until the Runnable queued by onSurfaceChanged writes the real surface size,
		 * after which viewAspect is recomputed from both.
		 */
		private int viewWidth = 100; // 継承側から、getWidthで取得
		private int viewHeight = 100; // 継承側から、getHeightで取得
		private float viewAspect = 1; // 継承側から、getViewAspectで取得

		/**
		 * Latest launcher scroll fractions, written on the main thread and read by drawFrame for
		 * the next roopAction call.
		 */
		private float tmpXoffset = 0; // onOffsetsChangedのステータス保持用。
		private float tmpYoffset = 0;

		// 背景色ステータス
		private int bgColorR = 0;
		private int bgColorG = 0;
		private int bgColorB = 0;
		/**
		 * Components are kept in the 0..255 range and scaled by myGL256 when the frame is cleared.
		 * Alpha starts fully opaque.
		 */
		private int bgColorA = 255;

		// カメラ位置、対象ステータス
		private float cameraX = 0, cameraY = 0, cameraZ = 3;
		/**
		 * These camera values reach GL only in commitCameraPoint. With the defaults, the eye sits
		 * at (0,0,3) looking at the origin with +Y up, through a 45 degree vertical field of view
		 * clipped between 1 and 100.
		 */
		private float cameraViewX = 0, cameraViewY = 0, cameraViewZ = 0;
		private float cameraTopX = 0, cameraTopY = 1, cameraTopZ = 0;
		private float cameraDegress = 45, cameraStartZ = 1, cameraEndZ = 100;

		// ライトステータス
		private boolean lightUseFlag = false;
		/**
		 * Homogeneous light position, shared by glLightfv and the shadow matrix. It changes only
		 * through lightSetting with GL_POSITION.
		 */
		private float lightPosAry[] = new float[]{1, 1, 1, 1};

		// 影ステータス
		private boolean shadowUseFlag = false;
		/**
		 * Key in myObjects of the object that receives the shadow. setContent compares each
		 * entry's key with it to decide whether to run the two stencil passes.
		 */
		private String shadowObjName = "";
		/**
		 * Coefficients A, B, C, D of the plane Ax+By+Cz+D=0 that shadows are flattened onto.
		 */
		private float shadowPlaneAry[] = new float[4];
		/**
		 * Multiplier on the receiver's color inside shadowed pixels. shadowOn stores 1 − opacity
		 * here.
		 */
		private float shadowAlpha = 0.2f;
		/**
		 * Column-major 4x4 matrix, rebuilt on every shadowed frame and multiplied into each
		 * top-level caster's modelview.
		 */
		private float myShadowMatrix[] = new float[16];

		// FPSコントロール用
		private int fps = 60;
		/**
		 * Milliseconds left in this frame's budget. It is negative when the previous frame already
		 * overran, and then no sleep happens.
		 */
		private int tmpSleepTime = 0;

		// SensorEventリスニングステータス
		private SensorManager sensorManager;
		/**
		 * Holds the latest event per sensor type, keyed by Sensor.getType(). Entries stay after
		 * the listener is unregistered, so getSensor keeps returning the last reading while the
		 * engine is hidden.
		 */
		private Map<Integer, SensorEvent> mySensorEv = new ConcurrentHashMap<Integer, SensorEvent>();

		// onTouchEventで検知したイベントを保持する為の変数
		private ArrayList<touchInfo> touchArray = new ArrayList<touchInfo>(0);

		// FPS表示用
		private int tmpFrameRateCount = 0;
		/**
		 * Start of the current two-second window for the debug frame-rate log.
		 */
		private long tmpFrameRateTime = 0;

		// 時間ステータス用
		private long reStartTime = 0;
		private long nowTime = 0;
		/**
		 * oldTime is the previous frame's timestamp and oneTime the elapsed milliseconds handed to
		 * roopAction. Because oldTime starts at 0, the first frame never sleeps and gets the whole
		 * uptime as oneTime.
		 */
		private long oldTime = 0;
		private long oneTime = 0;

		// ビジビリティーステータス
		private boolean isVisible = false;

		// スレッド処理用変数定義
		private ExecutorService executor;

		// OpenGL関連
		private EGL10 egl;
		/**
		 * EGL handles are created by initOpenGL and released by endOpenGL, both on the executor
		 * thread.
		 */
		private EGLDisplay mEglDisplay;
		private EGLSurface mEglSurface;
		private EGLConfig mEglConfig;
		private EGLContext mEglContext;

		// テクスチャとジオメトリーデータクラス
		public MyDatas myDatas = null;

		// 配置アイテムステータス
		public LinkedHashMap<String, MyObject> myObjects = new LinkedHashMap<String, MyObject>();
		/**
		 * myCommon receives battery readings from batteryReceiver and has resetTimeZone called on
		 * it at every restart.
		 */
		public MyCommon myCommon = new MyCommon();

		// 描画用一次変数(DrawObject系)
		private MyDatas.DataInfo tmpDataInfo = null;
		/**
		 * Overwritten on every drawObject call, so they are meaningful only during that call.
		 */
		private MyDatas.ImageDataInfo tmpImageDataInfo = null;

		// VBO対応フラグ
		private boolean vboFlag = false;

		// GL11ライブラリ
		public GL11 gl = null;

		// 0～255の値を0～1に変換用
		private float myGL256 = 1 / 255f;

		/**
		 * Runs before onCreate. It opens the preference file, registers for its changes and
		 * records launch statistics.
		 */
		public MyEngine(Context context) {
			super();
			myContext = context;
			prefs = myContext.getSharedPreferences(prefName(), Context.MODE_PRIVATE);
			prefs.registerOnSharedPreferenceChangeListener(this);
			// With a null key the handler returns without calling prefChangeAction, so this call
			// has no effect.
			onSharedPreferenceChanged(prefs, null);
			prefsEditor = prefs.edit();

			// 起動回数と初回起動時刻を保存
			myId = readIntData("counter") + 1;
			saveIntData("counter", myId);
			// firstTime is written only while its stored value is still 0, that is, by the first
			// engine ever created for this preference file.
			if (readLongData("firstTime") == 0) {
				saveLongData("firstTime", System.currentTimeMillis());
			}
		}

		/**
		 * Creates the single executor that every later GL Runnable goes through. The surface and
		 * visibility callbacks below all queue work onto it.
		 */
		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			// OpenGL, EGL の初期化
			super.onCreate(surfaceHolder);
			debug("MyWallPaper", "onCreate Start " + myId);

			// タッチイベントを許可
			setTouchEventsEnabled(true);

			// スレッドの準備
			executor = Executors.newSingleThreadExecutor();

			// センサーを取得
			sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

			debug("MyWallPaper", "onCreate End " + executor.isShutdown() + " ID=" + myId);
		}

		/**
		 * Stops listening for preference changes, clears isVisible so the draw loop stops
		 * re-queuing itself, queues object cleanup behind any pending work, then shuts the
		 * executor down. Shutdown lets Runnables that are already queued finish but rejects new
		 * ones.
		 */
		@Override
		public void onDestroy() {
			// OpenGLの破棄
			super.onDestroy();
			debug("MyWallPaper", "onDestroy Start " + myId);
			prefs.unregisterOnSharedPreferenceChangeListener(this);
			isVisible = false;
			executor.execute(deleteCommand);
			executor.shutdown();
			debug("MyWallPaper", "onDestroy End " + myId);
		}

		/**
		 * deleteCommand is queued first, so objects left over from an earlier surface are dropped
		 * before startAction builds the new scene.
		 */
		@Override
		public void onSurfaceCreated(final SurfaceHolder holder) {
			// サーフェースの作成
			super.onSurfaceCreated(holder);
			debug("MyWallPaper", "onSurfaceCreated Start " + myId);

			// スレッドに処理を書き込み
			Runnable surfaceCreatedCommand = new Runnable() {
				public void run() {

					// Creates the EGL display, context and window surface and makes them current
					// on this executor thread, which is why every later GL call must also be
					// queued here.
					initOpenGL();
					// MyDatas needs the new gl and the VBO decision made by initOpenGL, so it must
					// be built after that call.
					myDatas = new MyDatas(myContext, gl, vboFlag);
					myOrientation = myContext.getResources().getConfiguration().orientation;

					// startAction runs once per created surface, before onSurfaceChanged's
					// Runnable has stored the real size, so getWidth and getHeight may still
					// return the earlier values here.
					startAction();
				}
			};
			executor.execute(deleteCommand);
			executor.execute(surfaceCreatedCommand);
			debug("MyWallPaper", "onSurfaceCreated End " + myId);
		}

		@Override
		public void onSurfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {
			// サーフェースの変更
			super.onSurfaceChanged(holder, format, width, height);
			debug("MyWallPaper", "onSurfaceChanged Start " + myId);
			// スレッドに処理を書き込み
			Runnable surfaceChangedCommand = new Runnable() {
				public void run() {
					viewWidth = width;
					viewHeight = height;
					// For example, 1080 × 1920 gives 0.5625. Float division by a height of 0 would
					// give Infinity.
					viewAspect = (float) viewWidth / (float) viewHeight;
					// Applies the fixed GL state and the camera with the new aspect.
					// reStartCommand, queued right after, then passes the same size to
					// reStartAction.
					settingOpenGL();
				}
			};

			// reStartTime records when this restart was queued. onVisibilityChanged skips its own
			// restart if it arrives within 500 ms, so a surface change followed by becoming
			// visible produces one reStartAction rather than two.
			reStartTime = SystemClock.uptimeMillis();
			executor.execute(surfaceChangedCommand);
			executor.execute(reStartCommand);
			debug("MyWallPaper", "onSurfaceChanged End " + myId);
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			// サーフェースの破棄
			super.onSurfaceDestroyed(holder);
			debug("MyWallPaper", "onSurfaceDestroyed Start " + myId);
			// Cleared at once on the main thread, so the draw loop stops swapping and re-queuing
			// before the queued endOpenGL runs.
			isVisible = false;
			// スレッドに処理を書き込み
			Runnable surfaceDestroyedCommand = new Runnable() {
				public void run() {
					endOpenGL();
				}
			};
			executor.execute(surfaceDestroyedCommand);
			debug("MyWallPaper", "onSurfaceDestroyed End " + myId);
		}

		@Override
		public void onDesiredSizeChanged(int desiredWidth, int desiredHeight) {
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
			// Only the fractional offsets are kept; the step sizes and pixel offsets are dropped.
			tmpXoffset = xOffset;
			tmpYoffset = yOffset;
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			// ビジビリティーの変更
			super.onVisibilityChanged(visible);
			debug("MyWallPaper", "onVisibilityChanged=" + visible + " Start " + myId);
			// Written here on the main thread. The executor reads it to decide whether to keep
			// drawing and presenting.
			isVisible = visible;
			if (visible) {
				IntentFilter filter = new IntentFilter();
				filter.addAction(Intent.ACTION_BATTERY_CHANGED);
				// ACTION_BATTERY_CHANGED is a sticky broadcast, so batteryReceiver gets the
				// current state right after registering instead of waiting for the next change.
				myContext.registerReceiver(batteryReceiver, filter);

				// Unregistering first keeps repeated visible=true calls from stacking duplicate
				// registrations.
				sensorManager.unregisterListener(this);
				// useSensor() must return pairs of (type, rate); an odd-length array registers
				// nothing. For example, {Sensor.TYPE_ACCELEROMETER,
				// SensorManager.SENSOR_DELAY_GAME} registers the first accelerometer at game rate.
				// Only the first sensor of each type is used.
				if (useSensor().length % 2 == 0) {
					for (int i = 0; i < useSensor().length; i = i + 2) {
						List<Sensor> tmpSensors = sensorManager.getSensorList(useSensor()[i]);
						if (tmpSensors.size() > 0) {
							sensorManager.registerListener(this, tmpSensors.get(0), useSensor()[i + 1]);
						}
					}
				}

				// onSurfaceChanged直後の連続呼び出しを避ける為、500m秒経過時のみreStart呼び出し。
				if (SystemClock.uptimeMillis() - reStartTime > 500) {
					executor.execute(reStartCommand);
				}

				// Starts the self-re-queuing draw loop, which runs after any restart queued above.
				executor.execute(drawCommand);
			} else {
				// Battery and sensor callbacks stop, but the cached values stay as they were.
				myContext.unregisterReceiver(batteryReceiver);
				sensorManager.unregisterListener(this);
			}
			debug("MyWallPaper", "onVisibilityChanged=" + visible + " End " + myId);
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			// タッチイベント
			// 同期的にリストに各タッチ情報を追加し、描画スレッドでtouchActionを呼び出す。
			super.onTouchEvent(event);
			// Coordinates are truncated to whole pixels. Only the primary action codes are
			// matched, so pointer changes of additional fingers queue nothing.
			int tmpX = (int) event.getX();
			int tmpY = (int) event.getY();

			synchronized (touchArray) {
				switch (event.getAction()) {
				// マルチタッチ時の変化は未取得

					case MotionEvent.ACTION_MOVE: // タッチdrag
						touchArray.add(new touchInfo(TOUCH_MOVE, tmpX, tmpY));
						break;

					case MotionEvent.ACTION_DOWN: // タッチdown
						touchArray.add(new touchInfo(TOUCH_DOWN, tmpX, tmpY));
						break;

					// A cancelled gesture reaches touchAction as TOUCH_UP, so a drag always ends
					// with an up event.
					case MotionEvent.ACTION_CANCEL: // タッチキャンセル
					case MotionEvent.ACTION_UP: // タッチup
						touchArray.add(new touchInfo(TOUCH_UP, tmpX, tmpY));
						break;
				}
			}
		}

		@Override
		public Bundle onCommand(String action, int x, int y, int z, Bundle extras, boolean resultRequested) {
			// デスクトップのタップイベント取得。
			if (action.equals(WallpaperManager.COMMAND_TAP)) {
				synchronized (touchArray) {
					touchArray.add(new touchInfo(TOUCH_TAP, x, y));
				}
			}
			return super.onCommand(action, x, y, z, extras, resultRequested);
		}

		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
			// 設定変更
			if (key != null) {
				if (!key.equals("counter") && !key.equals("firstTime")) {
					prefChangeAction(key);
				}
			}
		}

		/**
		 * Synchronized on the engine and meant to run only on the executor thread with the context
		 * current. Each frame it paces, updates timing, replays touches, calls roopAction, clears,
		 * optionally runs the shadow pass, draws the scene and swaps.
		 */
		synchronized void drawFrame() {
			// 実際の描画処理

			// 指定時間だけスレッドをスリープ
			tmpSleepTime = (1000 / fps) - (int) (SystemClock.uptimeMillis() - oldTime);
			if (tmpSleepTime > 0) {
				try {
					Thread.sleep(tmpSleepTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			// ステータス値計算
			nowTime = SystemClock.uptimeMillis();

			if (nowTime > tmpFrameRateTime + 2000) {
				// Logs the frames counted in the last two-second window divided by 2, so 118
				// frames logs 59. The line appears only when debugFlag is set.
				debug("MyWallPaper", "FrameRate=" + (tmpFrameRateCount / 2));
				tmpFrameRateTime = nowTime;
				tmpFrameRateCount = 0;
			}
			tmpFrameRateCount++;

			// upTimeが逆に戻った場合は前回の値を再利用。
			if (oldTime > nowTime) {
				nowTime = oldTime;
			}
			// Because of the guard above, oneTime is never negative; it is 0 if the clock stepped
			// back.
			oneTime = nowTime - oldTime;
			oldTime = nowTime;

			// タッチイベントの処理。スレッドの同期を取りつつtouchActionを呼び出す。
			synchronized (touchArray) {
				// touchAction runs while the lock is held, so a slow touchAction delays
				// onTouchEvent on the main thread. Events are replayed in arrival order and the
				// queue is emptied afterwards.
				for (int i = 0; i < touchArray.size(); i++) {
					touchAction(touchArray.get(i).mTouchAction, touchArray.get(i).mX, touchArray.get(i).mY);
				}
				touchArray.clear();
			}
			if (isPreview()) {
				// プレビュー時は横のオフセットを中央(0.5)に固定する。
				roopAction(nowTime, oneTime, 0.5f, tmpYoffset);
			} else {
				roopAction(nowTime, oneTime, tmpXoffset, tmpYoffset);
			}

			// Clears to the setBgColor color, with each component scaled from 0..255 to 0..1.
			gl.glClearColor(myGL256 * bgColorR, myGL256 * bgColorG, myGL256 * bgColorB, myGL256 * bgColorA);
			// The stencil is cleared to 0 every frame (value set by glClearStencil in
			// settingOpenGL), so only this frame's casters mark shadowed pixels.
			gl.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT | GL11.GL_STENCIL_BUFFER_BIT);

			gl.glEnable(GL11.GL_BLEND);
			gl.glMatrixMode(GL11.GL_MODELVIEW);
			// The modelview starts as identity each frame. The camera lives in the projection
			// matrix set by commitCameraPoint, so objects are placed in world coordinates
			// directly.
			gl.glLoadIdentity();

			// Shadow pass. Casters flattened onto the plane write 1 into the stencil wherever
			// their fragments pass the alpha test. Color and depth writes are off, so nothing
			// visible is drawn yet.
			if (shadowUseFlag) {
				lightOffSetting();

				gl.glEnable(GL11.GL_STENCIL_TEST);
				gl.glStencilFunc(GL11.GL_ALWAYS, 1, 0xFFFFFFFF);
				gl.glStencilOp(GL11.GL_KEEP, GL11.GL_KEEP, GL10.GL_REPLACE);

				gl.glEnable(GL10.GL_ALPHA_TEST);
				// Fragments with alpha at or below 0.2 do not mark the stencil, so transparent
				// texture areas cast no shadow.
				gl.glAlphaFunc(GL10.GL_GREATER, 0.2f);

				// カラー書き込みを全マスクし、深度書き込みも無効化
				gl.glColorMask(false, false, false, false);
				gl.glDepthMask(false);
				gl.glEnable(GL11.GL_POLYGON_OFFSET_FILL);
				gl.glPolygonOffset(1.0f, 1.0f);

				gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ZERO);
				// The matrix is rebuilt from the current plane and light position, so shadowOn or
				// lightSetting changes show on the next frame.
				calcShadowMatrixf(shadowPlaneAry, lightPosAry);
				setShadowContent(nowTime, myObjects, myShadowMatrix);

				gl.glDisable(GL11.GL_STENCIL_TEST);
				gl.glDisable(GL10.GL_ALPHA_TEST);

				// カラーと深度の書き込みを有効
				gl.glColorMask(true, true, true, true);
				gl.glDepthMask(true);
				gl.glDisable(GL11.GL_POLYGON_OFFSET_FILL);
			}

			// 通常描画
			gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
			setContent(nowTime, myObjects, 1, 1, 1, 1);

			// After hiding, a frame already queued is still rendered but not presented.
			if (isVisible) {
				egl.eglSwapBuffers(mEglDisplay, mEglSurface);
			}
		}

		/**
		 * Scratch fields shared by the recursive setContent and setShadowContent calls. Each
		 * nesting level overwrites them, so they stay valid only until the next nested call.
		 */
		private float tmpMyA = 1, tmpMyR = 1, tmpMyG = 1, tmpMyB = 1;
		private MyObject tmpMyObject = null;

		/**
		 * Draws visible objects in map insertion order. Each object's child map is drawn inside
		 * its pushed matrix, so children inherit the parent's position, scale and rotation. A
		 * hidden object hides its whole subtree.
		 */
		private void setContent(long time, LinkedHashMap<String, MyObject> content, float parentA, float parentR, float parentG, float parentB) {
			for (Map.Entry<String, MyObject> entry : content.entrySet()) {
				tmpMyObject = entry.getValue();
				if (tmpMyObject.visible && isVisible) {
					// (0～1)の単位に変換して描画する。
					tmpMyA = myGL256 * tmpMyObject.nowAlpha;
					tmpMyR = myGL256 * tmpMyObject.nowColorR;
					tmpMyG = myGL256 * tmpMyObject.nowColorG;
					tmpMyB = myGL256 * tmpMyObject.nowColorB;

					gl.glPushMatrix();

					// Sends the color premultiplied: nowColorR 128 with nowAlpha 128 gives red ≈
					// 0.25 and alpha ≈ 0.50.
					gl.glColor4f(tmpMyR * tmpMyA, tmpMyG * tmpMyA, tmpMyB * tmpMyA, tmpMyA);

					// ポリゴンオフセット
					if (tmpMyObject.offsetFlag) {
						// offsetFlag pushes this object's depth slightly back so that geometry
						// coplanar with it can win the depth test. It is disabled again after
						// drawing.
						gl.glEnable(GL11.GL_POLYGON_OFFSET_FILL);
						gl.glPolygonOffset(1.0f, 1.0f);
					}

					// Lighting is switched per object. It is on only when lightOn() was called and
					// the object's lightFlag is set.
					if (lightUseFlag && tmpMyObject.lightFlag) {
						lightOnSetting();
					} else {
						lightOffSetting();
					}

					if (entry.getKey().equals(shadowObjName) && shadowUseFlag) {
						gl.glEnable(GL11.GL_STENCIL_TEST);
						// First receiver pass: draws only where the stencil is still 0, outside
						// any shadow, at full color.
						gl.glStencilFunc(GL11.GL_EQUAL, 0, 0xFFFFFFFF);
						gl.glStencilOp(GL11.GL_KEEP, GL11.GL_KEEP, GL11.GL_KEEP);
					}

					// Moves to the object's position, then to its base point, scales and rotates
					// there, and moves back, so scale and rotation pivot around basePoint rather
					// than the model origin.
					gl.glTranslatef(tmpMyObject.nowX, tmpMyObject.nowY, tmpMyObject.nowZ);
					gl.glTranslatef(tmpMyObject.basePointX, tmpMyObject.basePointY, tmpMyObject.basePointZ);
					gl.glScalef(tmpMyObject.nowScaleX, tmpMyObject.nowScaleY, tmpMyObject.nowScaleZ);
					gl.glRotatef(tmpMyObject.nowDegrees, tmpMyObject.rotateX, tmpMyObject.rotateY, tmpMyObject.rotateZ);
					gl.glTranslatef(-tmpMyObject.basePointX, -tmpMyObject.basePointY, -tmpMyObject.basePointZ);
					drawObject(tmpMyObject.nowData, tmpMyObject.nowImage); // 描画部分

					if (entry.getKey().equals(shadowObjName) && shadowUseFlag) {
						// Second pass over stencil 1, the shadowed area, with RGB scaled by
						// shadowAlpha. For example, shadowOn(..., 0.7) gives shadowAlpha 0.3, so a
						// white receiver shows at 30% brightness there.
						gl.glColor4f(tmpMyR * tmpMyA * shadowAlpha, tmpMyG * tmpMyA * shadowAlpha, tmpMyB * tmpMyA * shadowAlpha, tmpMyA);
						gl.glStencilFunc(GL11.GL_EQUAL, 1, 0xFFFFFFFF);
						drawObject(tmpMyObject.nowData, tmpMyObject.nowImage); // 描画部分
						gl.glDisable(GL11.GL_STENCIL_TEST);
					}

					if (tmpMyObject.offsetFlag) {
						gl.glDisable(GL11.GL_POLYGON_OFFSET_FILL);
					}
					if (tmpMyObject.objects != null)
						setContent(time, tmpMyObject.objects, tmpMyA, tmpMyR, tmpMyG, tmpMyB);

					gl.glPopMatrix();
				}
			}
		}

		/**
		 * Walks the tree like setContent but only through objects with shadowFlag, drawing them in
		 * white through the shadow matrix. Children get null because they already inherit the
		 * matrix from the parent's pushed state. A caster without shadowFlag skips its whole
		 * subtree.
		 */
		private void setShadowContent(long time, LinkedHashMap<String, MyObject> content, float[] matrixf) {
			for (Map.Entry<String, MyObject> entry : content.entrySet()) {
				tmpMyObject = entry.getValue();
				if (tmpMyObject.shadowFlag && isVisible) {
					gl.glPushMatrix();
					gl.glColor4f(1, 1, 1, 1);

					if (matrixf != null)
						gl.glMultMatrixf(matrixf, 0);

					gl.glTranslatef(tmpMyObject.nowX, tmpMyObject.nowY, tmpMyObject.nowZ);
					gl.glTranslatef(tmpMyObject.basePointX, tmpMyObject.basePointY, tmpMyObject.basePointZ);
					gl.glScalef(tmpMyObject.nowScaleX, tmpMyObject.nowScaleY, tmpMyObject.nowScaleZ);
					gl.glRotatef(tmpMyObject.nowDegrees, tmpMyObject.rotateX, tmpMyObject.rotateY, tmpMyObject.rotateZ);
					gl.glTranslatef(-tmpMyObject.basePointX, -tmpMyObject.basePointY, -tmpMyObject.basePointZ);
					drawObject(tmpMyObject.nowData, tmpMyObject.nowImage); // 描画部分

					if (tmpMyObject.objects != null)
						setShadowContent(time, tmpMyObject.objects, null);

					gl.glPopMatrix();
				}
			}
		}

		/**
		 * Returns false at the first EGL step that fails. It asks for 5-6-5 color, no alpha, a
		 * 16-bit depth buffer and an 8-bit stencil buffer, which the shadow pass relies on.
		 */
		private boolean initOpenGL() {
			// OpenGLの設定
			getSurfaceHolder().setType(SurfaceHolder.SURFACE_TYPE_GPU);

			egl = (EGL10) EGLContext.getEGL();
			mEglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
			if (mEglDisplay == EGL10.EGL_NO_DISPLAY) {
				return false;
			}

			int[] version = new int[2];
			if (!egl.eglInitialize(mEglDisplay, version)) {
				return false;
			}

			mEglConfig = null;
			int[] num_config = new int[1];

			int[] configSpec = new int[] { //
			// パラメータにある項目を使用、最適なカラー設定を取得
					EGL10.EGL_RED_SIZE, 5, //
					EGL10.EGL_GREEN_SIZE, 6, //
					EGL10.EGL_BLUE_SIZE, 5, //
					EGL10.EGL_ALPHA_SIZE, 0, //
					EGL10.EGL_DEPTH_SIZE, 16, // Zバッファ
					EGL10.EGL_STENCIL_SIZE, 8, // Stencilバッファ
					EGL10.EGL_NONE};

			// 条件に合うconfigの数を取得
			egl.eglChooseConfig(mEglDisplay, configSpec, null, 0, num_config);

			// No matching config means no context can be made.
			if (num_config[0] <= 0) {
				return false;
			}
			int configSize = num_config[0];
			EGLConfig[] configs = new EGLConfig[configSize];
			egl.eglChooseConfig(mEglDisplay, configSpec, configs, configSize, num_config);

			// 深度とステンシルを満たし、カラー設定が最も近いconfigを選択
			int closestDistance = 1000;
			for (EGLConfig config : configs) {
				int mDepth = findConfigAttrib(egl, mEglDisplay, config, EGL10.EGL_DEPTH_SIZE, 0);
				int mStencil = findConfigAttrib(egl, mEglDisplay, config, EGL10.EGL_STENCIL_SIZE, 0);

				if ((mDepth >= configSpec[9]) && (mStencil >= configSpec[11])) {
					int rr = findConfigAttrib(egl, mEglDisplay, config, EGL10.EGL_RED_SIZE, 0);
					int rg = findConfigAttrib(egl, mEglDisplay, config, EGL10.EGL_GREEN_SIZE, 0);
					int rb = findConfigAttrib(egl, mEglDisplay, config, EGL10.EGL_BLUE_SIZE, 0);
					int ra = findConfigAttrib(egl, mEglDisplay, config, EGL10.EGL_ALPHA_SIZE, 0);

					int distance = Math.abs(rr - configSpec[1]) + Math.abs(rg - configSpec[3]) + Math.abs(rb - configSpec[5]) + Math.abs(ra - configSpec[7]);

					if (distance < closestDistance) {
						closestDistance = distance;
						mEglConfig = config;
					}
				}
			}

			if (mEglConfig == null)
				return false;

			// No attribute list is passed, so EGL creates a context with its default client
			// version of 1, matching the GL10/GL11 calls used here.
			mEglContext = egl.eglCreateContext(mEglDisplay, mEglConfig, EGL10.EGL_NO_CONTEXT, null);
			if (mEglContext == EGL10.EGL_NO_CONTEXT || mEglContext == null) {
				return false;
			}

			mEglSurface = egl.eglCreateWindowSurface(mEglDisplay, mEglConfig, getSurfaceHolder(), null);
			if (mEglSurface == null || mEglSurface == EGL10.EGL_NO_SURFACE) {
				return false;
			}

			// Making the context current here binds it to the executor thread.
			if (!egl.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext)) {
				return false;
			}

			gl = (GL11) mEglContext.getGL();

			// OpenGL ES 1.0以外ならVBOを使用
			vboFlag = false;
			// If GL_VERSION contains "1.0" anywhere, vboFlag stays false and drawObject uses
			// client arrays. A string such as "OpenGL ES-CM 1.1" turns VBOs on.
			if (!gl.glGetString(GL10.GL_VERSION).matches(".*1\\.0.*")) {
				vboFlag = true;
			}
			return true;
		}

		/**
		 * Unbinds the context from this thread before destroying the surface and context and
		 * terminating the display. initOpenGL must run again before any further drawing.
		 */
		private void endOpenGL() {
			egl.eglMakeCurrent(mEglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
			egl.eglDestroySurface(mEglDisplay, mEglSurface);
			egl.eglDestroyContext(mEglDisplay, mEglContext);
			egl.eglTerminate(mEglDisplay);
		}

		/**
		 * Returns defaultValue when the query fails. With the 0 passed above, such a config fails
		 * the depth and stencil checks.
		 */
		private int findConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute, int defaultValue) {
			int[] mValue = new int[1];
			if (egl.eglGetConfigAttrib(display, config, attribute, mValue)) {
				return mValue[0];
			}
			return defaultValue;
		}

		/**
		 * Re-applied on every surface change. Counter-clockwise faces are front faces and back
		 * faces are culled, so model winding matters. GL_LEQUAL lets the shadow receiver's second
		 * draw at the same depth pass the depth test.
		 */
		private void settingOpenGL() {
			gl.glHint(GL11.GL_PERSPECTIVE_CORRECTION_HINT, GL11.GL_FASTEST);

			gl.glEnable(GL11.GL_CULL_FACE);
			gl.glFrontFace(GL11.GL_CCW);

			gl.glShadeModel(GL11.GL_SMOOTH);

			gl.glEnable(GL11.GL_DITHER);

			// GL_COLOR_MATERIAL lets each object's glColor4f act as its material color when
			// lighting is on.
			gl.glEnable(GL11.GL_COLOR_MATERIAL);

			// デプスの設定
			gl.glEnable(GL10.GL_DEPTH_TEST);
			gl.glDepthFunc(GL10.GL_LEQUAL);

			gl.glEnableClientState(GL11.GL_VERTEX_ARRAY);

			gl.glClearStencil(0);

			commitCameraPoint();
		}

		/**
		 * Looks up geometry and texture by name. An unknown image disables texturing and unknown
		 * data draws nothing. Sizes are byte counts: elementSize / 2 gives unsigned-short indices
		 * and vertexSize / 4 / 3 gives xyz vertices, so vertexSize 36 means 3 vertices and
		 * elementSize 12 means 6 indices.
		 */
		private void drawObject(String dataName, String imageName) {
			tmpDataInfo = myDatas.getDataInfo(dataName);
			tmpImageDataInfo = myDatas.getImageDataInfo(imageName);

			if (tmpImageDataInfo != null) {
				gl.glEnable(GL10.GL_TEXTURE_2D);
				gl.glBindTexture(GL11.GL_TEXTURE_2D, tmpImageDataInfo.openGLID);
			} else {
				gl.glDisable(GL10.GL_TEXTURE_2D);
			}

			if (tmpDataInfo != null) {
				if (tmpDataInfo.vboDataID != null) {
					// In the VBO path the pointer arguments are byte offsets into the bound
					// buffers.
					gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, tmpDataInfo.vboDataID);

					if (tmpDataInfo.elementSize > 0)
						gl.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, tmpDataInfo.vboElementID);
					if (tmpDataInfo.vertexSize > 0)
						gl.glVertexPointer(3, GL10.GL_FLOAT, 0, tmpDataInfo.vertexOffset);

					if (tmpDataInfo.normalSize > 0) {
						gl.glEnableClientState(GL11.GL_NORMAL_ARRAY);
						gl.glNormalPointer(GL10.GL_FLOAT, 0, tmpDataInfo.normalOffset);
					} else {
						gl.glDisableClientState(GL11.GL_NORMAL_ARRAY);
					}

					// Texture coordinates are enabled only when the data has them and a texture
					// was found.
					if (tmpDataInfo.imageMapSize > 0 && tmpImageDataInfo != null) {
						gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
						gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, tmpDataInfo.imageMapOffset);
					} else {
						gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
					}

					if (tmpDataInfo.elementSize > 0) {
						gl.glDrawElements(tmpDataInfo.vertexMode, tmpDataInfo.elementSize / 2, GL10.GL_UNSIGNED_SHORT, 0);
					} else {
						gl.glDrawArrays(tmpDataInfo.vertexMode, 0, (tmpDataInfo.vertexSize / 4) / 3);
					}

				} else {
					// The client-array path unbinds both buffers first, so the pointers are read
					// as client memory and not as offsets into a buffer left bound by an earlier
					// VBO draw.
					gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
					gl.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, 0);
					if (tmpDataInfo.vertexSize > 0)
						gl.glVertexPointer(3, GL10.GL_FLOAT, 0, tmpDataInfo.vertex);

					if (tmpDataInfo.normalSize > 0) {
						gl.glEnableClientState(GL11.GL_NORMAL_ARRAY);
						gl.glNormalPointer(GL10.GL_FLOAT, 0, tmpDataInfo.normal);
					} else {
						gl.glDisableClientState(GL11.GL_NORMAL_ARRAY);
					}

					if (tmpDataInfo.imageMapSize > 0 && tmpImageDataInfo != null) {
						gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
						gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, tmpDataInfo.imageMap);
					} else {
						gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
					}

					if (tmpDataInfo.elementSize > 0) {
						gl.glDrawElements(tmpDataInfo.vertexMode, tmpDataInfo.elementSize / 2, GL10.GL_UNSIGNED_SHORT, tmpDataInfo.element);
					} else {
						gl.glDrawArrays(tmpDataInfo.vertexMode, 0, (tmpDataInfo.vertexSize / 4) / 3);
					}
				}
			}
		}

		/**
		 * Copies the first four plane values, so later changes to the caller's array have no
		 * effect. Opacity 0 gives shadowAlpha 1 and no darkening, while opacity 1 gives black
		 * shadows.
		 */
		public void shadowOn(String objName, float[] plane, float opacity) {
			shadowUseFlag = true;
			shadowObjName = objName;
			shadowPlaneAry[0] = plane[0];
			shadowPlaneAry[1] = plane[1];
			shadowPlaneAry[2] = plane[2];
			shadowPlaneAry[3] = plane[3];
			shadowAlpha = 1 - opacity;
		}

		public void shadowOff() {
			shadowUseFlag = false;
		}

		/**
		 * Builds dot(P,L)·I − L·Pᵀ in column-major order, where index i*4+j is column i, row j. It
		 * projects each point along the ray from the light onto the plane. With plane y=0 as
		 * (0,1,0,0) and light (1,1,1,1), dot is 1 and point (0,0.5,0) maps to (-0.5,0,-0.5,0.5),
		 * which is (-1,0,-1) after dividing by w.
		 */
		private void calcShadowMatrixf(float[] Plane, float[] Light) {
			float dot = 0;

			for (int i = 0; i < 4; i++) {
				dot += Plane[i] * Light[i];
			}

			for (int i = 0; i < 4; i++) {
				for (int j = 0; j < 4; j++) {
					myShadowMatrix[i * 4 + j] = -Plane[i] * Light[j];
					if (i == j)
						myShadowMatrix[i * 4 + j] += dot;
				}
			}
		}

		/**
		 * The plane normal is the cross product of (p0−p1) and (p0−p2), and D is −N·p0. Points
		 * (0,0,0), (1,0,0), (0,0,1) give (0,-1,0,0). The normal is not normalised and its sign
		 * follows the order of the points.
		 */
		private float[] CalcPlane(float[] info0, float[] info1, float[] info2) {
			// 平面の方程式を取得

			float[] vect0 = new float[3]; // ベクトル
			float[] vect1 = new float[3]; // ベクトル
			float[] retPlane = new float[4];

			vect0[0] = info0[0] - info1[0]; // x1 - x2
			vect0[1] = info0[1] - info1[1]; // y1 - y2
			vect0[2] = info0[2] - info1[2]; // z1 - z2
			vect1[0] = info0[0] - info2[0]; // x1 - x3
			vect1[1] = info0[1] - info2[1]; // y1 - y3
			vect1[2] = info0[2] - info2[2]; // z1 - z3

			// A = y1(z2 - z3) + y2(z3 - z1) + y3(z1 - z2)
			retPlane[0] = (vect0[1] * vect1[2]) - (vect0[2] * vect1[1]);
			// B = z1(x2 - x3) + z2(x3 - x1) + z3(x1 - x2)
			retPlane[1] = (vect0[2] * vect1[0]) - (vect0[0] * vect1[2]);
			// C = x1(y2 - y3) + x2(y3 - y1) + x3(y1 - y2)
			retPlane[2] = (vect0[0] * vect1[1]) - (vect0[1] * vect1[0]);
			// D = ‐(x1(y2*z3 - y3*z2) + x2(y3*z1 - y1*z3) + x3(y1*z2 - y2*z1))
			retPlane[3] = -((retPlane[0] * info0[0]) + (retPlane[1] * info0[1]) + (retPlane[2] * info0[2]));

			return retPlane;

		}

		/**
		 * Only sets a flag. GL lighting is switched per object in setContent.
		 */
		public void lightOn() {
			lightUseFlag = true;
		}

		public void lightOff() {
			lightUseFlag = false;
		}

		/**
		 * Calls GL directly, so it must run on the executor thread after initOpenGL, for example
		 * from startAction. For GL_POSITION, param needs at least four floats, and the copy feeds
		 * the shadow matrix.
		 */
		public void lightSetting(int target, float[] param) {
			if (target == GL10.GL_POSITION) {
				lightPosAry[0] = param[0];
				lightPosAry[1] = param[1];
				lightPosAry[2] = param[2];
				lightPosAry[3] = param[3];
			}
			gl.glLightfv(GL10.GL_LIGHT0, target, param, 0);
		}

		private void lightOnSetting() {
			gl.glEnable(GL10.GL_LIGHTING);
			gl.glEnable(GL10.GL_LIGHT0);
			// GL_NORMALIZE rescales normals after glScalef, so lighting stays correct on scaled
			// objects.
			gl.glEnable(GL10.GL_NORMALIZE);
		}

		private void lightOffSetting() {
			gl.glDisable(GL10.GL_LIGHTING);
			gl.glDisable(GL10.GL_LIGHT0);
			gl.glDisable(GL10.GL_NORMALIZE);
		}

		public void setCameraPoint(float mx, float my, float mz) {
			// カメラの位置を指定。後からカメラ情報を修正するには、コミット操作(commitCameraPoint)が必要。
			cameraX = mx;
			cameraY = my;
			cameraZ = mz;
		}

		public void setCameraViewPoint(float mx, float my, float mz) {
			// カメラの視線を指定。後からカメラ情報を修正するには、コミット操作(commitCameraPoint)が必要。
			cameraViewX = mx;
			cameraViewY = my;
			cameraViewZ = mz;
		}

		public void setCameraTopPoint(float mx, float my, float mz) {
			// カメラの上を指定。後からカメラ情報を修正するには、コミット操作(commitCameraPoint)が必要。
			cameraTopX = mx;
			cameraTopY = my;
			cameraTopZ = mz;
		}

		public void setCameraDrawValue(float mDegrees, float mStartZ, float mEndZ) {
			// カメラの描画範囲を設定する。後からカメラ情報を修正するには、コミット操作(commitCameraPoint)が必要。
			cameraDegress = mDegrees;
			cameraStartZ = mStartZ;
			cameraEndZ = mEndZ;
		}

		public void commitCameraPoint() {
			// カメラ情報を追加
			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glLoadIdentity();
			GLU.gluPerspective(gl, cameraDegress, viewAspect, cameraStartZ, cameraEndZ);

			GLU.gluLookAt(gl, cameraX, cameraY, cameraZ, cameraViewX, cameraViewY, cameraViewZ, cameraTopX, cameraTopY, cameraTopZ);

			gl.glViewport(0, 0, viewWidth, viewHeight);
		}

		public void setBgColor(int color) {
			// 背景色の設定
			bgColorR = Color.red(color);
			bgColorG = Color.green(color);
			bgColorB = Color.blue(color);
			bgColorA = Color.alpha(color);
		}

		public void debug(String title, String message) {
			// デバック専用の表示
			if (debugFlag)
				Log.d(title, message);
		}

		public MyObject set(String name) {
			// myObjectsに値を追加
			MyObject tmp = null;

			// Returns the new object, or null when the name already exists, in which case the
			// existing object is left untouched. Insertion order is draw order, so a name reused
			// after unset is drawn last.
			if (!myObjects.containsKey(name)) {
				tmp = new MyObject();
				myObjects.put(name, tmp);
			}

			return tmp;
		}

		public MyObject get(String name) {
			// myObjectsから値を取得
			return myObjects.containsKey(name) ? myObjects.get(name) : null;
		}

		public void unset(String name) {
			// myObjectsから値を削除
			if (myObjects.containsKey(name)) {
				myObjects.remove(name);
			}
		}

		public void unsetAll() {
			// Also runs from deleteCommand on the executor. myDatas exists only after the first
			// surface has been created.
			if (myDatas != null) {
				myDatas.unsetAll();
			}
			myObjects.clear();
		}

		public void saveStringData(String key, String val) {
			// データ格納先に値を保存
			prefsEditor.putString(key, val);
			prefsEditor.commit();
		}

		public void saveIntData(String key, int val) {
			// データ格納先に値を保存
			prefsEditor.putInt(key, val);
			prefsEditor.commit();
		}

		public void saveLongData(String key, long val) {
			// データ格納先に値を保存
			prefsEditor.putLong(key, val);
			prefsEditor.commit();
		}

		public void saveFloatData(String key, float val) {
			// データ格納先に値を保存
			prefsEditor.putFloat(key, val);
			prefsEditor.commit();
		}

		public void saveBooleanData(String key, boolean val) {
			// データ格納先に値を保存
			prefsEditor.putBoolean(key, val);
			prefsEditor.commit();
		}

		public String readStringData(String key) {
			// データ格納先から値を取得
			return prefs.getString(key, "");
		}

		public int readIntData(String key) {
			// データ格納先から値を取得
			return prefs.getInt(key, 0);
		}

		public long readLongData(String key) {
			// データ格納先から値を取得
			return prefs.getLong(key, 0);
		}

		public float readFloatData(String key) {
			// データ格納先から値を取得
			return prefs.getFloat(key, 0);
		}

		public boolean readBooleanData(String key) {
			// データ格納先から値を取得
			return prefs.getBoolean(key, false);
		}

		// 継承側にオーバーライドするメソッド一覧。
		public void startAction() {
		}

		/**
		 * Runs after every surface change, and on becoming visible when more than 500 ms have
		 * passed since the last surface change.
		 */
		public void reStartAction(int viewWidth, int viewHeight) {
		}

		/**
		 * Called once per frame before drawing, with offsetX fixed at 0.5 in preview.
		 */
		public void roopAction(long time, long oneTime, float offsetX, float offsetY) {
		}

		public void touchAction(int action, int mx, int my) {
		}

		public void prefChangeAction(String key) {
		}

		/**
		 * Called once, from the constructor, to name the preference file.
		 */
		public String prefName() {
			return "";
		}

		/**
		 * Returns (sensor type, rate) pairs; see onVisibilityChanged.
		 */
		public int[] useSensor() {
			return new int[0];
		}

		// 継承側から呼び出して使えるメソッド一覧
		public SensorEvent getSensor(int sensorType) {
			// Returns null until the first event of that type arrives.
			return mySensorEv.get(sensorType);
		}

		public int getBatteryStatus() {
			return myCommon.batteryStatus;
		}

		/**
		 * A percentage computed by batteryReceiver from level and scale.
		 */
		public int getBatteryValue() {
			return myCommon.batteryValue;
		}

		public int getWidth() {
			return viewWidth;
		}

		public int getHeight() {
			return viewHeight;
		}

		public float getViewAspect() {
			return viewAspect;
		}

		public void setFPS(int val) {
			// Must stay positive because drawFrame divides 1000 by it.
			fps = val;
		}

		public int getOrientation() {
			return myOrientation;
		}

		// メッセージ設定
		public void setTaskBarMessage(int resId, String appName, String title, String body) {
			setTaskBarMessage(resId, appName, title, body, "");
		}

		public void setTaskBarMessage(int icon, String appName, String title, String body, String url) {
			Intent intent;
			// With a url, the notification opens it in a new task; otherwise the intent names this
			// service class. Notification id 0 means each call replaces the previous message.
			if (!url.equals("")) {
				intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setData(Uri.parse(url));
			} else {
				intent = new Intent(myContext, MyWallpaperService.class);
			}

			NotificationManager nfM = (NotificationManager) myContext.getSystemService(NOTIFICATION_SERVICE);
			Notification nf = new Notification(icon, title, System.currentTimeMillis());
			PendingIntent pIntent = PendingIntent.getActivity(myContext, 0, intent, 0);
			nf.setLatestEventInfo(myContext, appName, body, pIntent);
			nfM.notify(0, nf);
		}

		// リスニングの処理
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			// Replaces the previous event of the same type, so only the newest reading is kept.
			mySensorEv.put(event.sensor.getType(), event);
		}

		public void startBrowser(String uri) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service
			// context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setData(Uri.parse(uri));
			MyWallpaperService.this.startActivity(intent);
		}

		/**
		 * One queued touch or tap, recorded on the main thread and replayed by drawFrame.
		 */
		class touchInfo {
			int mTouchAction;
			int mX, mY;

			public touchInfo(int mTouchAction, int mX, int mY) {
				this.mTouchAction = mTouchAction;
				this.mX = mX;
				this.mY = mY;
			}
		}

		// 内部スレッドの処理
		private Runnable drawCommand = new Runnable() {
			// Re-queues itself at the tail, so surface changes, restarts and teardown queued in
			// the meantime run between frames. The loop ends once isVisible is false.
			public void run() {
				// 描画処理が終わったら、次のスレッドを即時起動。
				drawFrame();
				if (isVisible) {
					executor.execute(drawCommand);
				}
			}
		};

		private Runnable reStartCommand = new Runnable() {
			public void run() {

				// Refreshes the orientation from the current configuration, then passes the
				// current size to the subclass.
				myCommon.resetTimeZone();
				myOrientation = myContext.getResources().getConfiguration().orientation;

				reStartAction(viewWidth, viewHeight);
			}
		};

		private Runnable deleteCommand = new Runnable() {
			public void run() {

				// Runs on the executor so that clearing objects and data never overlaps a frame
				// being drawn.
				unsetAll();
			}
		};

		// バッテリー状態の受信
		private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				int status = intent.getIntExtra("status", 0);
				int level = intent.getIntExtra("level", 0);
				int scale = intent.getIntExtra("scale", 100);
				myCommon.batteryStatus = status;
				// Converts level and scale to a percentage, so level 45 of scale 50 gives 90.
				// Missing extras fall back to status 0, level 0 and scale 100.
				myCommon.batteryValue = (int) ((float) level / scale * 100);
			}
		};
	}
}
