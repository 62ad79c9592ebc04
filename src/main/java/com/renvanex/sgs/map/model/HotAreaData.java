package com.renvanex.sgs.map.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One entry of the hot-area list, parsed from the "hots" array. The center stays as the
 * "longitude,latitude" text and is handed to the game as is.
 */
public class HotAreaData {
	private int adcode;//地区adcode
	private String center;//中心点
	private String name;//地区名字

	/**
	 * Every key is required, or JSONException is thrown.
	 */
	public HotAreaData(JSONObject obj) throws JSONException{
		adcode = obj.getInt("adcode");
		center = obj.getString("center");
		name = obj.getString("name");
	}

	public int getAdcode() {
		return adcode;
	}
	public String getCenter() {
		return center;
	}
	public String getName() {
		return name;
	}

	/**
	 * The name, which the hot-area list shows and its header takes when picked.
	 */
	@Override
	public String toString() {
		return name;
	}
}
