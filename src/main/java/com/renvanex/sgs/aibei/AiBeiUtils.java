/*
 * Starts an iAppPay purchase for a Cocos2d-x activity and turns the SDK's result into a pass/fail
 * report through Qh360SdkHelper.callPayResult, where 0 means success or order placed and 1 means
 * failure. startPay posts the info array to a Handler, and the Handler calls pay on the thread
 * whose looper it is bound to. pay builds the order string and hands it to IAppPay.startPay. Its
 * callback treats code 0 as success only after a local RSA check of the returned sign string. init
 * must run first so that mActivity and the SDK are set up.
 */
package com.renvanex.sgs.aibei;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.renvanex.sgs.Qh360SdkHelper;
import com.iapppay.interfaces.callback.IPayResultCallback;
import com.iapppay.sdk.main.IAppPay;
import com.iapppay.utils.RSAHelper;

import java.net.URLDecoder;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AiBeiUtils {
	   Cocos2dxActivity mActivity;
	   private static AiBeiUtils instance = null;
	   /**
	    * The no-argument Handler binds to the looper of the thread that first calls getInstance.
	    * Message what 0 carries a String[], and only element 0 is used.
	    */
	   private Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					String[] infos = (String[])msg.obj;
					pay(infos[0]);
					break;
				}
			}
		};
		private AiBeiUtils(){
			
		}
		public static AiBeiUtils getInstance(){
			if(instance == null){
				instance = new AiBeiUtils();
			}
			return instance;
		}

		public void init(Cocos2dxActivity activity){
			this.mActivity = activity;
			IAppPay.init(mActivity, 0,
					 "YOUR_IAPPPAY_APP_ID");
		}
		
	    /**
	     * Element 0 of infos is the ware id. Sending it through the handler moves the SDK call off
	     * the caller's thread and onto the handler's thread.
	     */
	    public void startPay(String[] infos) {
	    	Message msg = new Message();
			msg.what = 0;
			msg.obj = infos;
			handler.sendMessage(msg);
	    }
	    
	    public void pay(String waresid) {
	        Log.i("aibei", "waresid="+waresid);
	    	final String appid = "YOUR_IAPPPAY_APP_ID";
	        String genUrl;
	        // The ware id is sent as transid, so "123" gives "transid=123&appid=" followed by the
	        // app id.
	        genUrl = "transid="+waresid+"&appid="+appid;
	        Log.i("aibei", "爱贝充值genURL="+genUrl);
	        IAppPay.startPay(mActivity, genUrl, new IPayResultCallback() {
				
	            @Override
	            public void onPayResult(int resultCode, String signvalue, String resultInfo) {
	                // Code 0 goes to the signature check, code 4 reports 0 with "成功下单", and every
	                // other code reports 1.
	                switch (resultCode) {
	                    case 0:
	                        //成功。建议商户在此处再查询一次服务器，以服务器返回为准
	                        dealPaySuccess(signvalue);
	                        break;
	 
	                    case 4:
	                        // 成功下单，进入支付过程
	                    	Toast.makeText(mActivity, "成功下单", Toast.LENGTH_LONG).show();
	                        Qh360SdkHelper.callPayResult(0, "成功下单");
	                        break;
	 
	                    default:
	                        dealPayError(resultCode, resultInfo);
	                        break;
	                }
	                Log.d("GoodsActivity", "requestCode:" + resultCode + "," +
	                        "signvalue:" + signvalue + "," + "resultInfo:" + resultInfo);
	            }
	             
	 
	            /**
	             * 	
	             * 成功支付后，利用签名验证工具对服务器的返回数据进行验证，数据校验
	             * @param signValue  服务器返回的签名串
	             */
	            private void dealPaySuccess(final String signValue) {
	                Log.i("aibei", "sign = " + signValue);
	                // A null or empty sign string is reported as failure code 1, even though the
	                // SDK returned success.
	                if (TextUtils.isEmpty(signValue)) {
	                    Log.i("aibei", "pay success,but it's signValue is null");
	                    Qh360SdkHelper.showToastStr("签名sign为空");
	                    Qh360SdkHelper.callPayResult(1, "支付失败");
	                } else {
	                    boolean isvalid = false;
	                    // Any exception thrown while parsing or verifying leaves isvalid false, so
	                    // a malformed sign string counts as failure.
	                    try {
	                        isvalid = signCpPaySuccessInfo(signValue);
	                    } catch (Exception e) {
	                    }
	 
	                    if (isvalid) { //如果isvalid成功,说明是从合法渠道获取
	                        //提示并解析参数,执行相应操作
	                    	Qh360SdkHelper.showToastStr("支付成功");
	                        Qh360SdkHelper.callPayResult(0, "支付成功");
	                    } else {
	                        // 本地验签异常
	                    	Qh360SdkHelper.showToastStr("支付签名错误");
	                    	Qh360SdkHelper.callPayResult(1, "支付失败");
	                    }
	                }
	            }
	       
	            // Expects "transdata=<urlencoded>&sign=<urlencoded>&signtype=<type>". For example,
	            // "transdata=a%3D1&sign=xyz&signtype=RSA" yields transdata "a=1", sign "xyz" and
	            // signtype "RSA". A missing "&sign=" gives indexOf -1, and the substring call then
	            // throws.
	            private boolean signCpPaySuccessInfo(String signValue) throws Exception{
	                boolean isvalid = false; 
	                int pos = signValue.indexOf("&sign=");
	                String transdata = signValue.substring("transdata=".length(),pos);
	                transdata = URLDecoder.decode(transdata);
	                int signtypePos = signValue.indexOf("&signtype=");
	                String sign = signValue.substring(pos+("&sign=").length(), signtypePos);
	                sign = URLDecoder.decode(sign);
	                String signtype = signValue.substring(signtypePos+("&signtype=").length());
	                // The public key that RSAHelper.verify uses to check sign against the decoded
	                // transdata.
	                String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCmtqX73d+FhVUPS0zVQk6doUlNIaa9L4a1sp9fvYPOlzsuHnW1PQVqeD32mTgWZaAZh7SoVmE+RJG7wvvte5QT9hWaIteTVjIYCwFMbdjDfBP/83iPWV6Ctoc9iMyqyOv9GuI+Y4ijsnrPk+3Wsi8D62uLYIc+Aiykdohpcp4lgwIDAQAB";
	                // Both conditions must hold: the signtype must be exactly "RSA", and the
	                // signature must verify.
	                if(signtype.equals("RSA") && RSAHelper.verify(transdata, publicKey, sign)){
	                    isvalid = true;
	                }else{
	                    Log.e("aibei", "wrong type ");
	                }
	                return isvalid;
	            }
	             
	            // Shows a toast and reports failure code 1. The SDK's code and text go only to the
	            // log.
	            private void dealPayError(int resultCode,String resultInfo) {
	            	Qh360SdkHelper.showToastStr("支付失败");
                	Qh360SdkHelper.callPayResult(1, "支付失败");
	                Log.i("aibei", "failure pay, callback cp errorinfo : " + resultCode+","+resultInfo);
	            } 
	         
	        });	 
	   
	   }
}
