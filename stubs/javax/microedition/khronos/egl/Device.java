/*
 * Stand-in (stubs/) for a device's EGL and OpenGL ES 1.x, which a JVM lacks. The EGL offers one
 * config (5-6-5, depth 16, stencil 8) and contexts whose GL is a proxy implementing GL10 and GL11.
 * That GL answers a version string, hands out texture and buffer ids, and records what every
 * frame draws: for each draw call the texture bound, the colour and the pass. A frame ends at
 * eglSwapBuffers. It draws no pixels. It lives in this javax package because Robolectric leaves
 * javax.* to the class path's own loader, as it does the EGL classes: one device serves the engine
 * and the host alike.
 */
package javax.microedition.khronos.egl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class Device implements EGL10, InvocationHandler {
	public static final Device DEVICE = new Device();

	/** One draw call: the texture bound (0 for none), the colour, lighting, and the shadow pass (colour writes off). */
	public static class Draw {
		public final int texture;
		public final float[] color;
		public final boolean lighting;
		public final boolean shadowPass;

		Draw(int texture, float[] color, boolean lighting, boolean shadowPass) {
			this.texture = texture;
			this.color = color;
			this.lighting = lighting;
			this.shadowPass = shadowPass;
		}
	}

	private static final String VERSION = "OpenGL ES-CM 1.1";
	public volatile int frames = 0;
	public volatile List<Draw> lastFrame = new ArrayList<Draw>();
	/** Where the camera stands, from the look-at matrix of the last projection. */
	public volatile float[] camera = new float[3];
	/** The image uploaded to each texture, as "512x512 " and what was drawn into it. */
	public final Map<Integer, String> textureImages = new ConcurrentHashMap<Integer, String>();
	public volatile int contexts = 0;

	private final GL gl = (GL) Proxy.newProxyInstance(Device.class.getClassLoader(), new Class<?>[] {GL10.class, GL11.class}, this);
	private final EGLDisplay display = new EGLDisplay() {};
	private final EGLConfig config = new EGLConfig() {};
	private List<Draw> drawing = new ArrayList<Draw>();
	private final Set<Integer> enabled = new HashSet<Integer>();
	private int nextId = 1;
	private int boundTexture = 0;
	private int matrixMode = GL10.GL_MODELVIEW;
	private boolean colorWrite = true;
	private float[] color = {1, 1, 1, 1};

	/** Forgets what earlier runs drew. */
	public synchronized void reset() {
		frames = 0;
		lastFrame = new ArrayList<Draw>();
		drawing = new ArrayList<Draw>();
	}

	public synchronized Object invoke(Object proxy, Method method, Object[] a) {
		switch (method.getName()) {
			case "glGetString":
				return VERSION;
			case "glGenTextures":
			case "glGenBuffers":
				for (int i = 0; i < (Integer) a[0]; i++)
					((int[]) a[1])[(Integer) a[2] + i] = nextId++;
				return null;
			case "glBindTexture":
				boundTexture = (Integer) a[1];
				return null;
			case "glEnable":
				enabled.add((Integer) a[0]);
				return null;
			case "glDisable":
				enabled.remove(a[0]);
				return null;
			case "glColor4f":
				color = new float[] {(Float) a[0], (Float) a[1], (Float) a[2], (Float) a[3]};
				return null;
			case "glColorMask":
				colorWrite = (Boolean) a[0];
				return null;
			case "glClear":
				drawing = new ArrayList<Draw>();
				return null;
			case "glDrawElements":
			case "glDrawArrays":
				drawing.add(new Draw(enabled.contains(GL10.GL_TEXTURE_2D) ? boundTexture : 0, color, enabled.contains(GL10.GL_LIGHTING), !colorWrite));
				return null;
			case "glMatrixMode":
				matrixMode = (Integer) a[0];
				return null;
			case "glMultMatrixf":
				if (matrixMode == GL10.GL_PROJECTION && a[0] instanceof float[]) {
					// A look-at matrix is R·T(-eye), so eye = -Rᵀ·t (column-major).
					float[] m = (float[]) a[0];
					int o = (Integer) a[1];
					float[] eye = new float[3];
					for (int j = 0; j < 3; j++)
						for (int i = 0; i < 3; i++)
							eye[j] -= m[o + j * 4 + i] * m[o + 12 + i];
					camera = eye;
				}
				return null;
			case "hashCode":
				return System.identityHashCode(proxy);
			case "equals":
				return proxy == a[0];
			case "toString":
				return "GL stand-in";
		}
		if (method.getReturnType() == boolean.class)
			return false;
		if (method.getReturnType() == int.class)
			return 0;
		return null;
	}

	/** Called by GLUtils' stand-in: the texture bound gets that image. */
	public synchronized void texImage2D(String image) {
		textureImages.put(boundTexture, image);
	}

	public boolean eglChooseConfig(EGLDisplay display, int[] attrib_list, EGLConfig[] configs, int config_size, int[] num_config) {
		num_config[0] = 1;
		if (configs != null && config_size > 0)
			configs[0] = config;
		return true;
	}

	public synchronized EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share_context, int[] attrib_list) {
		contexts++;
		return new EGLContext() {
			public GL getGL() {
				return gl;
			}
		};
	}

	public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object native_window, int[] attrib_list) {
		return new EGLSurface() {};
	}

	public synchronized boolean eglDestroyContext(EGLDisplay display, EGLContext context) {
		contexts--;
		return true;
	}

	public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
		return true;
	}

	public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
		switch (attribute) {
			case EGL_RED_SIZE: value[0] = 5; break;
			case EGL_GREEN_SIZE: value[0] = 6; break;
			case EGL_BLUE_SIZE: value[0] = 5; break;
			case EGL_DEPTH_SIZE: value[0] = 16; break;
			case EGL_STENCIL_SIZE: value[0] = 8; break;
			default: value[0] = 0;
		}
		return true;
	}

	public EGLDisplay eglGetDisplay(Object native_display) {
		return display;
	}

	public boolean eglInitialize(EGLDisplay display, int[] major_minor) {
		major_minor[0] = 1;
		major_minor[1] = 0;
		return true;
	}

	public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
		return true;
	}

	public synchronized boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
		lastFrame = drawing;
		drawing = new ArrayList<Draw>();
		frames++;
		return true;
	}

	public boolean eglTerminate(EGLDisplay display) {
		return true;
	}
}
