/*
 * Builds and animates a live-wallpaper scene of three chained cubes that show the current hour,
 * minute and second in front of a textured wall and an optional framed photo. startAction
 * registers the geometry and builds the object tree, and reStartAction then writes default
 * preferences on first run, loads theme textures and the photo when their flags are raised, and
 * applies the stored colours. prefChangeAction mostly rewrites colour keys or raises texReadFlag
 * and photoChangeFlag, so the reload happens in the next reStartAction. roopAction smooths
 * accelerometer input, updates the digit images, steps the pendulum swing and places the camera,
 * while touchAction adds swing impulses to the same angular velocities.
 */
package com.fenvinex.livewallpaper.cube_pendant;

import static javax.microedition.khronos.opengles.GL10.GL_AMBIENT;
import static javax.microedition.khronos.opengles.GL10.GL_DIFFUSE;
import static javax.microedition.khronos.opengles.GL10.GL_POSITION;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.net.Uri;
import android.provider.MediaStore;

import com.fenvinex.gl_livewallpaper_lib.MyDatas;
import com.fenvinex.gl_livewallpaper_lib.MyObject;
import com.fenvinex.gl_livewallpaper_lib.MyWallpaperService;

public class Action extends MyWallpaperService
{
	/**
	 * Name handed back by prefName as the preferences store for this engine.
	 */
	public static String SHARED_PREFS_NAME = "com.fenvinex.livewallpaper.cube_pendant";

	/**
	 * Builds the engine on the application context, not on the service itself.
	 */
	public Engine onCreateEngine()
	{
	    return new ActionEngine(getApplicationContext());
	}
	
	/**
	 * Holds all scene state; the frame loop, touch handling and preference handling all share
	 * these fields, so the methods must run on one thread or agree on their order.
	 */
	class ActionEngine extends MyEngine
	{
		//変数宣言部
		public Poligon poligon = new Poligon();
		
		/**
		 * Wall quad, drawn unlit at z = -1.5.
		 */
		private MyObject backObj;
		/**
		 * Photo quad with a "frame" child; its visibility follows the photo_frame preference.
		 */
		private MyObject photoObj;
		/**
		 * Each pendant has "cube", "line" and "lineS" children, and each cube has the two digit
		 * quads "number0" and "number1".
		 */
		private MyObject hourObj;
		private MyObject minObj;
		private MyObject secObj;
				
		/**
		 * Used once in startAction as a positional light (w = 1).
		 */
		private float lightX = 10.0f;
		private float lightY = 10.0f;
		private float lightZ = 30.0f;

		/**
		 * Recomputed every frame in roopAction; cameraZoom is the radius of the camera's orbit
		 * around the y axis.
		 */
		private float cameraX = 0.0f;
		private float cameraY = 0.0f;
		private float cameraZ = 0.0f;
		private float cameraZoom = 0.0f;

		/**
		 * Last time value shown on each cube; roopAction swaps the digit images only when the
		 * clock differs. Starting at 0 matches the initial "n0"/"n0" images, so a zero value needs
		 * no update.
		 */
		int myHour = 0;
		int myMinute = 0;
		int mySecond = 0;

		/**
		 * Each cube twists by sin(nowTime / speed) * degrees, so the hour cube swings ±35 degrees
		 * with a period of 2π·1800 ≈ 11310 nowTime units.
		 */
		float hourCubeSpeed = 1800.0f;
		float hourCubeDegrees = 35;
		float minCubeSpeed = 1400.0f;
		float minCubeDegrees = 30;
		float secCubeSpeed = 1000.0f;
		float secCubeDegrees = 30;

		/**
		 * Swing velocity of each pendant in degrees per frame; each Const is the restoring gain in
		 * the pendulum step, so the second pendant, with 0.2, swings fastest.
		 */
		float hourAngleV = 0.0f;
		float minAngleV = 0.0f;
		float secAngleV = 0.0f;
		float hourConst = 0.12f;
		float minConst = 0.16f;
		float secConst = 0.2f;
		
		/**
		 * sensorX and sensorY are smoothed values that ease toward the clamped targets t_sensorX
		 * (0..1) and t_sensorY (-2..2).
		 */
		float sensorX = 0.0f;
		float sensorY = 0.0f;
		float t_sensorX = 0.0f;
		float t_sensorY = 0.0f;
		SensorEvent sensorEv;
		
		/**
		 * "sensor" drives the camera from the accelerometer; any other y value is parsed as a
		 * fixed camera height, and any other x value makes xOffset drive the orbit.
		 */
		String x_camera_motion = "";
		String y_camera_motion = "";

		/**
		 * x of the last TOUCH_DOWN; kept until the next down, so every later move is measured from
		 * it.
		 */
		int touchDownX = 0;

		/**
		 * Raised by startAction and by a photo_path change; reStartAction loads the photo and
		 * clears it.
		 */
		boolean photoChangeFlag = true;
		
