/*
 * Collects the map screen's data from two kinds of server responses passed to setData. Type 1
 * fills the prize state and zoom limits. It also sets three flags with their optional user,
 * activity and activity-user objects, and the hot-area list. Type 2 builds the area ranking and
 * looks the player up in it. That lookup needs a type 1 call first, because it uses the flag and
 * user data stored there.
 */
package com.renvanex.sgs.map.model;

import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SgsMapData {
    private boolean has_join_active = false;
    private boolean has_active = false;
    private boolean has_data = false;
    private int prize_status = 0;
    
    /**
     * Both stay 0 unless a type 1 response carries the key.
     */
    private float map_min_zoom = 0;
    private float map_max_zoom = 0;
    
    private String prize_goods = null;
    
    private UserData m_userData = null;
    private ActivityData m_activityData = null;
    private ActivityUserData m_activityUserData = null;
    private List<HotAreaData> m_hotAreaList = null;
    private AreaSortData mAreaSortData = null;
    /**
     * 1-based position in the ranking, or 0 when the player isn't found.
     */
    private int my_rank = 0;
	
	/**
	 * A null object, or a type other than 1 or 2, changes nothing. If a JSONException is thrown
	 * midway, fields set before it keep their new values.
	 */
	public void setData(int type, JSONObject jsonobject) throws JSONException{
		if(jsonobject == null)
			return;
		
		if(type == 1){
		    prize_status = jsonobject.getInt("prize_status");
		    prize_goods = jsonobject.getString("prize_goods");
		    
			// A flag counts as true only for a value above 0. When it is 0, the matching object
			// from an earlier call is kept, not cleared.
			has_data = jsonobject.getInt("has_data") > 0;
			if(has_data)
				m_userData = new UserData(jsonobject.getJSONObject("user"));
			
			has_active = jsonobject.getInt("has_active") > 0;
			if(has_active)
				m_activityData = new ActivityData(jsonobject.getJSONObject("active"));
			
			has_join_active = jsonobject.getInt("has_join_active") > 0;
			if(has_join_active)
				m_activityUserData = new ActivityUserData(jsonobject.getJSONObject("acitve_user"));
			
			if(jsonobject.has("map_min_zoom"))
			    map_min_zoom = (float) jsonobject.getDouble("map_min_zoom");
			
			if(jsonobject.has("map_max_zoom"))
			    map_max_zoom = (float) jsonobject.getDouble("map_max_zoom");
			
			// hots is required; the list is rebuilt on every type 1 call and is empty when the
			// array is.
			JSONArray hotarea = jsonobject.getJSONArray("hots");
			m_hotAreaList = new ArrayList<HotAreaData>();
			for(int i = 0; i < hotarea.length(); i++){
				m_hotAreaList.add(new HotAreaData(hotarea.getJSONObject(i)));
			}
			Log.i("AMapHelper", "load data1 completed" + m_hotAreaList.size());
		}else if(type == 2){
		    mAreaSortData = new AreaSortData(jsonobject);
		    // Reset so that a lookup with no match leaves 0, not the rank from the previous
		    // response.
		    my_rank = 0;
		    Log.i("AMapHelper", "[size=" + mAreaSortData.getmAreaSortDataUser().size() + "]");
		    // 在排行榜中按昵称查找当前玩家的名次
		    if(has_data && (mAreaSortData != null && m_userData != null) && (mAreaSortData.getmAreaSortDataUser() != null)){
                // Runs only after a type 1 call has set has_data and the user data. The first
                // entry whose nickname equals the player's wins; a match at index 2 gives my_rank
                // 3 and marks that entry as the player.
                for(int i = 0; i < mAreaSortData.getmAreaSortDataUser().size(); i++){
                    if(mAreaSortData.getmAreaSortDataUser().get(i).getNickname().equals(m_userData.getNickname())){
                        my_rank = i + 1;
                        mAreaSortData.getmAreaSortDataUser().get(i).setIsme(true);
                        Log.i("AMapHelper", "" + (i + 1));
                        break;
                    }
                }
            }
		    
		    Log.i("AMapHelper", "my_rank="+my_rank);
		    Log.i("AMapHelper", "load data2 completed");
		}
	}
	
	public boolean isHas_join_active() {
		return has_join_active;
	}
	public void setHas_join_active(boolean has_join_active) {
		this.has_join_active = has_join_active;
	}
	public boolean isHas_active() {
		return has_active;
	}
	public void setHas_active(boolean has_active) {
		this.has_active = has_active;
	}
	public boolean isHas_data() {
		return has_data;
	}
	public void setHas_data(boolean has_data) {
		this.has_data = has_data;
	}
	public UserData getM_userData() {
		return m_userData;
	}
	public void setM_userData(UserData m_userData) {
		this.m_userData = m_userData;
	}
	public ActivityData getM_activityData() {
		return m_activityData;
	}
	public void setM_activityData(ActivityData m_activityData) {
		this.m_activityData = m_activityData;
	}
	public ActivityUserData getM_activityUserData() {
		return m_activityUserData;
	}
	public void setM_activityUserData(ActivityUserData m_activityUserData) {
		this.m_activityUserData = m_activityUserData;
	}
	public List<HotAreaData> getM_hotAreaList() {
		return m_hotAreaList;
	}
	public void setM_hotAreaList(List<HotAreaData> m_hotAreaList) {
		this.m_hotAreaList = m_hotAreaList;
	}

	public AreaSortData getmAreaSortData() {
		return mAreaSortData;
	}

	public void setmAreaSortData(AreaSortData mAreaSortData) {
		this.mAreaSortData = mAreaSortData;
	}
	
	
	public int getPrize_status(){
	    return prize_status;
	}
	public void setPrize_status(int prize_status){
	    this.prize_status = prize_status;
	}
	
	public String getPrize_goods(){
	    return prize_goods;
	}
	public void setPrize_goods(String prize_goods){
	    this.prize_goods = prize_goods;
	}

    public int getMy_rank() {
        return my_rank;
    }

    public void setMy_rank(int my_rank) {
        this.my_rank = my_rank;
    }
    
    public float getMap_min_zoom(){
        return map_min_zoom;
    }
    
    public float getMap_max_zoom(){
        return map_max_zoom;
    }
}
