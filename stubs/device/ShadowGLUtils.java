/*
 * Device's part (stubs/): GLUtils hands a bitmap to the native GL, which a JVM lacks. This one
 * tells the GL stand-in the size of the image uploaded and what was drawn into it (Robolectric's
 * description of the bitmap, which names the drawable).
 */
package device;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import javax.microedition.khronos.egl.Device;

import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GLUtils.class)
public class ShadowGLUtils {
	@Implementation
	protected static int native_texImage2D(int target, int level, int internalformat, Bitmap bitmap, int type, int border) {
		Device.DEVICE.texImage2D(bitmap.getWidth() + "x" + bitmap.getHeight() + " " + Shadows.shadowOf(bitmap).getDescription());
		return 0;
	}
}
