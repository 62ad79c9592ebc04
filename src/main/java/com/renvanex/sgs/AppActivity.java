/*
 * Hosts the game on the Cocos2d-x activity and, on creation, starts the map helper, AiBeiUtils,
 * TalkDataUtils and the UMeng push helper with this activity. The map then follows the activity's
 * lifecycle: resume, pause and state saving run after the base class does its part.
 */
package com.renvanex.sgs;

import android.os.Bundle;

import com.renvanex.sgs.aibei.AiBeiUtils;
import com.renvanex.sgs.map.AMapHelper;
import com.renvanex.sgs.tk.TalkDataUtils;
import com.renvanex.sgs.umpush.UMengPush;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AMapHelper.init(this);
		AiBeiUtils.getInstance().init(this);
		TalkDataUtils.getInstance().initSDK(this);
		UMengPush.getInstace().umengPushInit(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AMapHelper.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AMapHelper.onPause(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		AMapHelper.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		// The map is torn down first, while the activity is still whole; lifecycleReachesMapView
		// expects the map data and shared typeface cleared once destroy returns.
		AMapHelper.onDestroy();
		super.onDestroy();
	}
}
