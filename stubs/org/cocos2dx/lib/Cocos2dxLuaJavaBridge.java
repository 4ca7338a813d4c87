// Stand-in for the Cocos2d-x engine's Lua bridge (org.cocos2dx.lib.Cocos2dxLuaJavaBridge): there is no
// Lua VM here, so each callback is printed as "lua <function> <- <text>" and kept in received.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxLuaJavaBridge {

	/** What Lua got, one "<function> <- <text>" entry a call, oldest first. */
	public static final List<String> received = new ArrayList<String>();

	public static synchronized int callLuaFunctionWithString(int luaFunctionId, String value) {
		String line = luaFunctionId + " <- " + value;
		received.add(line);
		System.out.println("lua " + line);
		// Always 0 here; the engine returns the Lua function's result.
		return 0;
	}

	public static synchronized int releaseLuaFunction(int luaFunctionId) {
		received.add(luaFunctionId + " released");
		System.out.println("lua " + luaFunctionId + " released");
		return 0;
	}
}
