/*
 * Stand-in (stubs/) for a device's EGLContext: getEGL() hands out the EGL of Device instead
 * of Android's native one.
 */
package javax.microedition.khronos.egl;

import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {
	public static EGL getEGL() {
		return Device.DEVICE;
	}

	public abstract GL getGL();
}
