package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.fenberix.imsdk.cs.ImUiSupport;
import com.prinorex.carsino.star.pub.Utils;
import com.prinorex.carsino.star.sdk.FatherSDK;
import com.voice.recognizer.VoiceRecognizer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start: runs the app's launcher activity under Robolectric and plays the Lua game's part from a
 * script (-Dstart.script=FILE), one line a call. The line's first word picks what it does: a word in
 * WORDS, else a pub/Utils method called with the rest of the line and a new function id, as the
 * engine's Lua bridge would. After each line the main looper runs; what Lua gets is printed by the
 * bridge stand-in as "lua <function> <- <text>".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-port-mdpi", shadows = { CameraDevice.class, ImUiSupport.RunningServices.class })
public class Start {

	/** What the start does for a word other than a Utils method. */
	public interface Word {
		void run(String arg) throws Exception;
	}

	public static final Map<String, Word> WORDS = new HashMap<String, Word>();

	static {
		WORDS.put("screen", Start::screen);
		WORDS.put("wait", arg -> waitFor(Long.parseLong(arg)));
		WORDS.put("back", arg -> key(KeyEvent.KEYCODE_BACK));
		WORDS.put("tap", Start::tap);
		WORDS.put("result", Start::result);
		WORDS.put("page", Start::page);
		WORDS.put("hear", VoiceRecognizer::setHeardText);
		WORDS.put("network", Start::network);
		WORDS.put("gotye", GotyePeer::line);
		WORDS.put("yun", YunPeer::line);
		WORDS.put("tapvoice", ChatWords::tapVoice);
		WORDS.put("unity", UnityWord::run);
		WORDS.put("sharesdk", ShareSdkWord::run);
		ImWords.register();
	}

	public static ActivityController<? extends Activity> controller;
	// Shared with ShareSdkWord. launch resets it to 1, so a script's first call gets function 1.
	static int nextFunction;
	static final Utils utils = new Utils();
	// Keyed by request code. A later start with the same code replaces the earlier intent.
	static final Map<Integer, Intent> forResult = new HashMap<Integer, Intent>();
	/** The activities the app started, in order. */
	public static final List<Intent> started = new ArrayList<Intent>();

	@Test
	public void run() throws Exception {
		launch();
		// Without -Dstart.script the path is null, and the run fails here before any line runs.
		BufferedReader in = new BufferedReader(new FileReader(System.getProperty("start.script")));
		String line;
		while ((line = in.readLine()) != null) {
			line = line.trim();
			// Lines are trimmed first, so an indented # still marks a comment.
			if (!line.isEmpty() && !line.startsWith("#")) {
				line(line);
			}
		}
		in.close();
		// Settled once more so work queued by the teardown runs and its output is printed.
		controller.pause().stop().destroy();
		settle();
	}

	/** Launches the manifest's launcher activity through create, start, resume. */
	@SuppressWarnings("unchecked")
	public static void launch() throws Exception {
		nextFunction = 1;
		forResult.clear();
		started.clear();
		android.content.Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		// setup() takes the activity through create, start and resume and makes its window
		// visible, so views have sizes for tap and screen.
		controller = Robolectric.buildActivity(main, launch).setup();
		settle();
	}

	/** One script line: its word's action or a Utils call; then the main looper runs. */
	public static void line(String line) {
		System.out.println("> " + line);
		// Only the first space splits: "tap 10 20" gives word tap and arg "10 20".
		int sp = line.indexOf(' ');
		String word = sp < 0 ? line : line.substring(0, sp);
		String arg = sp < 0 ? "" : line.substring(sp + 1).trim();
		try {
			Word w = WORDS.get(word);
			if (w != null) {
				w.run(arg);
			} else {
				callUtils(word, arg);
			}
		} catch (InvocationTargetException e) {
			System.out.println("java " + word + " threw " + e.getCause());
		} catch (Throwable e) {
			System.out.println("java " + word + " threw " + e);
		}
		settle();
	}

	static void callUtils(String name, String arg) throws Exception {
		for (Method m : Utils.class.getMethods()) {
			// getMethods also lists inherited public methods; only those Utils declares count. Of
			// overloads with one name, whichever getMethods lists first is used.
			if (!m.getName().equals(name) || m.getDeclaringClass() != Utils.class) {
				continue;
			}
			Object target = Modifier.isStatic(m.getModifiers()) ? null : utils;
			Class<?>[] types = m.getParameterTypes();
			Object ret;
			// Two parameters are taken as text and function id, as in a Lua bridge call. The id is
			// used up even if invoke fails.
			if (types.length == 2) {
				int function = nextFunction++;
				System.out.println("  (function " + function + ")");
				ret = m.invoke(target, arg, function);
			} else if (types.length == 1) {
				// The cast makes invoke pass the array as the single argument, an Object[] holding
				// the line's rest.
				ret = m.invoke(target, (Object) new Object[] { arg });
			} else {
				ret = m.invoke(target);
			}
			if (m.getReturnType() != void.class) {
				System.out.println("java " + name + " -> " + ret);
			}
			return;
		}
		System.out.println("java no Utils method " + name);
	}

