/*
 * Stand-in for the IAppPay billing SDK's pay result callback.
 */
package com.iapppay.interfaces.callback;

public interface IPayResultCallback {
	void onPayResult(int resultCode, String signvalue, String resultInfo);
}
