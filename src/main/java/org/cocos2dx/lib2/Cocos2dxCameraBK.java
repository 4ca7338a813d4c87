/*
 * Custom View that takes one photo over the camera preview, reading the camera and screen size
 * from Cocos2dxCamera. A background thread invalidates the view about every 10 ms, so onDraw
 * animates a pulsing red 400x400 frame above the shutter image. A tap on the shutter autofocuses
 * and takes a picture. The picture is centre-cropped, rotated, saved as a PNG, and its path is
 * sent to the Lua function set through setFunctionCallBack, which must be called before the tap.
 * The redraw loop then stops and the activity's own frame layout is shown again.
 */
package org.cocos2dx.lib2;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;

import com.prinorex.carsino.star.pub.Utils;
import com.prinorex.carsino.star.sdk.FatherSDK;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class Cocos2dxCameraBK extends View implements Runnable {

	/**
	 * Read by the redraw thread and cleared on the camera callback thread after capture, hence
	 * volatile; run() loops only while it is true.
	 */
	private volatile boolean running = false;
	/**
	 * Set on the first hit and not reset in this class, so each view takes at most one picture.
	 */
	private boolean taking = false;
	private Paint mPaint = new Paint();
	/**
	 * Alpha of the frame colour, kept between 0 and 255 by onDraw.
	 */
	private int time = 0;
	private int dir = 0;
	private static final int PIC_WIDTH = 400;
	private static final int PIC_HEIGHT = 400;
	private Bitmap shutter = null;
	private Bitmap picture = null;
	private int width;
	private int height;
	private Rect buttonRect;
	private Rect buttonDstRect;
	private int function = 0;

	public void setFunctionCallBack(int callBack) {
		function = callBack;
	}

	public Cocos2dxCameraBK(Context context) {
		super(context);
		running = true;
		// The redraw thread starts before shutter, width and height are set, so an early onDraw can
		// see zero sizes.
		new Thread(this).start();

		shutter = getLoacalBitmapByAssets("camera.png");
		width = Cocos2dxCamera.width;
		height = Cocos2dxCamera.height;
		buttonRect = new Rect((width - shutter.getWidth()) / 2, height / 2 + 300, shutter.getWidth(), shutter.getHeight());
		buttonDstRect = new Rect((width - shutter.getWidth()) / 2 - 40, height / 2 + 300 - 40, shutter.getWidth() + 80,
				shutter.getHeight() + 80);
	}

	/**
	 * Returns null when the asset cannot be opened, after printing the IOException; the stream is
	 * closed in finally whether decoding succeeded or not.
	 */
	public static Bitmap getLoacalBitmapByAssets(String fileName) {
		InputStream in = null;
		Bitmap bmp = null;
		try {
			/* Activity上下文对象的get方法得到AssetsManager */
			AssetManager assets = Cocos2dxActivity.instance.getResources().getAssets();
			in = assets.open(fileName);
			bmp = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bmp;
	}

	@Override
	public void onDraw(android.graphics.Canvas canvas) {
		// Puts time in the alpha byte over opaque red, e.g. time 128 gives 0x80FF0000.
		mPaint.setColor((time << 24) + 0x00FF0000);
		mPaint.setStyle(Style.STROKE);
		mPaint.setStrokeWidth(4);
		// A square 400 pixels on a side around the view centre, the same size as the PIC_WIDTH x
		// PIC_HEIGHT crop.
		canvas.drawRect(width / 2 - 200, height / 2 - 200, width / 2 + 200, height / 2 + 200, mPaint);

		mPaint.setColor(Color.WHITE);

		if (shutter != null) {
			canvas.drawBitmap(shutter, (width - shutter.getWidth()) / 2, height / 2 + 200 + 100, mPaint);
		}

		if (picture != null) {
			canvas.drawBitmap(picture, 10, 100, mPaint);
		}

		// The alpha rises by 11 per frame (0, 11, 22, ...) until it reaches 255 and is clamped,
		// then falls by 9 per frame until it is clamped at 0.
		time++;
		if (dir == 0) {
			time += 10;
			if (time >= 255) {
				dir = 1;
				time = 255;
			}
		} else {
			time -= 10;
			if (time <= 0) {
				dir = 0;
				time = 0;
			}
		}
	}

	/**
	 * The picture is taken in the autofocus callback whether or not focus succeeded; the JPEG
	 * callback, the third argument, receives the image data.
	 */
	public void starCameraPic() {
		Cocos2dxCamera.mCamera.autoFocus(new Camera.AutoFocusCallback() {
			@Override
			public void onAutoFocus(boolean success, Camera camera) {
				Cocos2dxCamera.mCamera.takePicture(null, null, new Camera.PictureCallback() {
					@Override
					public void onPictureTaken(byte[] data, Camera camera) {
						Bitmap photo = BitmapFactory.decodeByteArray(data, 0, data.length);
						Matrix rotation = new Matrix();
						rotation.setRotate(90);
						// Crops PIC_WIDTH x PIC_HEIGHT around the photo centre, then rotates it 90
						// degrees. For a 1600x1200 photo the crop starts at x 600, y 400.
						photo = Bitmap.createBitmap(photo, photo.getWidth() / 2 - PIC_WIDTH / 2,
								photo.getHeight() / 2 - PIC_HEIGHT / 2, PIC_WIDTH, PIC_HEIGHT, rotation, true);
						picture = photo;
						FileOutputStream fileOutputStream = null;
						File base = new File(Environment.getExternalStorageDirectory(), "Yoyou/");
						base.mkdirs();
						// Same path on every capture, so each new photo overwrites the last one;
						// final so the Runnable below can read it.
						final String file = base + "/camera.png";

						try {
							fileOutputStream = new FileOutputStream(file);
							// 需要图片是PNG格式。
							photo.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} finally {
							if (fileOutputStream != null) {
								try {
									fileOutputStream.flush();
									fileOutputStream.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
						// The Lua call is queued onto the GL surface's thread instead of running
						// on the camera callback thread.
						Cocos2dxActivity.instance.mGLSurfaceView.queueEvent(new Runnable() {
							public void run() {
								Cocos2dxLuaJavaBridge.callLuaFunctionWithString(function, file);
							}
						});
						// Ends the redraw thread, clears the overlay layout and restores the
						// game's frame layout as the content view.
						running = false;
						FatherSDK.framelayout.removeAllViews();
						Cocos2dxActivity.instance.setContentView(Cocos2dxActivity.instance.getFrameLayout());
					}
				});
			}

		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			float x = event.getX();
			float y = event.getY();
			// Hit area is the shutter bitmap at its drawn position, 300 pixels below the vertical
			// centre; a tap while the picture is being taken takes no second one.
			if (!taking && Utils.isInArea((int) x, (int) y, (width - shutter.getWidth()) / 2, height / 2 + 300, shutter.getWidth(),
					shutter.getHeight())) {
				taking = true;
				starCameraPic();
			}
		}
		// Every touch is consumed, including ones outside the shutter.
		return true;
	}

	@Override
	public void run() {
		while (running) {
			try {
				// postInvalidate is used because this is not the UI thread; an interrupt is only
				// printed and the loop continues until running is false.
				Thread.sleep(10);
				postInvalidate();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
