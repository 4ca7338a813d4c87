// Stand-in for the Cocos2d-x engine's GL view (org.cocos2dx.lib.Cocos2dxGLSurfaceView): no GL here; the
// game's area is drawn as a plain dark field, and queueEvent runs each event in order on the engine's
// side, played by the main looper's queue.
package org.cocos2dx.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class Cocos2dxGLSurfaceView extends View {

	private final Handler glSide = new Handler(Looper.getMainLooper());
	private final Paint paint = new Paint();

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
	}

	public void queueEvent(Runnable event) {
		glSide.post(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(0, 60, 40));
		paint.setColor(Color.WHITE);
		paint.setTextSize(32);
		canvas.drawText("Cocos2d-x game", 20, 60, paint);
	}
}
