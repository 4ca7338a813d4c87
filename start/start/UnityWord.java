package start;

import com.fenberix.im.sdk.lib.FenberixImBridge;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * unity METHOD ARG...: the Unity game's part. Calls the public bridge method of that name taking as
 * many arguments (FenberixImBridge.getInstance()), with Unity's current activity set to the running
 * activity. Arguments are split at spaces; '...' keeps spaces in one ('' is empty). What Unity gets
 * is printed by the UnityPlayer stand-in as "unity OBJECT.METHOD <- TEXT".
 */
public class UnityWord {

	public static void run(String arg) throws Exception {
		// Set on every call, so the bridge reaches the activity running now.
		UnityPlayer.currentActivity = Cocos2dxActivity.instance;
		// the device's player knows every clip as one second long
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		List<String> p = split(arg);
		// An empty line leaves no name, and remove(0) throws.
		String name = p.remove(0);
		for (Method m : FenberixImBridge.class.getMethods()) {
			Class<?>[] types = m.getParameterTypes();
			// With overloads of one name and count, whichever getMethods lists first is called.
			if (!m.getName().equals(name) || types.length != p.size()) {
				continue;
			}
			Object[] args = new Object[types.length];
			for (int i = 0; i < types.length; i++) {
				String v = p.get(i);
				// Only int and boolean are converted; parseBoolean gives false for anything but
				// "true".
				args[i] = types[i] == int.class ? (Object) Integer.parseInt(v)
						: types[i] == boolean.class ? (Object) Boolean.parseBoolean(v) : v;
			}
			Object ret = m.invoke(FenberixImBridge.getInstance(), args);
			if (m.getReturnType() != void.class) {
				System.out.println("java " + name + " -> " + ret);
			}
			return;
		}
		System.out.println("java the bridge has no " + name + " taking " + p.size());
	}

	static List<String> split(String s) {
		List<String> out = new ArrayList<String>();
		int i = 0;
		while (i < s.length()) {
			if (s.charAt(i) == ' ') {
				i++;
			} else if (s.charAt(i) == '\'') {
				// "a 'b c' ''" gives a, "b c" and an empty string. An unclosed quote takes the
				// rest of the line.
				int end = s.indexOf('\'', i + 1);
				end = end < 0 ? s.length() : end;
				out.add(s.substring(i + 1, end));
				i = end + 1;
			} else {
				int end = s.indexOf(' ', i);
				end = end < 0 ? s.length() : end;
				out.add(s.substring(i, end));
				i = end;
			}
		}
		return out;
	}
}