		/**
		 * Target bitmap size for the user photo; 300:400 matches the 2.4 × 3.2 photo quad.
		 */
		int photoWidth = 300;
		int photoHeight = 400;

		/**
		 * One row per theme in the order wood, cute, stripe, concrete, MURAKUMO; columns are cube
		 * colour hour, min, sec, then digit colour hour, min, sec.
		 */
		Integer[][] preset = {
				{-12242130, -10272994, -5267046, -609380205, -992236384, -619244267},
				{-33859, -3865, -3301889, -1, -37758, -1},
				{-131256970, -352321537, -277162592, -1, -166323409, -1},
				{-9737357, -1, -1, -582005677, -961300303, -1879049491},
				{-34374, -2588851, -196622, -1909577, -5669326, -3755444}
		};

		/**
		 * When true, the next reStartAction reloads every theme texture at the current quality.
		 */
		boolean texReadFlag = false;
		
		public ActionEngine(Context con)
		{
			super(con);
		}
		
		public void startAction()
		{
			//画面背景の色設定
			setBgColor(0xff000000);

    		//光源オンオフ + 光源位置設定
			lightOn();
			// A w of 1.0 makes the light positional rather than directional in fixed-function
			// OpenGL ES.
			lightSetting(GL_POSITION, new float[] {lightX, lightY, lightZ, 1.0f});
			//光源効果設定(GL_AMBIENT,GL_DIFFUSE,GL_SPECULAR　など)
			lightSetting(GL_AMBIENT, new float[]   {0.2f, 0.2f, 0.2f, 1.0f});
			lightSetting(GL_DIFFUSE, new float[]   {0.7f, 0.7f, 0.7f, 1.0f});

			//背景画像の影設定
			shadowOn("back", new float[] {0, 0, 1.0f, 1.5f}, 0.2f);

    		//視点を初期化
			setCameraPoint(0.0f, 0.0f, 10.0f);
			// The camera set just above takes effect only after this commit; roopAction repeats
			// the same pair every frame.
			commitCameraPoint();

			//ポリゴン読み込み
    		myDatas.setData("cube", poligon.createCubeVertex(1.0f), poligon.createCubeNormal(), poligon.createCubeImageVertex(), poligon.createCubeElement(), true);
    		// The wall is 16.2 units square, large enough to fill the view behind the pendants.
    		myDatas.setData("wall", poligon.createSquareVertex(16.2f, 16.2f), poligon.createSquareNormal(), poligon.createSquareImageVertex(), poligon.createSquareElement(), true);
    		// The chain strip is 0.06 × 8.0 and uses repeating texture coordinates sized to it, so
    		// the chain image tiles along its length.
    		myDatas.setData("line", poligon.createSquareVertex(0.06f, 8.0f), poligon.createSquareNormal(), poligon.createSquareImageRepeatVertex(0.06f, 8.0f), poligon.createSquareElement(), true);
    		// Digit quad is 0.32 wide; two of them at x = ±0.16 sit side by side on a cube face.
    		myDatas.setData("number", poligon.createSquareVertex(0.32f, 0.5f), poligon.createSquareNormal(), poligon.createSquareImageVertex(), poligon.createSquareElement(), true);
    		// 2.4 × 3.2 keeps the 3:4 shape of the 300 × 400 resized photo.
    		myDatas.setData("photo", poligon.createSquareVertex(2.4f, 3.2f), poligon.createSquareNormal(), poligon.createSquareImageVertex(), poligon.createSquareElement(), true);
    		myDatas.setData("frame", poligon.createSquareVertex(3.6f, 3.6f), poligon.createSquareNormal(), poligon.createSquareImageVertex(), poligon.createSquareElement(), true);

			// Set only after the geometry is registered, so the next reStartAction loads textures
			// and the photo for it.
			texReadFlag = true;
			photoChangeFlag = true;

    		// Objects are created by key here and given geometry and images below; each nowData
    		// must name a key registered with setData above and each nowImage a key loaded in
    		// reStartAction.
    		backObj = this.set("back");
    		photoObj = this.set("photo");
    		hourObj = this.set("hour");
    		minObj = this.set("min");
    		secObj = this.set("sec");

    		photoObj.set("frame");

    		hourObj.set("cube");
    		hourObj.set("line");
    		// lineS uses the same geometry and chain image as line, but is hidden and has
    		// shadowFlag set, while line has lighting off and no shadowFlag.
    		hourObj.set("lineS");
    		minObj.set("cube");
    		minObj.set("line");
    		minObj.set("lineS");
    		secObj.set("cube");
    		secObj.set("line");
    		secObj.set("lineS");

    		hourObj.get("cube").set("number0");
    		hourObj.get("cube").set("number1");
    		minObj.get("cube").set("number0");
    		minObj.get("cube").set("number1");
    		secObj.get("cube").set("number0");
    		secObj.get("cube").set("number1");

    		backObj.nowData = "wall";
    		backObj.nowImage = "wall";
    		photoObj.nowData = "photo";
    		photoObj.nowImage = "photo";
    		photoObj.get("frame").nowData = "frame";
    		photoObj.get("frame").nowImage = "frame";

    		hourObj.get("cube").nowData = "cube";
    		hourObj.get("cube").nowImage = "cube";
    		hourObj.get("line").nowData = "line";
    		hourObj.get("line").nowImage = "chain";
    		hourObj.get("lineS").nowData = "line";
    		hourObj.get("lineS").nowImage = "chain";
    		minObj.get("cube").nowData = "cube";
    		minObj.get("cube").nowImage = "cube";
    		minObj.get("line").nowData = "line";
    		minObj.get("line").nowImage = "chain";
    		minObj.get("lineS").nowData = "line";
    		minObj.get("lineS").nowImage = "chain";
    		secObj.get("cube").nowData = "cube";
    		secObj.get("cube").nowImage = "cube";
    		secObj.get("line").nowData = "line";
    		secObj.get("line").nowImage = "chain";
    		secObj.get("lineS").nowData = "line";
    		secObj.get("lineS").nowImage = "chain";

    		hourObj.get("cube").get("number0").nowData = "number";
    		// Every digit starts as "n0"; roopAction replaces it with the real digit when the time
    		// changes.
    		hourObj.get("cube").get("number0").nowImage = "n0";
    		hourObj.get("cube").get("number1").nowData = "number";
    		hourObj.get("cube").get("number1").nowImage = "n0";
    		minObj.get("cube").get("number0").nowData = "number";
    		minObj.get("cube").get("number0").nowImage = "n0";
    		minObj.get("cube").get("number1").nowData = "number";
    		minObj.get("cube").get("number1").nowImage = "n0";
    		secObj.get("cube").get("number0").nowData = "number";
    		secObj.get("cube").get("number0").nowImage = "n0";
    		secObj.get("cube").get("number1").nowData = "number";
    		secObj.get("cube").get("number1").nowImage = "n0";

    		backObj.lightFlag = false;

    		hourObj.get("line").lightFlag = false;
    		minObj.get("line").lightFlag = false;
    		secObj.get("line").lightFlag = false;
    		
    		hourObj.shadowFlag = true;
    		minObj.shadowFlag = true;
    		secObj.shadowFlag = true;

    		hourObj.get("cube").shadowFlag = true;
    		minObj.get("cube").shadowFlag = true;
    		secObj.get("cube").shadowFlag = true;

    		hourObj.get("lineS").shadowFlag = true;
    		minObj.get("lineS").shadowFlag = true;
    		secObj.get("lineS").shadowFlag = true;

    		hourObj.get("lineS").visible = false;
    		minObj.get("lineS").visible = false;
    		secObj.get("lineS").visible = false;

    		hourObj.get("cube").offsetFlag = true;
    		minObj.get("cube").offsetFlag = true;
    		secObj.get("cube").offsetFlag = true;

    		// The pendants swing about the z axis, in the screen plane, while each cube and its
    		// chains turn about the y axis.
    		hourObj.setRotatePoint(0.0f, 0.0f, 1.0f);
    		minObj.setRotatePoint(0.0f, 0.0f, 1.0f);
    		secObj.setRotatePoint(0.0f, 0.0f, 1.0f);
    		hourObj.get("cube").setRotatePoint(0.0f, 1.0f, 0.0f);
    		minObj.get("cube").setRotatePoint(0.0f, 1.0f, 0.0f);
    		secObj.get("cube").setRotatePoint(0.0f, 1.0f, 0.0f);
    		hourObj.get("line").setRotatePoint(0.0f, 1.0f, 0.0f);
    		minObj.get("line").setRotatePoint(0.0f, 1.0f, 0.0f);
    		secObj.get("line").setRotatePoint(0.0f, 1.0f, 0.0f);

    		hourObj.get("lineS").setRotatePoint(0.0f, 1.0f, 0.0f);
    		minObj.get("lineS").setRotatePoint(0.0f, 1.0f, 0.0f);
    		secObj.get("lineS").setRotatePoint(0.0f, 1.0f, 0.0f);

    		// Sets each pendant's pivot above its own origin so that all three swing about the same
    		// height, y = 7 (nowY + basePoint).
    		hourObj.setBasePoint(0.0f, 8.0f, 0.0f);
    		minObj.setBasePoint(0.0f, 6.8f, 0.0f);
    		secObj.setBasePoint(0.0f, 5.6f, 0.0f);

    		backObj.nowZ = -1.5f;
    		photoObj.nowX = 1.2f;
    		photoObj.nowY = -2.6f;
    		// The tiny z step keeps the photo just in front of the wall so the two coplanar quads
    		// do not depth-fight; the frame sits the same distance in front of the photo.
    		photoObj.nowZ = backObj.nowZ + 0.0005f;
    		photoObj.get("frame").nowZ = 0.0005f;
    		hourObj.nowX = -1.4f;
    		hourObj.nowY = -1.0f;
    		hourObj.get("line").nowY = 4.0f;
    		hourObj.get("lineS").nowY = 4.0f;
    		minObj.nowX = 0.2f;
    		minObj.nowY = 0.2f;
    		minObj.get("line").nowY = 4.0f;
    		minObj.get("lineS").nowY = 4.0f;
    		secObj.nowX = 1.5f;
    		secObj.nowY = 1.4f;
    		secObj.get("line").nowY = 4.0f;
    		secObj.get("lineS").nowY = 4.0f;

    		// x = ±0.16 centres the tens and ones digits on the face, and z = 0.5 pushes them
    		// forward of the cube centre.
    		hourObj.get("cube").get("number0").nowX = -0.16f;
    		hourObj.get("cube").get("number0").nowZ = 0.5f;
    		hourObj.get("cube").get("number1").nowX = 0.16f;
    		hourObj.get("cube").get("number1").nowZ = 0.5f;
    		minObj.get("cube").get("number0").nowX = -0.16f;
    		minObj.get("cube").get("number0").nowZ = 0.5f;
    		minObj.get("cube").get("number1").nowX = 0.16f;
    		minObj.get("cube").get("number1").nowZ = 0.5f;
    		secObj.get("cube").get("number0").nowX = -0.16f;
    		secObj.get("cube").get("number0").nowZ = 0.5f;
    		secObj.get("cube").get("number1").nowX = 0.16f;
    		secObj.get("cube").get("number1").nowZ = 0.5f;

    		// Smaller cubes for faster units: the hour cube is 1.0, the minute 0.9 and the second
    		// 0.8.
    		hourObj.get("cube").setScale(1.0f);
    		minObj.get("cube").setScale(0.9f);
    		secObj.get("cube").setScale(0.8f);

    		// A nonzero start angle is needed: at 0 degrees with zero velocity, sin(0) is 0 and
    		// the pendulum step would leave them still until a touch.
    		hourObj.nowDegrees = 4;
    		minObj.nowDegrees = 3.8f;
    		secObj.nowDegrees = 3.6f;
		}
		
