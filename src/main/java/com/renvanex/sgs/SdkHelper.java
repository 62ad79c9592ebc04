package com.renvanex.sgs;

import android.util.SparseIntArray;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * The one way results reach the game: the game registers one Lua function per result type, and
 * each result of that type is handed to it as a string.
 */
public class SdkHelper {
	private static SparseIntArray sHandlers = new SparseIntArray();

	public static void registerHandler(int type, int luaFunctionId) {
		sHandlers.put(type, luaFunctionId);
	}

	/**
	 * With no function registered for the type, nothing is sent.
	 */
	public static void onExcuteHandlerResult(int type, String result) {
		int luaFunctionId = sHandlers.get(type, 0);
		if (luaFunctionId != 0) {
			Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId, result);
		}
	}
}
