/*
 * Wallpaper host's part (stubs/): without a system host the engine has no wrapper to ask whether
 * it runs in the picker's preview. A run sets preview itself.
 */
package device;

import android.service.wallpaper.WallpaperService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WallpaperService.Engine.class)
public class ShadowEngine {
	public static boolean preview = false;

	@Implementation
	protected boolean isPreview() {
		return preview;
	}
}