		//画面回転時の処理(reStartAction)
		public void reStartAction(int w, int h)
		{
			//基本パラメーター保存(初めの起動時のみ)
			if(readStringData("theme").equals("")){
				// An empty theme marks a first run; the defaults written here pair the wood theme
				// with wood's colour row preset[0].
				saveStringData("theme", "wood");
				saveStringData("x_camera_motion", "sensor");
				saveStringData("y_camera_motion", "sensor");
				saveBooleanData("photo_frame", true);
				saveStringData("photo_path", "");
				saveBooleanData("high_quality", false);
				saveIntData("cube_color_hour", preset[0][0]);
				saveIntData("cube_color_min", preset[0][1]);
				saveIntData("cube_color_sec", preset[0][2]);
				saveIntData("time_color_hour", preset[0][3]);
				saveIntData("time_color_min", preset[0][4]);
				saveIntData("time_color_sec", preset[0][5]);
				// save and the custom1/custom2 slots start filled so a later read of a slot always
				// finds values.
				saveStringData("save", "");
				saveIntData("custom1_cube_hour", 0xffff0000);
				saveIntData("custom1_cube_min", 0xffff0000);
				saveIntData("custom1_cube_sec", 0xffff0000);
				saveIntData("custom1_font_hour", 0xffffffff);
				saveIntData("custom1_font_min", 0xffffffff);
				saveIntData("custom1_font_sec", 0xffffffff);
				saveStringData("custom1_theme", "wood");
				saveIntData("custom2_cube_hour", 0xffff0000);
				saveIntData("custom2_cube_min", 0xffff0000);
				saveIntData("custom2_cube_sec", 0xffff0000);
				saveIntData("custom2_font_hour", 0xffffffff);
				saveIntData("custom2_font_min", 0xffffffff);
				saveIntData("custom2_font_sec", 0xffffffff);
				saveStringData("custom2_theme", "wood");
			}


			//テクスチャーの読み込み
			//画質 = 0(高品質),2(低品質)
			if(texReadFlag){
				// Low quality unless the high_quality preference is set.
				int quality = MyDatas.QUALITY_LOW;
				if(readBooleanData("high_quality")){
					quality = MyDatas.QUALITY_HIGH;
				}
				// The theme picks the numbered drawable set; a theme matching none of the five
				// strings loads nothing, yet the flag below is still cleared.
				if(readStringData("theme").equals("wood")){
					myDatas.setImage("wall", R.drawable.wall_1, quality, false, false);
					myDatas.setImage("frame", R.drawable.photo_frame_1, quality, false, false);
					myDatas.setImage("cube", R.drawable.cube_1, quality, false, false);
					myDatas.setImage("chain", R.drawable.chain_1, false, true);
					myDatas.setImage("n0", R.drawable.n0_1);
					myDatas.setImage("n1", R.drawable.n1_1);
					myDatas.setImage("n2", R.drawable.n2_1);
					myDatas.setImage("n3", R.drawable.n3_1);
					myDatas.setImage("n4", R.drawable.n4_1);
					myDatas.setImage("n5", R.drawable.n5_1);
					myDatas.setImage("n6", R.drawable.n6_1);
					myDatas.setImage("n7", R.drawable.n7_1);
					myDatas.setImage("n8", R.drawable.n8_1);
					myDatas.setImage("n9", R.drawable.n9_1);
				}
				if(readStringData("theme").equals("cute")){
					myDatas.setImage("wall", R.drawable.wall_2, quality, false, false);
					myDatas.setImage("frame", R.drawable.photo_frame_2, quality, false, false);
					myDatas.setImage("cube", R.drawable.cube_2, quality, false, false);
					myDatas.setImage("chain", R.drawable.chain_2, false, true);
					myDatas.setImage("n0", R.drawable.n0_2);
					myDatas.setImage("n1", R.drawable.n1_2);
					myDatas.setImage("n2", R.drawable.n2_2);
					myDatas.setImage("n3", R.drawable.n3_2);
					myDatas.setImage("n4", R.drawable.n4_2);
					myDatas.setImage("n5", R.drawable.n5_2);
					myDatas.setImage("n6", R.drawable.n6_2);
					myDatas.setImage("n7", R.drawable.n7_2);
					myDatas.setImage("n8", R.drawable.n8_2);
					myDatas.setImage("n9", R.drawable.n9_2);
				}
				if(readStringData("theme").equals("stripe")){
					myDatas.setImage("wall", R.drawable.wall_3, quality, false, false);
					myDatas.setImage("frame", R.drawable.photo_frame_3, quality, false, false);
					myDatas.setImage("cube", R.drawable.cube_3, quality, false, false);
					myDatas.setImage("chain", R.drawable.chain_3, false, true);
					myDatas.setImage("n0", R.drawable.n0_3);
					myDatas.setImage("n1", R.drawable.n1_3);
					myDatas.setImage("n2", R.drawable.n2_3);
					myDatas.setImage("n3", R.drawable.n3_3);
					myDatas.setImage("n4", R.drawable.n4_3);
					myDatas.setImage("n5", R.drawable.n5_3);
					myDatas.setImage("n6", R.drawable.n6_3);
					myDatas.setImage("n7", R.drawable.n7_3);
					myDatas.setImage("n8", R.drawable.n8_3);
					myDatas.setImage("n9", R.drawable.n9_3);
				}
				if(readStringData("theme").equals("concrete")){
					myDatas.setImage("wall", R.drawable.wall_4, quality, false, false);
					myDatas.setImage("frame", R.drawable.photo_frame_4, quality, false, false);
					myDatas.setImage("cube", R.drawable.cube_4, quality, false, false);
					myDatas.setImage("chain", R.drawable.chain_4, false, true);
					myDatas.setImage("n0", R.drawable.n0_4);
					myDatas.setImage("n1", R.drawable.n1_4);
					myDatas.setImage("n2", R.drawable.n2_4);
					myDatas.setImage("n3", R.drawable.n3_4);
					myDatas.setImage("n4", R.drawable.n4_4);
					myDatas.setImage("n5", R.drawable.n5_4);
					myDatas.setImage("n6", R.drawable.n6_4);
					myDatas.setImage("n7", R.drawable.n7_4);
					myDatas.setImage("n8", R.drawable.n8_4);
					myDatas.setImage("n9", R.drawable.n9_4);
				}
				if(readStringData("theme").equals("MURAKUMO")){
					myDatas.setImage("wall", R.drawable.wall_5, quality, false, false);
					myDatas.setImage("frame", R.drawable.photo_frame_5, quality, false, false);
					myDatas.setImage("cube", R.drawable.cube_5, quality, false, false);
					myDatas.setImage("chain", R.drawable.chain_5, false, true);
					myDatas.setImage("n0", R.drawable.n0_5);
					myDatas.setImage("n1", R.drawable.n1_5);
					myDatas.setImage("n2", R.drawable.n2_5);
					myDatas.setImage("n3", R.drawable.n3_5);
					myDatas.setImage("n4", R.drawable.n4_5);
					myDatas.setImage("n5", R.drawable.n5_5);
					myDatas.setImage("n6", R.drawable.n6_5);
					myDatas.setImage("n7", R.drawable.n7_5);
					myDatas.setImage("n8", R.drawable.n8_5);
					myDatas.setImage("n9", R.drawable.n9_5);
				}

				// Cleared after loading so later calls skip the reload until prefChangeAction
				// raises it again.
				texReadFlag = false;
			}
			

			// Re-read on every call, so a changed camera mode takes effect at the next
			// reStartAction.
			x_camera_motion = readStringData("x_camera_motion");
			y_camera_motion = readStringData("y_camera_motion");

			photoObj.visible = readBooleanData("photo_frame");

			// Runs only while the frame is shown and a photo change is pending. startAction raises
			// photoChangeFlag, so the first pass on each new surface always loads an image.
			if(photoChangeFlag && photoObj.visible){
				String tmp = readStringData("photo_path");
				if(!(tmp.equals(""))){
					try{
						// Any failure while opening, decoding or resizing the image falls to the
						// catch, which shows the bundled default photo instead.
						Bitmap tmpBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(tmp));
						Bitmap mainBitmap = myCommon.resizeBitmap(tmpBitmap, photoWidth, photoHeight);
						// The source bitmap is released as soon as the resized copy exists; the
						// resized one is released only after setImage has used it.
						tmpBitmap.recycle();
						myDatas.setImage("photo", mainBitmap);
						mainBitmap.recycle();
					}
					catch(Exception e){
						myDatas.setImage("photo", R.drawable.default_photo);
					}
				}
				else{
					myDatas.setImage("photo", R.drawable.default_photo);
				}
				// Cleared whether the user photo or the default loaded, so a failing path is not
				// retried every call.
				photoChangeFlag = false;
			}

