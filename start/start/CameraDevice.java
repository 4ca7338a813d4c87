// Stand-in for the device's camera (android.hardware.Camera) under Robolectric: focusing answers on the
// main looper, and a picture is a 640x480 JPEG of colour bands (Robolectric's own camera gives none).
package start;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/**
 * Replaces Robolectric's camera behaviour for focusing and taking pictures.
 */
@Implements(Camera.class)
public class CameraDevice extends ShadowCamera {

	@RealObject
	private Camera camera;

	@Implementation
	protected void autoFocus(final Camera.AutoFocusCallback callback) {
		// Focus is posted to the main looper rather than answered inside autoFocus, so the
		// callback runs only when that looper runs, and it always reports success.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.onAutoFocus(true, camera);
			}
		});
	}

	@Implementation
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
			Camera.PictureCallback jpeg) {
		Bitmap frame = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(frame);
		int[] bands = { Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE };
		for (int i = 0; i < bands.length; i++) {
			canvas.save();
			// Five bands 128 px wide fill the 640 px frame exactly; each clip is saved and
			// restored so it limits only its own band.
			canvas.clipRect(i * 128, 0, (i + 1) * 128, 480);
			canvas.drawColor(bands[i]);
			canvas.restore();
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
		byte[] data = out.toByteArray();
		System.out.println("camera: picture taken, 640x480 JPEG");
		// The shutter callback runs before the JPEG one; the raw callback is never called.
		if (shutter != null) {
			shutter.onShutter();
		}
		if (jpeg != null) {
			jpeg.onPictureTaken(data, camera);
		}
	}
}
