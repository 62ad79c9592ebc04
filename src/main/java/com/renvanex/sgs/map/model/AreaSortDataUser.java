package com.renvanex.sgs.map.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One ranked user of an area. The rank is the place in the list, counted from 1; the flags are
 * set by the map, not read from JSON.
 */
public class AreaSortDataUser {
	private String nickname;//昵称（玩家名字）
	private int adcode;//所处地区adcode
	private double latitude;
	private double longitude;
	private int index;//名次
	private boolean isme = false;//是否当前玩家
	private boolean selected = false;//是否选中

	/**
	 * Every key is required, or JSONException is thrown.
	 */
	public AreaSortDataUser(JSONObject obj, int index) throws JSONException{
		nickname = obj.getString("nickname");
		adcode = obj.getInt("adcode");
		latitude = obj.getDouble("latitude");
		longitude = obj.getDouble("longitude");
		this.index = index;
	}

	public String getNickname() {
		return nickname;
	}
	public int getAdcode() {
		return adcode;
	}
	public double getLatitude() {
		return latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public int getIndex() {
		return index;
	}
	public boolean isIsme() {
		return isme;
	}
	public void setIsme(boolean isme) {
		this.isme = isme;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
