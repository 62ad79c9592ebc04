package com.renvanex.sgs.map.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An area and its ranked users, parsed from a type 2 payload.
 */
public class AreaSortData {
	private int adcode;//地区adcode
	private String name;//地区名字
	private double latitude;
	private double longitude;
	private float zoom;//地图缩放级别
	private boolean active_area = false;//是否活动区域
	private List<AreaSortDataUser> mAreaSortDataUser = new ArrayList<AreaSortDataUser>();

	/**
	 * Every key is required, or JSONException is thrown. Any positive active_area counts as true.
	 * The users keep the order of the "users" array, which gives their ranks from 1.
	 */
	public AreaSortData(JSONObject obj) throws JSONException{
		adcode = obj.getInt("adcode");
		name = obj.getString("name");
		latitude = obj.getDouble("latitude");
		longitude = obj.getDouble("longitude");
		zoom = (float) obj.getDouble("zoom");
		active_area = obj.getInt("active_area") > 0;
		JSONArray users = obj.getJSONArray("users");
		for(int i = 0; i < users.length(); i++){
			mAreaSortDataUser.add(new AreaSortDataUser(users.getJSONObject(i), i + 1));
		}
	}

	public List<AreaSortDataUser> getmAreaSortDataUser() {
		return mAreaSortDataUser;
	}
	public int getAdcode() {
		return adcode;
	}
	public String getName() {
		return name;
	}
	public double getLatitude() {
		return latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public float getZoom() {
		return zoom;
	}
	public boolean isActive_area() {
		return active_area;
	}
}
