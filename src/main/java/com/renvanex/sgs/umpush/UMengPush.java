/*
 * Keeps one shared instance, created on the first getInstace call. The setup and alias methods
 * each pass a short message to StatisticsData's pt and catch and print any Exception, so it never
 * reaches the caller. The tag methods have empty bodies.
 */
package com.renvanex.sgs.umpush;

import android.content.Context;

import com.renvanex.sgs.StatisticsData;

public class UMengPush{
	private static UMengPush instance = null;
	/**
	 * Public and static, so any code can set it; the setup message includes whatever value it
	 * holds at that moment.
	 */
	public static String device_token = "";
	private UMengPush(){
	}
	
	public static UMengPush getInstace(){
		if(instance == null){
			instance = new UMengPush();
		}
		
		return instance;
	}
	
	public void umengPushInit(Context ctx){
		try {
			StatisticsData.getInstance().pt("友盟推送-device_token:"+device_token);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void addAliasType(String alias, String type){
		try {
			StatisticsData.getInstance().pt("友盟Push添加别名");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void removeAliasType(String alias, String type){
		try {
			StatisticsData.getInstance().pt("友盟Push删除别名");
			// Removing an alias also passes its type to deleteUmTag.
			deleteUmTag(type);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void addUmTag(String tag){
	}
	public void deleteUmTag(String tag){
	}
	public void resetUmTag(){
	}
	public void listUmTag(){
	}
	
}
