/*
 * Holds the current player's state inside an activity, read from one JSON object: region code and
 * name, position, score, avatar number, account, nickname, visibility and update times. The
 * constructor fills the fields once, and the getters and setters then read or replace them one by
 * one.
 */
package com.renvanex.sgs.map.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityUserData {
	
	private int adcode;//当前玩家所处地区adcode
	private int adcode_updatetime;//当前玩家当前adcode编号最后更新时间
	/**
	 * Not read by the constructor, so it stays 0 until setOfficialLevel is called.
	 */
	private int officiallevel;//当前玩家所处地区官职等级，官职类型
	private String district;//当前玩家所处地区名称
	private int head;//头像
	private float latitude;//当前玩家所处纬度
	private float longitude;//当前玩家所处经度
	private String account;
	private String nickname;//昵称（玩家名字）
	private int score;//当前地区积分
	private int updatetime;//最后更新时间
	/**
	 * Defaults to 0 when the JSON has no visible key.
	 */
	private int visible;//可见状态
	
	/**
	 * Every key but visible is required; a missing or non-numeric one throws JSONException and no
	 * object is built.
	 */
	public ActivityUserData(JSONObject obj) throws JSONException{
		adcode = obj.getInt("adcode");
		adcode_updatetime = obj.getInt("adcode_updatetime");
		district = obj.getString("district");
		head = obj.getInt("head");
		// The cast narrows the JSON double to float, which keeps only about seven significant
		// digits of the coordinate.
		latitude = (float)obj.getDouble("latitude");
		longitude = (float)obj.getDouble("longitude");
		account = obj.getString("account");
		nickname = obj.getString("nickname");
		score = obj.getInt("score");
		updatetime = obj.getInt("updatetime");
		
		if(obj.has("visible"))
		    visible = obj.getInt("visible");
	}
	
	public int getAdcode() {
		return adcode;
	}
	public void setAdcode(int adcode) {
		this.adcode = adcode;
	}
	public int getAdcode_updatetime() {
		return adcode_updatetime;
	}
	public void setAdcode_updatetime(int adcode_updatetime) {
		this.adcode_updatetime = adcode_updatetime;
	}
	public int getOfficialLevel() {
		return officiallevel;
	}
	public void setOfficialLevel(int officialLevel) {
		this.officiallevel = officialLevel;
	}
	public String getDistrict() {
		return district;
	}
	public void setDistrict(String district) {
		this.district = district;
	}
	public int getHead() {
		return head;
	}
	public void setHead(int head) {
		this.head = head;
	}
	public float getLatitude() {
		return latitude;
	}
	public void setLatitude(float latitude) {
		this.latitude = latitude;
	}
	public float getLongitude() {
		return longitude;
	}
	public void setLongitude(float longitude) {
		this.longitude = longitude;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}
	public int getUpdatetime() {
		return updatetime;
	}
	public void setUpdatetime(int updatetime) {
		this.updatetime = updatetime;
	}
	
	public int getVisible(){
	    return visible;
	}
	public void setVisible(int visible){
	    this.visible = visible;
	}

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
