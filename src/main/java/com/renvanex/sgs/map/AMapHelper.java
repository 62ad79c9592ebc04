/*
 * Holds a single map view and a single location client as static state for a Cocos2d-x activity.
 * init overlays a full-screen LinearLayout on the activity, and showMapView later creates the
 * SgsMapView inside it. Calls that touch the view post to the UI thread and do nothing while no
 * view exists. initLocation runs a separate high-accuracy location client whose listener keeps the
 * first successful fix. getMyLocationInfo serializes the best available fix to JSON. Results
 * travel back through SdkHelper.onExcuteHandlerResult tagged with TYPE_AMAP_HANDLE. init must run
 * before any method that uses sActivity.
 */
package com.renvanex.sgs.map;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.renvanex.sgs.SdkHelper;
import com.renvanex.sgs.map.model.SgsMapData;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class AMapHelper{
	
	/**
	 * Null until showMapView creates it, and reset to null by removeMapView. Every view operation
	 * checks it first.
	 */
	private static SgsMapView _mapView = null;
	private static LinearLayout _mapLayout = null;
	private static Cocos2dxActivity sActivity = null;
	/**
	 * Type tag sent with each result to SdkHelper so the receiver can tell that results come from
	 * this helper.
	 */
	public static int TYPE_AMAP_HANDLE = 3;
	/**
	 * Shared store filled by setData and handed to the view. onDestroy sets it to null, so getData
	 * returns null after that.
	 */
	public static SgsMapData sgsMapData = new SgsMapData();
    public static AMapLocationClient mLocationClient = null;           
    public static AMapLocation _MapLocation = null;
    /**
     * Only fixes with error code 0 are kept. The first such fix stops updates, so _MapLocation
     * then holds that fix.
     */
    public static AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            if (location.getErrorCode() == 0) {
            	_MapLocation = location;
            	mLocationClient.stopLocation();
            }
        }
    };
	private static AMapHelper instance = null;
	
    private AMapHelper() {

    }

    public static AMapHelper getInstance() {
        if (instance == null) {
            instance = new AMapHelper();
        }
        return instance;
    }
    
    public static SgsMapData getData(){
    	return sgsMapData;
    }
	
	 /**
	  * addContentView lays the layout over the existing content. showMapView needs this layout to
	  * exist before it can add the map view.
	  */
	 public static void init(Cocos2dxActivity activity){
		 sActivity = activity;
		 _mapLayout = new LinearLayout(sActivity);  
		 sActivity.addContentView(_mapLayout,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
	 		 ViewGroup.LayoutParams.MATCH_PARENT));
	 }
	 
	 /**
	  * The null check means only the first call creates and starts the client. Later calls do
	  * nothing, even after the listener has stopped it.
	  */
	 public static void initLocation(){
		 if(mLocationClient == null){
			 mLocationClient = new AMapLocationClient(sActivity);
			 mLocationClient.setLocationListener(mLocationListener);
			 AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
			 mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);  
			 // Requests a fix every 2000 ms until the listener stops the client.
			 mLocationOption.setInterval(2000);
			 mLocationClient.setLocationOption(mLocationOption);
			 mLocationClient.startLocation();
		 }
	 }
	 
	 public static void onSaveInstanceState(Bundle outState){
		 if(_mapView != null){
			 _mapView.onSaveInstanceState(outState);	
		 }
	 }
	 
	 /**
	  * Releases the map view and the location client, but leaves _mapView and mLocationClient
	  * holding their references.
	  */
	 public static void onDestroy(){
		 if(_mapView != null){
			 _mapView.onDestroy();		 
		 }
		 if (mLocationClient != null) {
            mLocationClient.onDestroy();
         }
		 sgsMapData = null;
	 }
	 
	 public static void onResume(Cocos2dxActivity activity) {
		 if(_mapView != null){
			  _mapView.onResume(); 
		 }
	 }

	 public static void onPause(Cocos2dxActivity activity) {
		 if(_mapView != null){
			 _mapView.onPause();
		 }
	 }
	 
	 public static void showMapView(){
		 Log.i("AMapHelper","showMapView");
		 sActivity.runOnUiThread(new Runnable() {
			 @Override
			 public void run() {
				 // Creates the view only once and restores it from the activity's saved bundle.
				 // Later calls just make the existing view visible again.
				 if(_mapView == null && _mapLayout != null){				
					 _mapView = new SgsMapView(sActivity);
					_mapLayout.addView(_mapView);
					_mapView.onCreate(sActivity.getBundle());
				 }
				 _mapView.clearAnimation();
				 _mapView.setVisibility(View.VISIBLE);
			 }
		 });	 
	 }
	 
	 /**
	  * Changes the mode only on an existing view, and also forces that view visible.
	  */
	 public static void setActivityMode(final boolean mode){
		 Log.i("AMapHelper","setActivityMode " + mode);
		 sActivity.runOnUiThread(new Runnable() {
		         @Override
		         public void run() {
		        	 if(_mapView != null){
		        		 _mapView.setActivityMode(mode);	
		        		 _mapView.setVisibility(View.VISIBLE);
		        		 Log.i("AMapHelper","setActivityMode222 " + _mapView.getVisibility());
		        	 }
		         }
		 });
	 }
	 
	 public static boolean getActivityMode(){
		return  _mapView != null && _mapView.getActivityMode();		 	
	 }
	 
	 /**
	  * Shows the message inside the map view when it is on screen. Otherwise it falls back to a
	  * plain toast on the activity.
	  */
	 public static void showToastInfo(final String text){
		 sActivity.runOnUiThread(new Runnable() {
		         @Override
		         public void run() {
		        	 if(_mapView != null && _mapView.isShown()){
		        		 _mapView.showToastInfo(text); 
		        	 }else{
		        		 Toast.makeText(sActivity, text, Toast.LENGTH_SHORT).show();
		        	 }
		         }
		 });
	 }
	 
	 /**
	  * GONE also frees the view's layout space, but the view stays alive and can be shown again.
	  */
	 public static void hideMapView(){
		 Log.i("AMapHelper","hideMapView");
		 sActivity.runOnUiThread(new Runnable() {
		         @Override
		         public void run() {
		        	 if(_mapView != null){
		        		 Log.i("AMapHelper", "setVisibility(android.view.View.INVISIBLE)");	 
		        		 _mapView.setVisibility(View.GONE);
		        	 }
		         }
		 });
	 }
	 
	 /**
	  * Deactivates, detaches and destroys the view in that order. It then clears the field so the
	  * next showMapView builds a fresh view.
	  */
	 public static void removeMapView(){
		 Log.i("AMapHelper","removeMapView");
		 sActivity.runOnUiThread(new Runnable() {
		         @Override
		         public void run() {
		        	 if(_mapView != null){
		        		 _mapView.deactivate();
		        		 Log.i("AMapHelper", "removeView");	 
		        		 _mapLayout.removeView(_mapView);
		        		 _mapView.onDestroy();
		        		 _mapView = null;
		        	 }
		         }
		 });
	 }
	 
	 public static void getMapScreenShot(final int mapIndex){
		 Log.i("AMapHelper","getMapScreenShot");
		 sActivity.runOnUiThread(new Runnable() {
		         @Override
		         public void run() {
		        	 if(_mapView != null){
		        				 _mapView.getMapScreenShot(mapIndex);
		        	 }
		         }
		 });
	 }
	 
	 public static void moveCamera(final double latitude,final double longitude,
			 final float zoom,final float bearing,final float tilt){
		Log.i("AMapHelper",String.format("moveCamera latitude=%f,longitude=%f,zoom=%f",
					              latitude,longitude,zoom));
		sActivity.runOnUiThread(new Runnable() {
		         @Override
		         public void run() {
	        	          if(_mapView != null){
	        		                 _mapView.moveCamera(latitude,longitude,zoom,
	        		                		    bearing,tilt);
	        	           }
		         }
		 });
	 }
	 
	 /**
	  * Prefers the map view's own location and falls back to the listener's fix. Returns null when
	  * neither exists or when building the JSON fails.
	  */
	 public static String getMyLocationInfo(){
		 AMapLocation locInfo;
		 if(_mapView != null && _mapView.getMyLocation() != null){
	        	locInfo = _mapView.getMyLocation();
         }else{
        	locInfo = _MapLocation;
         }
		 if(locInfo != null){
			 try {
				 JSONObject obj = new JSONObject();
				 obj.put("adcode",locInfo.getAdCode()); //行政区域
				 obj.put("location_detail",locInfo.getLocationDetail()); //地址描述
				 obj.put("building_id",locInfo.getBuildingId()); //楼信息
				 obj.put("country",locInfo.getCountry());//国家信息
				 obj.put("province",locInfo.getProvince()); //省份信息
				 obj.put("city",locInfo.getCity());//城市信息
				 obj.put("citycode",locInfo.getCityCode()); //城市区号
				 obj.put("district",locInfo.getDistrict());//城区信息
				 obj.put("floor",locInfo.getFloor()); //楼层信息
				 obj.put("street",locInfo.getStreet());//街道信息 
				 obj.put("street_num",locInfo.getStreetNum()); //门牌信息
				 obj.put("poi_name",locInfo.getPoiName());//获取当前定位点的POI信息
				 obj.put("aoi_name",locInfo.getAoiName()); //获取当前定位点的AOI信息
				 obj.put("provider",locInfo.getProvider()); //定位提供者
				 obj.put("latitude",locInfo.getLatitude()); //经纬度、纬度
				 obj.put("longitude",locInfo.getLongitude()); // 经纬度、经度
				 obj.put("altitude", locInfo.getAltitude());//获取设备的海拔高度
				 obj.put("bearing",locInfo.getBearing());//获取设备的行进方向
				 return obj.toString();
			 } catch (JSONException e) {
				 e.printStackTrace();
			 }
		 }
		 return null;
	 }
	 
	 /**
	  * The data is stored even when no view exists. Invalid JSON is logged and leaves the store
	  * unchanged, but an existing view is still given the current store.
	  */
	 public static void setData(final int dataType,String data) {
		Log.i("AMapHelper", "setData "+ dataType);
		try {
			JSONObject json = new JSONObject(data);
			sgsMapData.setData(dataType, json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (_mapView!= null) {
			_mapView.setData(dataType, sgsMapData);
		}
	}
	 
	 /**
	  * Delivers the result on the UI thread, whereas closeView delivers its message on the GL
	  * thread.
	  */
	 public static void onExcuteResult(final String result){
	    sActivity.runOnUiThread(new Runnable() {
	         	 @Override
	         	 public void run() {
          		    SdkHelper.onExcuteHandlerResult(TYPE_AMAP_HANDLE, result);
	             }
	    });
	 }
	 
	 public static void closeView(){
		 Log.i("AMapHelper","closeView");
	      sActivity.runOnGLThread(new Runnable() {
           	 @Override
           	 public void run() {
        		 try {
        			// Sends {"name":"AMAP_CLOSE_VIEW"} so the receiver can tell a close request
        			// apart from other results.
        			JSONObject obj = new JSONObject();
            		obj.put("name", "AMAP_CLOSE_VIEW");
            		SdkHelper.onExcuteHandlerResult(TYPE_AMAP_HANDLE,obj.toString());		
        		} catch (JSONException e) {
        			e.printStackTrace();
        		}			
           	 }
	      });
	 }
	 
	 /**
	  * Unlike the other view calls, this runs on the caller's thread with no post to the UI
	  * thread, and it does nothing without a view.
	  */
	 public static void locationUser(int index){
			if(_mapView != null){
				_mapView.locationUser(index);
			}
	 }
	 
	 public static void locationSelf(){
		if(_mapView != null){
			_mapView.locationSelf();
		}
	 }
	
}
