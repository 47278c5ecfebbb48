package com.fenvinex.gl_livewallpaper_lib;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.format.Time;

/**
 * Values and helpers shared by an engine: the battery readings batteryReceiver writes, the clock
 * and bitmap resizing.
 */
@SuppressWarnings("deprecation")
public class MyCommon {
	public int batteryStatus = 0;
	public int batteryValue = 0;

	private Time nowTime = new Time();

	/**
	 * Takes the default time zone anew, so the clock follows a change of zone.
	 */
	public void resetTimeZone() {
		nowTime = new Time();
	}

	public Time time() {
		nowTime.setToNow();
		return nowTime;
	}

	/**
	 * Always returns a new bitmap of the given size, even for a source of that size, so the caller
	 * may recycle the source.
	 */
	public Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
		Bitmap resized = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(resized);
		c.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
		return resized;
	}
}
