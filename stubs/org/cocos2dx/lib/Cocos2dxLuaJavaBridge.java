/*
 * Stand-in for the Cocos2d-x engine's Lua bridge. There is no Lua VM here, so the call is
 * logged with the function id and the value, and 0 is returned.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
	public static int callLuaFunctionWithString(int luaFunctionId, String value) {
		Log.i("Cocos2dxLuaJavaBridge", luaFunctionId + " " + value);
		return 0;
	}
}