	/** Runs what is queued on the main looper and prints the activities the app started. */
	public static void settle() {
		// A throw from a queued task is printed and the looper idled again, so later tasks still
		// run. After 100 failing tries it goes on.
		for (int i = 0; i < 100; i++) {
			try {
				shadowOf(Looper.getMainLooper()).idle();
				ImUiSupport.runServices();
				break;
			} catch (Throwable e) {
				System.out.println("java main looper threw " + e);
			}
		}
		if (Cocos2dxActivity.instance == null) {
			return;
		}
		ShadowActivity sa = shadowOf((Activity) Cocos2dxActivity.instance);
		ShadowActivity.IntentForResult next;
		while ((next = sa.getNextStartedActivityForResult()) != null) {
			forResult.put(next.requestCode, next.intent);
			started.add(next.intent);
			System.out.println("activity " + next.intent
					+ (next.requestCode >= 0 ? " for result " + next.requestCode : ""));
		}
		while (sa.getNextStartedActivity() != null) {
			// the same activities, listed again without their request codes
		}
	}

	/** wait MS: lets the app's own threads work, running the main looper and its clock meanwhile. */
	static void waitFor(long ms) throws InterruptedException {
		// The deadline is real time. Each 20 ms sleep also moves the looper clock 20 ms so delayed
		// posts fall due: wait 300 is about 15 rounds.
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			settle();
		}
	}

	/** back: the device's back key, down and up, to a showing dialog or else the activity. */
	static void key(int code) {
		// Only the latest dialog gets the key, even if an older one still shows.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
			dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
			return;
		}
		Activity a = Cocos2dxActivity.instance;
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	/** tap X Y: a finger down and up at window pixel X, Y. */
	static void tap(String arg) {
		String[] xy = arg.split("\\s+");
		float x = Float.parseFloat(xy[0]);
		float y = Float.parseFloat(xy[1]);
		// Both events share the down time, and the up comes 50 ms later. At mdpi a dp is a pixel.
		long t = SystemClock.uptimeMillis();
		Activity a = Cocos2dxActivity.instance;
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/**
	 * result REQUEST ok|cancel [URI | KEY=VALUE | FILE]: the activity started for REQUEST answers, with
	 * data holding the URI, the extra or the file's URI (KEY=VALUE when the text before the first = is a
	 * plain key, even if the value is a link).
	 */
	static void result(String arg) {
		String[] p = arg.split("\\s+", 3);
		int request = Integer.parseInt(p[0]);
		int code = p[1].equals("ok") ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
		Intent data = new Intent();
		if (p.length > 2) {
			int eq = p[2].indexOf('=');
			if (p[2].contains("://") && !p[2].substring(0, Math.max(eq, 0)).matches("[\\w.]+")) {
				data.setData(Uri.parse(p[2]));
			} else if (eq < 0) {
				// Neither link nor =: a file path, made absolute and given as a file URI.
				data.setData(Uri.fromFile(new File(p[2]).getAbsoluteFile()));
			} else {
				data.putExtra(p[2].substring(0, eq), p[2].substring(eq + 1));
			}
		}
		Intent request0 = forResult.get(request);
		if (request0 == null) {
			System.out.println("java nothing was started for result " + request);
			return;
		}
		shadowOf((Activity) Cocos2dxActivity.instance).receiveResult(request0, code, data);
	}

	/** network off|on: the device loses its network or gets Wi-Fi back, and the system broadcasts it. */
	static void network(String arg) {
		android.content.Context app = RuntimeEnvironment.getApplication();
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
				0, true, NetworkInfo.State.CONNECTED);
		// getTypeName() reads this field, so the network names itself WIFI.
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf((ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(arg.equals("on") ? wifi : null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/** page METHOD ARG...: the in-game web page calls its JavaScriptInterface ("android"). */
	static void page(String arg) throws Exception {
		String[] p = arg.split("\\s+");
		Object js = shadowOf(FatherSDK.instance.webView).getJavascriptInterface("android");
		for (Method m : js.getClass().getMethods()) {
			// Matched by name and argument count only. Every argument goes as a String, split at
			// whitespace with no quoting.
			if (m.getName().equals(p[0]) && m.getParameterTypes().length == p.length - 1) {
				Object[] args = new Object[p.length - 1];
				System.arraycopy(p, 1, args, 0, args.length);
				m.invoke(js, args);
				return;
			}
		}
		System.out.println("java the page has no " + p[0] + " taking " + (p.length - 1));
	}

	/** screen FILE.png: what the window shows, with a showing dialog over it. */
	public static void screen(String file) throws Exception {
		View decor = ImWords.top(Cocos2dxActivity.instance).getWindow().getDecorView();
		int w = decor.getWidth();
		int h = decor.getHeight();
		// A window not yet laid out has zero size, and createBitmap rejects a zero width or
		// height.
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Measured and laid out again at its current size, so changes since the last layout pass
		// show.
		decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, w, h);
		decor.draw(canvas);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			View d = dialog.getWindow().getDecorView();
			// Half-opaque black dims the window. The dialog is centred: a 300x200 dialog on
			// 480x800 is drawn at (90, 300).
			canvas.drawARGB(0x80, 0, 0, 0);
			canvas.save();
			canvas.translate((w - d.getWidth()) / 2f, (h - d.getHeight()) / 2f);
			d.draw(canvas);
			canvas.restore();
		}
		ImWords.drawOverlays(canvas, w, h);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen " + file + " " + w + "x" + h);
	}
}