			// Colours are applied on every call, so new values written by prefChangeAction appear
			// at the next reStartAction.
			hourObj.get("cube").setColor(readIntData("cube_color_hour"));
			minObj.get("cube").setColor(readIntData("cube_color_min"));
			secObj.get("cube").setColor(readIntData("cube_color_sec"));
			hourObj.get("cube").get("number0").setColor(readIntData("time_color_hour"));
			hourObj.get("cube").get("number1").setColor(readIntData("time_color_hour"));
			minObj.get("cube").get("number0").setColor(readIntData("time_color_min"));
			minObj.get("cube").get("number1").setColor(readIntData("time_color_min"));
			secObj.get("cube").get("number0").setColor(readIntData("time_color_sec"));
			secObj.get("cube").get("number1").setColor(readIntData("time_color_sec"));

		}

		//設定画面で設定を変更したときの処理
		public void prefChangeAction(String key)
		{
			// Quality and theme changes only raise the flag; the textures reload in the next
			// reStartAction.
			if(key.equals("high_quality")){
				texReadFlag = true;
			}

			// Choosing a theme overwrites the six current colours with that theme's preset row,
			// e.g. "cute" copies preset[1][0..5]; the custom slots are left as they are.
			if(key.equals("theme")){
				texReadFlag = true;
				if(readStringData("theme").equals("wood")){
					saveIntData("cube_color_hour", preset[0][0]);
					saveIntData("cube_color_min", preset[0][1]);
					saveIntData("cube_color_sec", preset[0][2]);
					saveIntData("time_color_hour", preset[0][3]);
					saveIntData("time_color_min", preset[0][4]);
					saveIntData("time_color_sec", preset[0][5]);
				}
				else if(readStringData("theme").equals("cute")){
					saveIntData("cube_color_hour", preset[1][0]);
					saveIntData("cube_color_min", preset[1][1]);
					saveIntData("cube_color_sec", preset[1][2]);
					saveIntData("time_color_hour", preset[1][3]);
					saveIntData("time_color_min", preset[1][4]);
					saveIntData("time_color_sec", preset[1][5]);
				}
				else if(readStringData("theme").equals("stripe")){
					saveIntData("cube_color_hour", preset[2][0]);
					saveIntData("cube_color_min", preset[2][1]);
					saveIntData("cube_color_sec", preset[2][2]);
					saveIntData("time_color_hour", preset[2][3]);
					saveIntData("time_color_min", preset[2][4]);
					saveIntData("time_color_sec", preset[2][5]);
				}
				else if(readStringData("theme").equals("concrete")){
					saveIntData("cube_color_hour", preset[3][0]);
					saveIntData("cube_color_min", preset[3][1]);
					saveIntData("cube_color_sec", preset[3][2]);
					saveIntData("time_color_hour", preset[3][3]);
					saveIntData("time_color_min", preset[3][4]);
					saveIntData("time_color_sec", preset[3][5]);
				}
				else if(readStringData("theme").equals("MURAKUMO")){
					saveIntData("cube_color_hour", preset[4][0]);
					saveIntData("cube_color_min", preset[4][1]);
					saveIntData("cube_color_sec", preset[4][2]);
					saveIntData("time_color_hour", preset[4][3]);
					saveIntData("time_color_min", preset[4][4]);
					saveIntData("time_color_sec", preset[4][5]);
				}
			}

			// "read" holds a slot prefix such as "custom1"; its six saved colours, e.g.
			// custom1_cube_hour, are copied into the current colour keys. Resetting it to "" makes
			// any later call that sees the cleared value do nothing.
			if(key.equals("read")){
				if(!(readStringData("read").equals(""))){
					saveIntData("cube_color_hour", readIntData(readStringData("read")+"_cube_hour"));
					saveIntData("cube_color_min", readIntData(readStringData("read")+"_cube_min"));
					saveIntData("cube_color_sec", readIntData(readStringData("read")+"_cube_sec"));
					saveIntData("time_color_hour", readIntData(readStringData("read")+"_font_hour"));
					saveIntData("time_color_min", readIntData(readStringData("read")+"_font_min"));
					saveIntData("time_color_sec", readIntData(readStringData("read")+"_font_sec"));
					saveStringData("read", "");
				}
			}
			// The reverse of "read": the current six colours are written under the slot prefix
			// held in "save", which is then reset to "".
			if(key.equals("save")){
				if(!(readStringData("save").equals(""))){
					saveIntData(readStringData("save")+"_cube_hour", readIntData("cube_color_hour"));
					saveIntData(readStringData("save")+"_cube_min", readIntData("cube_color_min"));
					saveIntData(readStringData("save")+"_cube_sec", readIntData("cube_color_sec"));
					saveIntData(readStringData("save")+"_font_hour", readIntData("time_color_hour"));
					saveIntData(readStringData("save")+"_font_min", readIntData("time_color_min"));
					saveIntData(readStringData("save")+"_font_sec", readIntData("time_color_sec"));
					saveStringData("save", "");
				}
			}

			if(key.equals("photo_path")){
				photoChangeFlag = true;
			}

		}
			

