/*
 * Reports a payment result to the game as a JSON string with "code" and "msg", routed through
 * SdkHelper under TYPE_PAY_HANDLE, and shows short toasts.
 */
package com.renvanex.sgs;

import android.widget.Toast;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class Qh360SdkHelper {
	public static int TYPE_PAY_HANDLE = 1;

	public static void callPayResult(int code, String msg) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("code", code);
			obj.put("msg", msg);
			SdkHelper.onExcuteHandlerResult(TYPE_PAY_HANDLE, obj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void showToastStr(final String text) {
		final Cocos2dxActivity activity = Cocos2dxActivity.getContext();
		// Toasts have to be shown on the UI thread, so a caller on any other thread goes through
		// runOnUiThread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
