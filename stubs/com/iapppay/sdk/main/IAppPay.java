/*
 * Stand-in for the IAppPay billing service, which cannot be reached here. Every pay answers
 * unpaid (a failure code, no sign and a reason) unless a test's own call to setAnswer has set
 * another answer.
 */
package com.iapppay.sdk.main;

import android.app.Activity;
import android.util.Log;

import com.iapppay.interfaces.callback.IPayResultCallback;

public class IAppPay {
	public static final int PAY_FAIL = 2;
	private static int sResultCode = PAY_FAIL;
	private static String sSignValue = null;
	private static String sResultInfo = "billing service not available";

	public static void init(Activity activity, int screenType, String appid) {
		Log.i("IAppPay", "init appid=" + appid);
	}

	public static void startPay(Activity activity, String params, IPayResultCallback callback) {
		Log.i("IAppPay", "startPay " + params);
		callback.onPayResult(sResultCode, sSignValue, sResultInfo);
	}

	public static void setAnswer(int resultCode, String signValue, String resultInfo) {
		sResultCode = resultCode;
		sSignValue = signValue;
		sResultInfo = resultInfo;
	}
}