		//アクション処理
		public void roopAction(long nowTime, long oneTime, float xOffset, float yOffset)
		{
			// The event can be null, in which case both targets fall back to 0.
			sensorEv = getSensor(Sensor.TYPE_ACCELEROMETER);
			if(sensorEv != null){
				if(getOrientation() == ORIENTATION_PORTRAIT){
					// Portrait maps x tilt -5..5 onto 0..1 (0 gives 0.5) and y tilt 4..8 onto 0..2
					// (0 gives -2); landscape swaps the two axes.
					t_sensorX = (sensorEv.values[0] + 5) / 10;
					t_sensorY = (sensorEv.values[1] - 4) / 2;
				}
				if(getOrientation() == ORIENTATION_LANDSCAPE){
					t_sensorX = (sensorEv.values[1] + 5) / 10;
					t_sensorY = (sensorEv.values[0] - 4) / 2;
				}
				// Clamps the targets to 0..1 for x and -2..2 for y, the ranges the camera formulas
				// expect.
				if(t_sensorX > 1){
					t_sensorX = 1;
				}
				else if(t_sensorX < 0){
					t_sensorX = 0;
				}
				if(t_sensorY > 2){
					t_sensorY = 2;
				}
				else if(t_sensorY < -2){
					t_sensorY = -2;
				}
			}
			else{
				t_sensorX = 0;
				t_sensorY = 0;
			}
			// Moves 1/30 of the remaining gap each frame; from 0 toward 1, sensorX is 0.033 after
			// one frame and about 0.64 after 30.
			sensorX += (t_sensorX - sensorX) / 30;
			sensorY += (t_sensorY - sensorY) / 30;

			// Tens and ones images come from integer division and remainder, e.g. hour 9 gives
			// "n0" and "n9", and 23 gives "n2" and "n3".
			if(myHour != myCommon.time().hour){
				myHour = myCommon.time().hour;
				hourObj.get("cube").get("number0").nowImage = "n"+(myHour/10);
				hourObj.get("cube").get("number1").nowImage = "n"+(myHour%10);
			}
			if(myMinute != myCommon.time().minute){
				myMinute = myCommon.time().minute;
				minObj.get("cube").get("number0").nowImage = "n"+(myMinute/10);
				minObj.get("cube").get("number1").nowImage = "n"+(myMinute%10);
			}
			if(mySecond != myCommon.time().second){
				mySecond = myCommon.time().second;
				secObj.get("cube").get("number0").nowImage = "n"+(mySecond/10);
				secObj.get("cube").get("number1").nowImage = "n"+(mySecond%10);
			}
			// Pendulum step: acceleration is -Const·sin(angle), the velocity is damped by 0.5% per
			// frame, then the angle advances. From 4 degrees, the hour velocity becomes
			// -0.12·0.0698·0.995 ≈ -0.0083 and the angle about 3.9917.
			hourAngleV += -hourConst * Math.sin((hourObj.nowDegrees * Math.PI) / 180);
			hourAngleV *= 0.995f;
			hourObj.nowDegrees += hourAngleV;
			minAngleV += -minConst * Math.sin((minObj.nowDegrees * Math.PI) / 180);
			minAngleV *= 0.995f;
			minObj.nowDegrees += minAngleV;
			secAngleV += -secConst * Math.sin((secObj.nowDegrees * Math.PI) / 180);
			secAngleV *= 0.995f;
			secObj.nowDegrees += secAngleV;

			// Cube twist is a pure function of time, independent of the pendulum swing.
			hourObj.get("cube").nowDegrees = (float) Math.sin(nowTime / hourCubeSpeed) * hourCubeDegrees;
			minObj.get("cube").nowDegrees = (float) Math.sin(nowTime / minCubeSpeed) * minCubeDegrees;
			secObj.get("cube").nowDegrees = (float) Math.sin(nowTime / secCubeSpeed) * secCubeDegrees;


			// The wider the view aspect the closer the camera: an aspect of 0.6 gives radius 10.0,
			// 1.6 gives 6.0.
			cameraZoom = 12.4f - (4.0f * getViewAspect());


			if(x_camera_motion.equals("sensor")){
				if(getViewAspect() < 1){
					// The camera orbits on a circle of radius cameraZoom; for sensorX in 0..1 the
					// angle spans -0.65..0.65 rad on narrow views and -0.2..0.2 on wide ones, with
					// 0.5 placing it straight ahead at (0, y, cameraZoom).
					cameraX = cameraZoom * (float) Math.sin(sensorX * 1.3f - 0.65f);
					cameraZ = cameraZoom * (float) Math.cos(sensorX * 1.3f - 0.65f);
				}
				else{
					cameraX = cameraZoom * (float) Math.sin(sensorX * 0.4f - 0.2f);
					cameraZ = cameraZoom * (float) Math.cos(sensorX * 0.4f - 0.2f);
				}
			}
			else{
				if(getViewAspect() < 1){
					// xOffset is mapped exactly like sensorX, so the same ranges hold when the
					// orbit follows the wallpaper offset.
					cameraX = cameraZoom * (float) Math.sin(xOffset * 1.3f - 0.65f);
					cameraZ = cameraZoom * (float) Math.cos(xOffset * 1.3f - 0.65f);
				}
				else{
					cameraX = cameraZoom * (float) Math.sin(xOffset * 0.4f - 0.2f);
					cameraZ = cameraZoom * (float) Math.cos(xOffset * 0.4f - 0.2f);
				}
			}
			if(y_camera_motion.equals("sensor")){
				cameraY = sensorY;
			}
			else{
				// Any non-"sensor" value must parse as a float, or Float.valueOf throws.
				cameraY = Float.valueOf(y_camera_motion);
			}

			// atan2(dx, dz) turns each chain about y toward the camera; with the camera at (0, y,
			// 10), the hour chain at x = -1.4 turns atan2(1.4, 10) ≈ 8 degrees.
			hourObj.get("line").nowDegrees = (float)Math.atan2(cameraX-hourObj.nowX, cameraZ-hourObj.nowZ) * 180.0f / (float) Math.PI;
			minObj.get("line").nowDegrees = (float)Math.atan2(cameraX-minObj.nowX, cameraZ-minObj.nowZ) * 180.0f / (float) Math.PI;
			secObj.get("line").nowDegrees = (float)Math.atan2(cameraX-secObj.nowX, cameraZ-secObj.nowZ) * 180.0f / (float) Math.PI;

			setCameraPoint(cameraX, cameraY, cameraZ);
			commitCameraPoint();
			

		}
		
