/*
 * Builds one activity's settings from a server JSON object: reward and minimum scores, region code
 * and names, start and end time strings, zoom levels, a center point and a boundary polygon. The
 * constructor reads every field in one pass and parses the two coordinate strings into numbers and
 * a LatLng list. The getters then expose both the raw strings and the parsed values. Each setter
 * changes only its own field and never re-parses.
 */
package com.renvanex.sgs.map.model;

import com.amap.api.maps2d.model.LatLng;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityData {
    
    private int active_total_score = 0;//活动总奖励积分
    private int adcode = 0;//当前所处区域adcode
    private String center;//活动中心点
    private double latitude;
    private double longitude;
    private String croods;//当前所处区域范围，多个点
    /**
     * Boundary points parsed from croods, in string order; null when the no-argument constructor
     * is used.
     */
    private List<LatLng> mCroodList = null;
    private float ani_min_zoom;
    private float zoom;//地图缩放级别
    private String begintime;//活动开始时间
    private String endtime;//活动结束时间
    private int min_score;//最低积分
    private String name;//活动名字
    private String title;//当前区域名字
    private String nav_title;
    
    
	/**
	 * Leaves every field at its default: numbers 0, and strings and the point list null.
	 */
	public ActivityData(){
	    
	}
	
	/**
	 * Throws JSONException when a required key is missing; only ani_min_zoom, zoom and nav_title
	 * are optional. A coordinate that isn't a number makes Double.parseDouble throw
	 * NumberFormatException instead.
	 */
	public ActivityData(JSONObject obj) throws JSONException{
	    Log.i("ActivityData", obj.toString());
		adcode = obj.getInt("adcode");
        active_total_score = obj.getInt("active_total_score");
        center = obj.getString("center");

        // 中心点格式："经度,纬度"
        if (null != center) {
            // Example: "116.4,39.9" gives longitude 116.4 and latitude 39.9; any other number of
            // parts leaves both at 0.
            String[] lngLat = center.split(",");
            if (lngLat != null && lngLat.length == 2) {
                longitude = Double.parseDouble(lngLat[0]);
                latitude = Double.parseDouble(lngLat[1]);
            }
        }

        // 区域范围格式："经度,纬度|经度,纬度|..."
        croods = obj.getString("croods");
        if (croods != null) {
            mCroodList = new ArrayList<LatLng>();
            // The pipe is escaped because split takes a regex, where a bare | matches the empty
            // string and would split between every character.
            String [] croodlist = croods.split("\\|");
            for (int i = 0; i < croodlist.length; i++) {
                if(croodlist[i] != null){
                    String [] pair = croodlist[i].split(",");
                    // LatLng takes latitude first, so each pair is swapped:
                    // "116.4,39.9|116.5,39.8" yields (39.9, 116.4) then (39.8, 116.5). A piece
                    // without exactly one comma is dropped.
                    if(pair!= null && pair.length == 2)
                        mCroodList.add(new LatLng(Double.parseDouble(pair[1]), Double.parseDouble(pair[0])));
                }
            }
        }
        
        if(obj.has("ani_min_zoom"))
            ani_min_zoom = (float) obj.getDouble("ani_min_zoom");
        
        // Without its own zoom the activity uses ani_min_zoom, which is itself 0 when that key is
        // also absent.
        if(obj.has("zoom"))
            zoom = (float)obj.getDouble("zoom");
        else
            zoom = ani_min_zoom;
        begintime = obj.getString("begin_time");
        endtime = obj.getString("end_time");
        min_score = obj.getInt("min_score");
        name = obj.getString("name");
        title = obj.getString("title");
        // nav_title stays null when the key is missing.
        if(obj.has("nav_title"))
            nav_title = obj.getString("nav_title");
	}
	
	/**
	 * Returns the list object itself, so callers share it with this instance.
	 */
	public List<LatLng> getmCroodList() {
        return mCroodList;
    }
	
	public int getActive_total_score() {
		return active_total_score;
	}
	public void setActive_total_score(int active_total_score) {
		this.active_total_score = active_total_score;
	}
	public int getAdcode() {
		return adcode;
	}
	public void setAdcode(int adcode) {
		this.adcode = adcode;
	}
	public String getCenter() {
		return center;
	}
	public double getLatitude(){
	    return latitude;
	}
	public double getLongitude(){
	    return longitude;
	}
	/**
	 * Changes only the string; getLatitude and getLongitude keep the values parsed by the
	 * constructor.
	 */
	public void setCenter(String center) {
		this.center = center;
	}
	public String getCroods() {
		return croods;
	}
	/**
	 * Likewise leaves the points returned by getmCroodList untouched.
	 */
	public void setCroods(String croods) {
		this.croods = croods;
	}
	public String getBegintime() {
		return begintime;
	}
	public void setBegintime(String begintime) {
		this.begintime = begintime;
	}
	public String getEndtime() {
		return endtime;
	}
	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
	public int getMin_score() {
		return min_score;
	}
	public void setMin_score(int min_score) {
		this.min_score = min_score;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getNav_title() {
        return nav_title;
    }
	public float getAni_min_zoom(){
	    return ani_min_zoom;
	}
	public float getZoom(){
	    return zoom;
	}
	
}
