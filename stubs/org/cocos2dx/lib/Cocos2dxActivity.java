/*
 * Stand-in for the Cocos2d-x engine's activity: no GL view and no native game, only the
 * members this module calls. There is no GL thread here, so runOnGLThread runs on the UI thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
	private static Cocos2dxActivity sContext = null;
	private Bundle mSavedInstanceState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
		mSavedInstanceState = savedInstanceState;
	}

	public static Cocos2dxActivity getContext() {
		return sContext;
	}

	public Bundle getBundle() {
		return mSavedInstanceState;
	}

	public void runOnGLThread(Runnable runnable) {
		runOnUiThread(runnable);
	}
}
