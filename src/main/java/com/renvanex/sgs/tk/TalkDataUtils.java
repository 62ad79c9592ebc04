/*
 * Provides one shared instance, created on the first getInstance call, whose SDK setup and account
 * tracking methods take their arguments but have empty bodies.
 */
package com.renvanex.sgs.tk;

import android.content.Context;

public class TalkDataUtils {
	private static TalkDataUtils instance = null;
	private String appid = "YOUR_TALKINGDATA_APP_ID";

	private TalkDataUtils() {

	}

	public void initSDK(Context ctx) {
	}

	public static TalkDataUtils getInstance() {
		if (instance == null) {
			instance = new TalkDataUtils();
		}
		return instance;
	}

	/**
	 * 注册TD数据监测
	 * 
	 * @param account
	 */
	public void registADTrack(String account) {
	}
	
	/**
	 * 登录TD数据监测
	 * 
	 * @param account
	 */
	public void loginADTrack(String account) {
	}
	
}
