package com.renvanex.sgs.map.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The player's own place, parsed from the object under "user".
 */
public class UserData {
	private String nickname;//昵称（玩家名字）
	private String city;//城市
	private String district;//城区
	private double latitude;//纬度
	private double longitude;//经度

	/**
	 * Every key is required, or JSONException is thrown.
	 */
	public UserData(JSONObject obj) throws JSONException{
		nickname = obj.getString("nickname");
		city = obj.getString("city");
		district = obj.getString("district");
		latitude = obj.getDouble("latitude");
		longitude = obj.getDouble("longitude");
	}

	public String getNickname() {
		return nickname;
	}
	public String getCity() {
		return city;
	}
	public String getDistrict() {
		return district;
	}
	public double getLatitude() {
		return latitude;
	}
	public double getLongitude() {
		return longitude;
	}
}
