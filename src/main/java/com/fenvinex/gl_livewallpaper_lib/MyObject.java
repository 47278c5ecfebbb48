/*
 * A node in a tree of named scene objects. Each node holds its own mesh and texture names,
 * transform, color and visibility flags as public fields, plus child objects kept in insertion
 * order.
 */
package com.fenvinex.gl_livewallpaper_lib;

import android.graphics.Color;

import java.util.LinkedHashMap;

public class MyObject {
	public String nowData = null;
	public String nowImage = null;
	public boolean visible = true;
	public boolean lightFlag = true;
	public boolean shadowFlag = false;
	public boolean offsetFlag = false;
	public float nowX = 0;
	public float nowY = 0;
	public float nowZ = 0;
	public float nowScaleX = 1f;
	public float nowScaleY = 1f;
	public float nowScaleZ = 1f;
	public float nowDegrees = 0;
	public float basePointX = 0;
	public float basePointY = 0;
	public float basePointZ = 0;
	public float rotateX = 0;
	public float rotateY = 0;
	public float rotateZ = 1f;
	/**
	 * Color channels and alpha run from 0 to 255, as split out by setColor.
	 */
	public int nowAlpha = 255;
	public int nowColorR = 255;
	public int nowColorG = 255;
	public int nowColorB = 255;

	public LinkedHashMap<String, MyObject> objects = new LinkedHashMap<String, MyObject>();


	/**
	 * Creates a child only when key is free and returns it. If key is already taken, it returns
	 * null and leaves the existing child alone, so use get to reach that child.
	 */
	public MyObject set(String key) {
		MyObject tmp = null;
		if(objects.containsKey(key) == false){
			tmp = new MyObject();
			objects.put(key, tmp);
		}
		return tmp;
	}
	public MyObject get(String key){
		if(objects.containsKey(key)){
			return objects.get(key);
		}else{
			return null;
		}
	}
	public void unset(String key){
		if(objects.containsKey(key)){
			objects.remove(key);
		}
	}
	public void unsetAll(){
		objects.clear();
	}
	/**
	 * Splits an ARGB int: 0x80FF0000 gives R 255, G 0, B 0 and alpha 128.
	 */
	public void setColor(int color) {
		nowColorR = Color.red(color);
		nowColorG = Color.green(color);
		nowColorB = Color.blue(color);
		nowAlpha = Color.alpha(color);
	}
	public void setRotatePoint(float x, float y, float z){
		rotateX = x;
		rotateY = y;
		rotateZ = z;
	}
	public void setBasePoint(float x, float y, float z){
		basePointX = x;
		basePointY = y;
		basePointZ = z;
	}
	/**
	 * Sets the same factor on all three axes.
	 */
	public void setScale(float scale){
		nowScaleX = scale;
		nowScaleY = scale;
		nowScaleZ = scale;
	}
}
