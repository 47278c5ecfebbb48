/*
 * Device's part (stubs/): Robolectric's own MediaStore hands out a made-up bitmap for any address.
 * This one reads the image as a device does: an address that can't be opened throws, and data
 * that is no image decodes to null.
 */
package device;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;

@Implements(MediaStore.Images.Media.class)
public class ShadowMedia {
	@Implementation
	protected static Bitmap getBitmap(ContentResolver cr, Uri url) throws IOException {
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		try (InputStream input = cr.openInputStream(url)) {
			return BitmapFactory.decodeStream(input);
		}
	}
}
