package org.cocos2dx.lib2;

import android.content.Context;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Full-screen camera preview under Cocos2dxCameraBK; width and height are the screen's, mCamera the
 * opened back camera that the overlay's shutter takes the picture with.
 */
public class Cocos2dxCamera extends SurfaceView implements SurfaceHolder.Callback {

	public static int width;
	public static int height;
	public static Camera mCamera;

	public Cocos2dxCamera(Context context) {
		super(context);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		width = dm.widthPixels;
		height = dm.heightPixels;
		// The field is static, so a camera opened by an earlier view is released first;
		// Camera.open throws while another handle holds the device.
		if (mCamera != null) {
			mCamera.release();
		}
		mCamera = Camera.open();
		getHolder().addCallback(this);
	}

	/**
	 * Attaching the preview needs a live surface, so it starts here rather than in the
	 * constructor.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only the preview stops; the camera stays open until the next constructor releases it.
		mCamera.stopPreview();
	}
}
