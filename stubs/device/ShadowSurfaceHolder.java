/*
 * Wallpaper host's part (stubs/): the surface type a wallpaper asks for goes to the system host,
 * which is not here, so setType does nothing.
 */
package device;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.android.internal.view.BaseSurfaceHolder", isInAndroidSdk = false)
public class ShadowSurfaceHolder {
	@Implementation
	protected void setType(int type) {
	}
}