		//指のタッチイベント処理
		public void touchAction(int action, int x, int y)
		{
			// A swipe wider than width/15, e.g. 72 px on a 1080 px screen, pushes all three
			// pendants: leftward gives negative velocity, rightward positive.
			if(action == TOUCH_DOWN){
				touchDownX = x;
			}
			if(action == TOUCH_MOVE){
				if(touchDownX > x + getWidth() / 15){
					// A pendant already moving faster than 0.05 in the swipe direction gets 0.10,
					// otherwise 0.20; each move event past the threshold adds again, since
					// touchDownX is kept.
					if(hourAngleV < -0.05f){
						hourAngleV += -0.10f;
					}
					else{
						hourAngleV += -0.20f;
					}
					if(minAngleV < -0.05f){
						minAngleV += -0.10f;
					}
					else{
						minAngleV += -0.20f;
					}
					if(secAngleV < -0.05f){
						secAngleV += -0.10f;
					}
					else{
						secAngleV += -0.20f;
					}
				}
				if(touchDownX < x - getWidth() / 15){
					if(hourAngleV > 0.05f){
						hourAngleV += 0.10f;
					}
					else{
						hourAngleV += 0.20f;
					}
					if(minAngleV > 0.05f){
						minAngleV += 0.10f;
					}
					else{
						minAngleV += 0.20f;
					}
					if(secAngleV > 0.05f){
						secAngleV += 0.10f;
					}
					else{
						secAngleV += 0.20f;
					}
				}
			}
		}
		
		//使用するセンサー設定
		public int[] useSensor()
		{
			// One (type, rate) pair: the accelerometer that roopAction reads, at the normal rate.
			return new int[] {Sensor.TYPE_ACCELEROMETER, SensorManager.SENSOR_DELAY_NORMAL};
		}
		
		//環境設定している設定ファイル名
		public String prefName()
		{
			return SHARED_PREFS_NAME;
		}
	}
}
