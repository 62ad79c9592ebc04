/*
 * Keeps one shared instance whose pt method writes text to the Android info log.
 */
package com.renvanex.sgs;

import android.util.Log;

public class StatisticsData {
	private static StatisticsData instance = null;

	private StatisticsData() {

	}

	public static StatisticsData getInstance() {
		// Created on the first call; later calls reuse it.
		if (instance == null) {
			instance = new StatisticsData();
		}
		return instance;
	}

	public void pt(String text) {
		Log.i("StatisticsData", text);
	}
}
