/*
 * Embeds an AMap 2D map in a Cocos2d-x game screen and relays between the map and the game. The
 * game pushes data and commands through setData, locationUser, locationSelf, setActivityMode and
 * getMapScreenShot; the first three of these move their work onto the UI thread. Most user actions
 * on the map and its panels go back on the GL thread as a JSON object with a "name" key, passed to
 * SdkHelper.onExcuteHandlerResult. The SgsMapData in mSgsMapData feeds the panels and markers.
 * Ranked players and the user are drawn as markers kept in mUserMarkList, so they can be reset or
 * cleared as a group. In activity mode the view pulses the activity polygon, pins a setting marker
 * at the screen centre and uses the two camera callbacks to hold the camera inside that polygon.
 */
package com.renvanex.sgs.map;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.Polygon;
import com.amap.api.maps2d.model.PolygonOptions;
import com.bf.sgs.hdexq.R;
import com.renvanex.sgs.SdkHelper;
import com.renvanex.sgs.map.ctrl.GameActivityLocationView;
import com.renvanex.sgs.map.ctrl.GameActivityView;
import com.renvanex.sgs.map.ctrl.GameLocationView;
import com.renvanex.sgs.map.ctrl.SgsPopUpView;
import com.renvanex.sgs.map.model.ActivityData;
import com.renvanex.sgs.map.model.AreaSortData;
import com.renvanex.sgs.map.model.AreaSortDataUser;
import com.renvanex.sgs.map.model.HotAreaData;
import com.renvanex.sgs.map.model.SgsMapData;
import com.renvanex.sgs.map.model.UserData;
import com.support.autolayout.AutoRelativeLayout;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The view is its own map location source, location listener, click handler and camera listener,
 * so all map callbacks arrive here. The hosting activity must forward onCreate, onResume, onPause,
 * onSaveInstanceState and onDestroy, because the MapView depends on them.
 */
public class SgsMapView extends AutoRelativeLayout implements LocationSource, AMapLocationListener,android.view.View.OnClickListener,
AMap.OnMapLoadedListener,SgsPopUpView.OnSelectChangedListener,AMap.OnMapScreenShotListener,GameLocationView.OnSgsLocationClickListener,GameActivityLocationView.OnSgsActLocationClickListener,
AMap.OnMarkerClickListener,AMap.OnMapClickListener,AMap.OnCameraChangeListener
{
	private MapView mMapView 		   	= null;
	private ImageView   mLocationButton = null;
	private ImageButton mBackButton  	= null;
	private SgsPopUpView mSgsPopUpView	= null;	
	private TextView 	mActName  		= null;
	
	private GameActivityLocationView mGameActivityLocationView = null;//设置活动区域
	private GameLocationView mGameLocationView = null;//设置用户默认位置
	private GameActivityView mGameActivityView = null;//活动区域页面
	/**
	 * Time of the last click that was accepted. It is static, so one 500 ms window is shared by
	 * the buttons, the panel callbacks and marker clicks.
	 */
	private static long lastClickTime;
	
	/**
	 * Set by every construction and used by the static helpers and every thread hop. The most
	 * recently built view's activity wins.
	 */
	private static Cocos2dxActivity sActivity;
	/**
	 * Lazily created singleton returned by getInstance.
	 */
	private static SgsMapView _instance =null;
	private AMap _map = null;
	private SgsMapData mSgsMapData = null;
	public static Typeface mTypeface = null;
	/**
	 * True while the activity-area setting UI is shown. setActivityMode changes it only when the
	 * requested value differs.
	 */
	private boolean bActivityMode = false;
	/**
	 * Marker that marks the chosen activity location. It is pinned to the map view's centre pixel
	 * and removed when activity mode is left.
	 */
	private Marker  mActSettingMarker = null;
	
	private Marker  mUserMarker = null;
	
	
	/**
	 * Index of the latest getMapScreenShot request, reported with the screenshot when the callback
	 * arrives.
	 */
	private int mMapShotIndex = 0;
	private Polygon mActArea = null;//活动区域多边形
	/**
	 * Outline-only copy of the activity area drawn for ranking data; unlike mActArea it does not
	 * limit the camera.
	 */
	private Polygon mActOutline = null;
	/**
	 * Last camera position whose target was inside mActArea. onCameraChangeFinish snaps back to it
	 * when the target leaves the area.
	 */
	private CameraPosition mLastPos = null;
	/**
	 * Every ranked-player marker plus the user's own marker, so resetSortedMark and
	 * clearSortedMark can reach them. onDestroy sets it to null.
	 */
	private List<Marker> mUserMarkList = null;
	/**
	 * Listener handed over by the map in activate. It is null after deactivate, and then location
	 * results are ignored.
	 */
	private LocationSource.OnLocationChangedListener mListener;
	private AMapLocationClient mlocationClient;
	private AMapLocationClientOption mLocationOption;
	/**
	 * Set only by a successful fix (error code 0). The location button does nothing while it is
	 * null.
	 */
	private AMapLocation mAMapLocation;//用户定位信息
	/**
	 * Ensures the middle phase of playAnimPolygon runs its one-time setup only once. It is reset
	 * to false each time an animation starts.
	 */
	private static boolean animState = false;
	
	public SgsMapView(Cocos2dxActivity context) 
	{
		super(context);
		init(context);
	}
	public SgsMapView(Cocos2dxActivity context,AttributeSet attrs) 
	{
		super(context,attrs);
		init(context);
	}
	public SgsMapView(Cocos2dxActivity context,AttributeSet attrs,int defStyle) 
	{
		super(context,attrs,defStyle);
		init(context);
	}
	/**
	 * Returns true when less than 500 ms have passed since the last accepted click. The timestamp
	 * is updated only on accepted clicks. With taps at 0, 300 and 600 ms, only the first and third
	 * are accepted, because 600 - 0 >= 500. It is synchronized because the state is static.
	 */
	public static synchronized boolean isFastClick() 
	{
		long time = System.currentTimeMillis();   
		boolean isFastClick;
		if ( time - lastClickTime < 500) 
		{
			isFastClick = true;
		}
		else 
		{
			lastClickTime = time;
			isFastClick = false;
		}
		return isFastClick;
	}
	/**
	 * Loads the font from assets on first use and caches it. If loading throws, the error is
	 * swallowed and null is returned, so the next call tries again. onDestroy clears the cache so
	 * the font is reloaded later.
	 */
	public static Typeface getTypeface()
	{
		if(mTypeface == null)
		{
			try
			{
				mTypeface = Typeface.createFromAsset(sActivity.getAssets(), "res/fonts/wenq.ttf");
			}
			catch(Exception se)
			{
			}
		}
		return mTypeface;
	}
	/**
	 * Creates the view on first call, using the current Cocos2dx context; later calls return the
	 * same object.
	 */
	public static SgsMapView  getInstance()
	{
		if(_instance == null)
		{
			_instance = new SgsMapView(Cocos2dxActivity.getContext());
		}
		return _instance;
	}
	/**
	 * Inflates the layout into this view and wires the buttons and the hot-area list. mSgsMapData
	 * is always null here, so it is read from AMapHelper.getData().
	 */
	private void init(Cocos2dxActivity context)
	{
		sActivity = context;
		bActivityMode = false;
		mUserMarkList = new ArrayList<Marker>();
		
		LayoutInflater.from(context).inflate(R.layout.sgs_mapview, this, true);
		
		mMapView   		   = findViewById(R.id.bmapView);
		mLocationButton    = findViewById(R.id.locationButton);
		mBackButton        = findViewById(R.id.backButton);
		mSgsPopUpView	   = findViewById(R.id.hotListView);
		mActName		   = findViewById(R.id.tvActName);
		mActName.setTypeface(getTypeface());
		
		
		
		mSgsPopUpView.setOnSelectChanged(this);
		mBackButton.setOnClickListener(this);
		mLocationButton.setOnClickListener(this);
		
		
		if(mSgsMapData == null)
		{
			mSgsMapData = AMapHelper.getData();
		}
		
		// If AMapHelper.getData() returned null, the three panels are never looked up and setupMap
		// never runs. _map then stays null, and the methods that check _map skip their work.
		if(mSgsMapData != null)
		{
			mSgsPopUpView.setVisibility(View.GONE);
			mActName.setVisibility(View.GONE);
			
			mGameActivityView = findViewById(R.id.gameActivityView);
			mGameActivityView.setVisibility(View.GONE);
			mGameActivityView.setOnClickListener(this);
			
			mGameLocationView = findViewById(R.id.gameLocationView);
			mGameLocationView.setVisibility(View.GONE);
			mGameLocationView.setOnSgsLocationClick(this);
			
			mGameActivityLocationView = findViewById(R.id.gameActLocationView);
			mGameActivityLocationView.setVisibility(View.GONE);
			mGameActivityLocationView.setOnSgsActLocationClick(this);
			
			setupMap();
		}
	}
	/**
	 * Stores the data on the calling thread, then updates views on the UI thread. dataType 1 fills
	 * the user panel, the activity panel and the hot-area list. dataType 2 redraws the ranking
	 * markers and moves the camera to the sorted area. Any other value only stores the data.
	 */
	public void setData(final int dataType,SgsMapData mapdata)
	{
		mSgsMapData = mapdata;
		sActivity.runOnUiThread(new Runnable() 
		{
			@Override
			public void run()
			{
				if(dataType == 1)
				{
					if(mSgsMapData.getM_userData() != null)
					{
						mGameLocationView.setVisibility(View.VISIBLE);
						mGameLocationView.setData(mSgsMapData.getM_userData());
					}
					
					if(mSgsMapData.getM_activityData() != null)
					{	
						mGameActivityLocationView.setData(mSgsMapData.getM_activityData());
						mActName.setText(mSgsMapData.getM_activityData().getName());
					}
					if(mSgsMapData.getM_hotAreaList() != null)
					{
						mSgsPopUpView.setVisibility(View.VISIBLE);
						mSgsPopUpView.setData(mSgsMapData.getM_hotAreaList());
					}else
					{
						mSgsPopUpView.setVisibility(View.GONE);
					}
					// The activity entry shows only when an activity exists and prize_status is 0
					// or less, or 1. setActivityMode applies the same test when it leaves activity
					// mode.
					if (mSgsMapData.isHas_active() && 
							mSgsMapData.getM_activityData() != null
							&& mSgsMapData.getPrize_status() <= 1)
					{
						mGameActivityView.setAcitivityName(mSgsMapData.getM_activityData().getTitle());
						mGameActivityView.setPrizeStatus(mSgsMapData.getPrize_status());
						mGameActivityView.setVisibility(View.VISIBLE);
					}else 
					{
						mGameActivityView.setVisibility(View.GONE);
					}
				}
				if(dataType == 2 && mSgsMapData.getmAreaSortData() != null)
				{
					final AreaSortData data = mSgsMapData.getmAreaSortData();
					if (data.isActive_area() 
							&& mSgsMapData.getM_activityData() != null 
							&& mSgsMapData.getM_activityData().getmCroodList() != null) 
					{
						// Outline only, with a fully transparent fill. This polygon is kept in
						// mActOutline, not mActArea, so the camera bounding does not apply to it; a
						// refresh replaces it.
						if(mActOutline != null)
						{
							mActOutline.remove();
						}
						mActOutline = _map.addPolygon(new PolygonOptions().addAll(mSgsMapData.getM_activityData().getmCroodList())
								.fillColor(Color.TRANSPARENT).strokeColor(0xFF54BB38).strokeWidth(5));
					}
					// Adcodes are compared after integer division by 100. For example, 110105 and
					// 110108 both give 1101, so the hint stays; 110105 and 120101 give 1101 and
					// 1201, so the hint is reset.
					if(mSgsPopUpView.getSelectedData() != null)
					{
						if(data.getAdcode()/100 != mSgsPopUpView.getSelectedData().getAdcode()/100)
						{
							mSgsPopUpView.setHintStr("热门地区");
						}
					}
					// All previous ranking and user markers are removed before drawing, so
					// repeated dataType 2 calls do not stack markers.
					clearSortedMark();
					// The user's own pin is drawn only when my_rank is 0 or below, meaning the
					// user is not among the ranked entries. Its z-index of 9990 places it above
					// the ranked markers.
					if(mSgsMapData.getMy_rank() <= 0 && mSgsMapData.getM_userData() != null)
					{
						mUserMarker= _map.addMarker(new MarkerOptions()
								.anchor(0.5f,1)
								.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.location_view_me2))
								.position(new LatLng(mSgsMapData.getM_userData().getLatitude(),mSgsMapData.getM_userData().getLongitude()))
								.title(""));
						mUserMarker.setZIndex(9990);
						mUserMarker.setObject(mSgsMapData.getM_userData());
						mUserMarkList.add(mUserMarker);
						_map.invalidate();
					}
					// setData passes 0 for bearing and tilt, and moveCamera replaces values at or
					// below 1e-6 with the current camera values. A zoom of 0 in the data therefore
					// also keeps the current zoom.
					moveCamera(
								data.getLatitude(),
								data.getLongitude(),
								data.getZoom(),0,0);
					final List<AreaSortDataUser> sortlist = data.getmAreaSortDataUser();
					if (sortlist != null) 
					{
						final int count = sortlist.size();
						for (int i = 0; i < count; i++)
						{
							final AreaSortDataUser sortUserData = sortlist.get(i);

							if (sortUserData != null) 
							{
								drawMarkerOnMap(sortUserData);
							}
						}
					}
				}
			}
		});
	}
	/**
	 * Gets the map from the MapView, hides the built-in zoom and location buttons, and registers
	 * this view as location source and listener for loading, clicks, markers and camera moves.
	 * Enabling my-location makes the map use this view's activate and deactivate methods.
	 */
	private void setupMap()
	{
		
		
		
		_map = mMapView.getMap();
		_map.getUiSettings().setZoomControlsEnabled(false);
	    // 设置定位监听
		_map.setLocationSource(this);
	    // 设置默认定位按钮是否显示
		_map.getUiSettings().setMyLocationButtonEnabled(false);
		// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
		_map.setMyLocationEnabled(true);
		_map.setOnMapClickListener(this);
		_map.setOnMarkerClickListener(this);
		_map.setOnCameraChangeListener(this);
		_map.setLocationSource(this);
		_map.setOnMapLoadedListener(this);     //设置地图加载完成触发函数回调接口
	}
	
	/**
	 * Adds one ranked marker anchored at its bottom centre, with an icon rendered from a layout,
	 * and records it in mUserMarkList. The user's own entry gets z-index 9990; others get 999
	 * minus their index, so rank 1 gets 998 and rank 10 gets 989, and higher ranks draw on top.
	 */
	private void drawMarkerOnMap(final AreaSortDataUser sortUser) 
	{
		if (_map != null && sortUser != null)
		{
			final Marker marker = _map.addMarker(new MarkerOptions()
					.anchor(0.5f,1)
					.position(new LatLng(sortUser.getLatitude(),sortUser.getLongitude()))
					.title(""));
			final Bitmap bitmap=createViewBitmap(sortUser);
			marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
			if(sortUser.isIsme())
			{
				marker.setZIndex(9990);
			}else
			{
				marker.setZIndex((999-sortUser.getIndex()));
			}
			marker.setObject(sortUser);
			mUserMarkList.add(marker);
			_map.invalidate();
		}
	}
	/**
	 * Index is 1-based: entry index-1 of the sorted list is used for the camera, and a marker is
	 * matched when its user's getIndex equals index. Any earlier highlight is undone first, then
	 * the matched marker gets a blinking icon and z-index 9999.
	 */
	public void locationUser(final int index)
	{
		Log.i("AMAPHelper","locationUser index=" +index);
		sActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run() {
				
				
				final AreaSortData sortData = mSgsMapData.getmAreaSortData();
				if(sortData != null 
					&& sortData.getmAreaSortDataUser() != null
					&& sortData.getmAreaSortDataUser().get(index-1) != null)
				{
					moveCamera(sortData.getmAreaSortDataUser().get(index-1));
				}
				
				resetSortedMark();
				for(int i =0;i<mUserMarkList.size();i++)
				{
					final Marker marker = mUserMarkList.get(i);
					if(marker.getObject() instanceof AreaSortDataUser)
					{
						final AreaSortDataUser sortUser = (AreaSortDataUser) marker.getObject();						
						if(sortUser.getIndex() == index)
						{
							// The old icon bitmaps are recycled before the marker is given the
							// animated frames.
							for(int j =0;j < marker.getIcons().size();j++)
							{
								if(marker.getIcons().get(j) != null)
								{
									marker.getIcons().get(j).recycle();
								}
							}
							// Polls every 16 ms on a Handler bound to the UI thread. After 2500 ms
							// it replaces the blinking frames with a single static icon, which
							// ends the highlight.
							final long start = SystemClock.uptimeMillis();
							final Handler handler = new Handler();
							handler.post(new Runnable() {
								@Override
								public void run()
								{
									float t = (SystemClock.uptimeMillis() - start) / 2500f;
									if (t < 1) 
									{
										handler.postDelayed(this, 16);
									}
									else 
									{
										Bitmap bitmap = createViewBitmap(sortUser);
										marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
										_map.invalidate();
									}
								}
							});
							// Three frames with light alpha j/2f, that is 0, 0.5 and 1.0. Frame 0
							// hides the light in createViewBitmap. setPeriod(1) cycles the frames
							// as fast as the marker allows.
							ArrayList<BitmapDescriptor> images = new ArrayList<BitmapDescriptor>();
							for(int j =0;j<3;j++)
							{
								float alpha = j/2f;
								Bitmap bitmap = createViewBitmap(sortUser,alpha);
								images.add(BitmapDescriptorFactory.fromBitmap(bitmap));
							}
							// The selected flag lets resetSortedMark find and redraw this marker
							// later.
							sortUser.setSelected(true);
							marker.setIcons(images);
							marker.setPeriod(1);
							marker.setZIndex(9999);
							Log.i("AMAPHelper","setZIndex 9999");
							_map.invalidate();
							break;
						}
					}
				}
			}});
	}
	/**
	 * Animates the camera to the stored user position while keeping the current zoom, bearing and
	 * tilt. It then undoes any highlighted ranking marker, even when no user data exists.
	 */
	public void locationSelf()
	{
		Log.i("AMAPHelper","locationSelf");
		sActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run() {
				final UserData userData = mSgsMapData.getM_userData();
				if(userData != null)
				{
					_map.stopAnimation();
					CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(
							new CameraPosition(new LatLng(userData.getLatitude(), userData.getLongitude()),_map.getCameraPosition().zoom,
											_map.getCameraPosition().bearing,	
											_map.getCameraPosition().tilt));
					_map.animateCamera(cameraUpdate);
					_map.invalidate();
				}
				resetSortedMark();
			}});
	}
	/**
	 * Forwards the lifecycle calls to the MapView. Each call does nothing if the layout had no map
	 * view.
	 */
	public void onCreate(Bundle bundle)
	{
		if(mMapView != null)
		{
			mMapView.onCreate(bundle);
		}
	}
	
	/**
	 * Besides destroying the map, this stops location updates and drops the marker list and cached
	 * font. It calls deactivate directly, so the location client is released even if the map does
	 * not call it.
	 */
	public void onDestroy()
	{
		if(mMapView != null)
		{
			mMapView.onDestroy();
			
		}
		deactivate();
		mUserMarkList = null;
		mTypeface = null;
	}
	
	public void onResume()
	{
		if(mMapView != null)
		{
			mMapView.onResume();
		}
	}
	
	public void onPause()
	{
		if(mMapView != null)
		{
			mMapView.onPause();
		}
	}
	
	public void onSaveInstanceState(Bundle outState)
	{
		if(mMapView != null)
		{
			mMapView.onSaveInstanceState(outState);
		}
	}
	public MapView getMapView()
	{
		return mMapView;
	}
	/**
	 * Returns the last successful fix, or null before the first one.
	 */
	public AMapLocation getMyLocation()
	{
		return mAMapLocation;
	}
	
	/**
	 * Reached only while a listener is set, that is between activate and deactivate. Error code 0
	 * means success: the fix is stored, passed to the map's listener to draw the blue dot, and its
	 * details are printed. Any other code is only logged.
	 */
	@Override
	public void onLocationChanged(AMapLocation loc)
	{
		if (mListener != null && loc != null)
		{
			if (loc.getErrorCode() == 0)
			{
				mAMapLocation = loc;
				mListener.onLocationChanged(loc);// 显示拿到定位信息
				// 输出定位详情
				String detail = "";
				detail += "AdCode=" + loc.getAdCode() + "\n";
				detail += "LocDetail=" + loc.getLocationDetail() + "\n";
				detail += "Address=" + loc.getAddress() + "\n";
				detail += "BuildingId=" + loc.getBuildingId() + "\n";
				detail += "Country=" + loc.getCountry() + "\n";
				detail += "Province=" + loc.getProvince() + "\n";
				detail += "City=" + loc.getCity() + "\n";
				detail += "CityCode=" + loc.getCityCode() + "\n";
				detail += "Distric=" + loc.getDistrict() + "\n";
				detail += "Floor=" + loc.getFloor() + "\n";
				detail += "Street=" + loc.getStreet() + "\n";
				detail += "StreetNum=" + loc.getStreetNum() + "\n";
				detail += "PoiName=" + loc.getPoiName() + "\n";
				detail += "AoiName=" + loc.getAoiName() + "\n";
				detail += "Provider=" + loc.getProvider() + "\n";
				System.out.println(detail);
			} else
			{
				String errText = "定位失败," + loc.getErrorCode() + ": "
						+ loc.getErrorInfo();
				Log.e("AmapErr", errText);
			}
		}
	}
	/**
	 * 激活定位
	 */
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener)
	{
		// The client is created only when none exists. Because the option requests a single fix,
		// it reports once after startLocation. Calling activate again without a deactivate only
		// swaps the listener.
		mListener = listener;
		if (mlocationClient == null) 
		{
			mlocationClient = new AMapLocationClient(getContext());
			mlocationClient.setLocationListener(this);
			mLocationOption = new AMapLocationClientOption();
			// 单次定位，高精度模式
			mLocationOption.setOnceLocation(true);
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			mlocationClient.setLocationOption(mLocationOption);
			mlocationClient.startLocation();
		}
		
	}
	/**
	 * Clears the listener first so late results are dropped, then stops and destroys the client.
	 * Setting the field to null lets the next activate create a new client.
	 */
	@Override
	public void deactivate() 
	{
		mListener = null;
		if (mlocationClient != null) 
		{
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		mlocationClient = null;
	}
	
	/**
	 * Animates to a ranked user's position at the sorted area's zoom. A zoom at or below 1e-8
	 * means unset and keeps the current zoom; bearing and tilt are always kept. stopAnimation
	 * cancels any running move first, so the latest request wins.
	 */
	public void moveCamera(final AreaSortDataUser user) 
	{
		AreaSortData sortData = mSgsMapData.getmAreaSortData();
		float zoom = sortData.getZoom();
		if(zoom <= 1e-8f)
		{
			zoom = _map.getCameraPosition().zoom;
		}
		float bearing = _map.getCameraPosition().bearing;
		float tilt = _map.getCameraPosition().tilt;  
		double latitude = user.getLatitude();
		double longitude = user.getLongitude();
		Log.i("AMapHelper", String.format("moveCamera latitude=%f,longitude=%f,zoom=%f,bearing=%f,tilt=%f", 
				latitude,longitude,_map.getCameraPosition().zoom,_map.getCameraPosition().bearing,_map.getCameraPosition().tilt));
		if(_map != null)
		{
			_map.stopAnimation();
			CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(
					new CameraPosition(new LatLng(latitude,longitude),zoom,bearing,tilt));
			_map.animateCamera(cameraUpdate);
			_map.invalidate();
		}
	}
	/**
	 * Each of zoom, bearing and tilt at or below 1e-6 is taken from the current camera instead.
	 * For example, (lat, lng, 12, 0, 0) moves to zoom 12 and keeps the current bearing and tilt.
	 * Negative values are also treated as unset.
	 */
	public void moveCamera(final double latitude,final double longitude,
			final float zoom,final float bearing,final float tilt) 
	{
		float saveZoom = zoom;
		if(saveZoom <= 1e-6f)
		{
			saveZoom = _map.getCameraPosition().zoom;
		}
		float saveBearing = bearing;
		if(saveBearing <= 1e-6f)
		{ 
			saveBearing = _map.getCameraPosition().bearing;
		}
		float saveTilt = tilt;
		if(saveTilt <= 1e-6f)
		{ 
			saveTilt = _map.getCameraPosition().tilt;
		}
		Log.i("AMapHelper", String.format("moveCamera latitude=%f,longitude=%f,zoom=%f,bearing=%f,tilt=%f", 
				latitude,longitude,_map.getCameraPosition().zoom,_map.getCameraPosition().bearing,_map.getCameraPosition().tilt));
		if(_map != null)
		{
			_map.stopAnimation();
			CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(
					new CameraPosition(new LatLng(latitude,longitude), 
							saveZoom,saveBearing,saveTilt));
			_map.animateCamera(cameraUpdate);
			_map.invalidate();
		}
	}
	/**
	 * Stores the index and asks the map for a screenshot. The result arrives asynchronously in
	 * onMapScreenShot, which sends the index stored by the latest request.
	 */
	public void getMapScreenShot(final int index)
	{
		Log.i("AMapHelper", "getMapScreenShot" + index);
		mMapShotIndex = index;
		if(_map != null)
		{
			_map.getMapScreenShot(this);
			_map.invalidate();
		}
	}
	/**
	 * Ignores clicks within the fast-click window. Location and activity clicks are reported to
	 * the game on the GL thread; the back button closes the map through AMapHelper.
	 */
	@Override
	public void onClick(View v) 
	{
		if(!isFastClick())
		{
			switch(v.getId())
			{
			// Sends the last successful fix, not the camera target. Nothing is sent until a fix
			// has arrived.
			case R.id.locationButton:
				//定位到用户当前地点
				if(_map != null && mAMapLocation != null
					&& _map.getCameraPosition() != null)
				{
					sActivity.runOnGLThread(new Runnable() 
					{
						@Override
						public void run()
						{
							try 
							{
								JSONObject obj = new JSONObject();
								obj.put("name","AMAP_LOCATION_CURRENT");
								obj.put("adcode", mAMapLocation.getAdCode());
								obj.put("latitude",mAMapLocation.getLatitude());
								obj.put("longitude",mAMapLocation.getLongitude());
								SdkHelper.onExcuteHandlerResult(AMapHelper.TYPE_AMAP_HANDLE,obj.toString());
							} catch (JSONException e)
							{
								e.printStackTrace();
							}
						}
					});
				}
				break;
			case R.id.backButton:
				//处理点击事件
				AMapHelper.closeView();
				break;
			// Reports the activity's adcode. The entry is shown only when activity data exists, as
			// set in setData.
			case R.id.gameActivityView:
				//处理GameActivityView点击事件
				sActivity.runOnGLThread(new Runnable() 
				{
					@Override
					public void run()
					{
						try 
						{
							ActivityData actData = mSgsMapData.getM_activityData();
							JSONObject obj = new JSONObject();
							obj.put("name","AMAP_OPEN_ACTIVITY");
							obj.put("adcode", actData.getAdcode());
							SdkHelper.onExcuteHandlerResult(AMapHelper.TYPE_AMAP_HANDLE,obj.toString());
						} catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
				});
				break;
			}
		}
	}
	/**
	 * Tells the game the map has finished loading, so it can start sending data.
	 */
	@Override
	public void onMapLoaded() //地图加载完成
	{
		Log.i("AMapHelper", "onMapLoaded");
		sActivity.runOnGLThread(new Runnable() 
		{
			@Override
			public void run()
			{
				try 
				{
					JSONObject obj = new JSONObject();
					obj.put("name","AMAP_MAP_LOADED");
					SdkHelper.onExcuteHandlerResult(AMapHelper.TYPE_AMAP_HANDLE,obj.toString());
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Passes the chosen hot area's adcode, centre and name to the game. The game answers through
	 * setData.
	 */
	@Override
	public void OnSelectChanged(final HotAreaData item) 
	{
		sActivity.runOnGLThread(new Runnable() 
		{
			@Override
			public void run()
			{
				try 
				{
					JSONObject obj = new JSONObject();
					obj.put("name","AMAP_HOT_LIST_CHANGED");
					obj.put("adcode", item.getAdcode());
					obj.put("center", item.getCenter());
					obj.put("itemname", item.getName());
					SdkHelper.onExcuteHandlerResult(AMapHelper.TYPE_AMAP_HANDLE,obj.toString());
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Hides this view and PNG-encodes the bitmap at quality 100. The bytes are Base64-encoded, and
	 * the newlines that Base64.DEFAULT inserts are removed so the string fits in one JSON value. A
	 * null bitmap is ignored, and the view stays visible in that case.
	 */
	@Override
	public void onMapScreenShot(Bitmap bitmap)
	{
		Log.i("AMapHelper", "onMapScreenShot");
		if(bitmap != null)
		{
			setVisibility(INVISIBLE);
			final ByteArrayOutputStream bos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
			final byte[] data = bos.toByteArray();
			Log.i("AMapHelper", String.valueOf(data.length));
			Log.i("AMapHelper", String.format("width=%d,height=%d",bitmap.getWidth(),bitmap.getHeight()));
			Log.i("AMapHelper", Base64.encodeToString(data, Base64.DEFAULT));
			sActivity.runOnGLThread(new Runnable() 
			{
				@Override
				public void run()
				{
					try 
					{
						JSONObject obj = new JSONObject();
						obj.put("name","AMAP_MAP_SCREEN_SHOT_COMPLETED");
						obj.put("index", mMapShotIndex);
						obj.put("data", Base64.encodeToString(data, Base64.DEFAULT).replace("\n",""));
						SdkHelper.onExcuteHandlerResult(AMapHelper.TYPE_AMAP_HANDLE,obj.toString());
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			});
		}
	}
	/**
	 * The hot-area hint is reset on every call, even when the mode does not change. Entering
	 * clears everything drawn on the map, turns off the location dot, leaves only the
	 * activity-location panel visible and starts the area animation.
	 */
	public void setActivityMode(boolean bActivityMode)
	{
		mSgsPopUpView.setHintStr("热门地区");
		if(this.bActivityMode != bActivityMode)
		{
			this.bActivityMode = bActivityMode;
			if(this.bActivityMode)
			{
				_map.clear();
				_map.setMyLocationEnabled(false);
				mLocationButton.setVisibility(View.GONE);
				mSgsPopUpView.setVisibility(View.GONE);
				mGameActivityView.setVisibility(View.GONE);
				mGameLocationView.setVisibility(View.GONE);
				mGameActivityLocationView.setVisibility(View.VISIBLE);
				initActSetLocUI();
			}else
			{
				
				// Leaving removes the setting marker and the area polygon. mActArea must be null
				// here, or the camera keeps being held inside the old area, and mLastPos too, as
				// the next area may be another.
				if(mActSettingMarker != null)
				{
					mActSettingMarker.remove();
					mActSettingMarker.destroy();
					mActSettingMarker = null;
				}
				if(mActArea != null)
				{
					mActArea.remove();
					mActArea = null;
				}
				mLastPos = null;
				_map.setMyLocationEnabled(true);
				mLocationButton.setVisibility(View.VISIBLE);
				mSgsPopUpView.setVisibility(View.VISIBLE);
				// The activity entry comes back only under the same rule as in setData.
				mGameActivityView.setVisibility(mSgsMapData.isHas_active() && mSgsMapData.getM_activityData() != null
						&& mSgsMapData.getPrize_status() <= 1 ? View.VISIBLE : View.GONE);
				mGameLocationView.setVisibility(View.VISIBLE);
				mGameActivityLocationView.setVisibility(View.GONE);
			}
		}
	}
	public boolean getActivityMode()
	{
		return this.bActivityMode;
	}
	/**
	 * Starts the area animation only when the activity has a coordinate list; otherwise only the
	 * panels change.
	 */
	private void initActSetLocUI()
	{
		ActivityData actData = mSgsMapData.getM_activityData();
		if(actData != null)
		{
			if(actData.getmCroodList() !=null)
			{
				playAnimPolygon(actData);
			}
		}
	}
	/**
	 * Jumps to ani_min_zoom, draws the filled area and drives a three-phase timeline on the UI
	 * thread, polling every 16 ms. From 0 to 1800 ms the fill pulses. From 1800 to 2800 ms it
	 * zooms in once and adds the setting marker. After 2800 ms it draws the ranking markers and
	 * stops.
	 */
	private void playAnimPolygon(final ActivityData actData)
	{
		_map.stopAnimation();
		_map.moveCamera(CameraUpdateFactory.zoomTo(actData.getAni_min_zoom()));
		
		mActArea = _map.addPolygon(new PolygonOptions().addAll(actData.getmCroodList())
				.fillColor(0xCC3CCE43).strokeColor(0xFF54BB38).strokeWidth(5));
		_map.invalidate();
		
		final Polygon area = mActArea;
		final long start = SystemClock.uptimeMillis();
		final int fillColor = mActArea.getFillColor();
		final int alpha = Color.alpha(fillColor);
		final int red= Color.red(fillColor);
		final int green = Color.green(fillColor);
		final int blue = Color.blue(fillColor);
		 animState = false;
		mActName.setVisibility(View.VISIBLE);
		mActName.post(new Runnable() 
		{
			@Override
			public void run()
			{
				// A playback whose area is gone (the mode was left, or entered again) stops here.
				if(mActArea != area)
				{
					return;
				}
				long elapsed = SystemClock.uptimeMillis() - start;
				if (elapsed < 1800) 
				{
					// With fill alpha 0xCC (204), destAlpha = |frac(t) - 0.5| * 408. At 0 ms it is
					// 204, at 300 ms it is 0, and at 600 ms it is 204 again. The area therefore
					// fades out and in three times in 1800 ms.
					float t = elapsed / 600f;
					float destAlpha = Math.abs((float) (t - (int) t - 0.5) * alpha * 2);
					mActArea.setFillColor(Color.argb((int)destAlpha, red, green, blue));
					_map.invalidate();
					mActName.postDelayed(this, 16);
				}else if(elapsed >= 1800 && elapsed <= 2800)
				{
					if(!animState)
					{
						// The fill is set fully transparent but the polygon stays in mActArea, so
						// the camera stays bounded to it.
						mActArea.setFillColor(Color.argb(0, red, green, blue));
						_map.stopAnimation();
						_map.animateCamera(CameraUpdateFactory.zoomTo(actData.getZoom()));
						_map.invalidate();
						mActName.setVisibility(View.GONE);
						// The setting marker is placed at the camera target and then pinned to the
						// map view's centre pixel, so it stays at the screen centre while the map
						// moves. Its z-index of 10000 puts it above every ranking marker.
						mActSettingMarker = _map.addMarker(new MarkerOptions()
						.anchor(0.5f,1)
						.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.act_location_setting))
						.position(_map.getCameraPosition().target)
						.draggable(false));
						mActSettingMarker.setZIndex(10000);
						mActSettingMarker.setObject(mGameActivityLocationView);
						mActSettingMarker.setPositionByPixels(mMapView.getWidth()/2, mMapView.getHeight()/2);
						animState = true;
					}
					mActName.postDelayed(this, 16);
				}else
				{
					// The final phase posts nothing further, so the loop ends here. It draws the
					// user pin and the ranked markers that _map.clear() removed on entry.
					AreaSortData data = mSgsMapData.getmAreaSortData();
					if(mSgsMapData.getMy_rank() <= 0 && mSgsMapData.getM_userData() != null)
					{
						mUserMarker= _map.addMarker(new MarkerOptions()
								.anchor(0.5f,1)
								.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.location_view_me2))
								.position(new LatLng(mSgsMapData.getM_userData().getLatitude(),mSgsMapData.getM_userData().getLongitude()))
								.title(""));
						mUserMarker.setZIndex(9990);
						mUserMarker.setObject(mSgsMapData.getM_userData());
						mUserMarkList.add(mUserMarker);
						_map.invalidate();
					}
					final List<AreaSortDataUser> sortlist = data == null ? null : data.getmAreaSortDataUser();
					if (sortlist != null) 
					{
						final int count = sortlist.size();
						for (int i = 0; i < count; i++)
						{
							final AreaSortDataUser sortUserData = sortlist.get(i);

							if (sortUserData != null) 
							{
								drawMarkerOnMap(sortUserData);
							}
						}
					}
				}
			} });
	}
	/**
	 * Tapping the user-location panel only tells the game it was clicked; the data argument is not
	 * used.
	 */
	@Override
	public void OnSgsLocationClick(UserData data) 
	{
		if(!isFastClick())
		{
			sActivity.runOnGLThread(new Runnable() 
			{
				@Override
				public void run()
				{
					try 
					{
						JSONObject obj = new JSONObject();
						obj.put("name","AMAP_LOCATION_SET_CLICK");
						SdkHelper.onExcuteHandlerResult(AMapHelper.TYPE_AMAP_HANDLE,obj.toString());
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * Renders a marker icon by inflating the user's own or another player's layout, filling in the
	 * city and rank number, and drawing it into a bitmap. The view is measured with UNSPECIFIED
	 * specs so it takes its natural size. The nickname is set only for other players. The light
	 * image shows at the given alpha when alpha is above 0, and is hidden otherwise. The area sort
	 * data must be present, because the city name is read from it.
	 */
	public Bitmap createViewBitmap(final AreaSortDataUser sortUser,float alpha) 
	{
		int resid = R.layout.location_view_other;
		if(sortUser.isIsme())
		{
			resid = R.layout.location_view_me;
		}
		View view = View.inflate(sActivity,resid, null);
		
		if(!sortUser.isIsme())
		{
			TextView tvNickname = view.findViewById(R.id.tvNickname);
			tvNickname.getPaint().setTypeface(getTypeface());
			tvNickname.setText(sortUser.getNickname());
		}
		ImageView ivLight = view.findViewById(R.id.ivLight);
		if(ivLight != null)
		{
			if(alpha > 0)
			{
				ivLight.setVisibility(View.VISIBLE);
				ivLight.setAlpha(alpha);
			}else
			{
				ivLight.setVisibility(View.GONE);
			}
		}
		AreaSortData sortData = mSgsMapData.getmAreaSortData();
		TextView tvCity = view.findViewById(R.id.tvCity);
		tvCity.getPaint().setTypeface(getTypeface());
		tvCity.setText(sortData.getName());
		TextView tvNumber = view.findViewById(R.id.tvNumber);
		tvNumber.getPaint().setTypeface(getTypeface());
		tvNumber.setText(Integer.toString(sortUser.getIndex()));
		tvNumber.getPaint().setStrokeWidth(3);
		view.measure(View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED), 
				View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();
		return bitmap;
	}
	
	/**
	 * Static icon with the light hidden, as used for normal ranked markers.
	 */
	public Bitmap createViewBitmap(final AreaSortDataUser sortUser) 
	{
		return createViewBitmap(sortUser,0.0f);
	}
	
	/**
	 * Sends the setting marker's current map position, which is the point under the screen centre,
	 * with the activity's adcode. If the marker or the activity is missing, only the event name is
	 * sent.
	 */
	@Override
	public void OnSgsActLocationClick(ActivityData data)
	{
		if(!isFastClick())
		{
			sActivity.runOnGLThread(new Runnable() 
			{
				@Override
				public void run()
				{
					try 
					{
						JSONObject obj = new JSONObject();
						obj.put("name","AMAP_ACT_LOCATION_SET_CLICK");
						ActivityData actData = mSgsMapData.getM_activityData();
						
						if(mActSettingMarker != null && actData !=null)
						{
							final LatLng pos = mActSettingMarker.getPosition();
							obj.put("adcode", actData.getAdcode());
							obj.put("latitude",pos.latitude);
							obj.put("longitude",pos.longitude);
						}
						SdkHelper.onExcuteHandlerResult(AMapHelper.TYPE_AMAP_HANDLE,obj.toString());
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * Returning true consumes taps on ranked markers and reports that player to the game. Any
	 * other marker, or a tap inside the fast-click window, returns false and gets the map's
	 * default handling.
	 */
	@Override
	public boolean onMarkerClick(Marker mark) 
	{
		if(!isFastClick() && (mark.getObject() instanceof AreaSortDataUser))
		{
			final LatLng pos = mark.getPosition();
			Log.i("AMapHelper", String.format("onMarkerClick lat=%f,lng=%f", pos.latitude,pos.longitude));
			final AreaSortDataUser sortUser = (AreaSortDataUser) mark.getObject();
			if(sortUser != null)
			{
				sActivity.runOnGLThread(new Runnable() 
				{
					@Override
					public void run()
					{
						try 
						{
							JSONObject obj = new JSONObject();
							obj.put("name","AMAP_SHOW_PERSONAL_INFO");
							obj.put("adcode", sortUser.getAdcode());
							obj.put("latitude",sortUser.getLatitude());
							obj.put("longitude",sortUser.getLongitude());
							obj.put("nickname", sortUser.getNickname());
							SdkHelper.onExcuteHandlerResult(AMapHelper.TYPE_AMAP_HANDLE,obj.toString());
						} catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
				});
			}
			return true;
		}
		return false;
	}
	
	@Override
	public void onMapClick(final LatLng pos) 
	{
		Log.i("AMapHelper", String.format("onMapClick lat=%f,lng=%f", pos.latitude,pos.longitude));
	}
	
	/**
	 * Undoes the highlight from locationUser. A selected marker is removed and destroyed, its flag
	 * is cleared, and drawMarkerOnMap adds a fresh static marker at the end of the list.
	 * Unselected markers with a z-index above 9999 go back to their normal z-index.
	 */
	public void resetSortedMark()
	{
		Log.i("AMapHelper", "resetSortedMark");
		if(_map != null)
		{
			Log.i("AMapHelper", "mUserMarkList.size();" + mUserMarkList.size());
			for(int i = 0;i < mUserMarkList.size();i++)
			{
				final Marker marker = mUserMarkList.get(i);
				if(marker.getObject() instanceof AreaSortDataUser)
				{
					final AreaSortDataUser sortUser = (AreaSortDataUser) marker.getObject();
					if(sortUser != null && sortUser.isSelected())
					{
						marker.remove();
						marker.destroy();
						mUserMarkList.remove(i);
						sortUser.setSelected(false);
						drawMarkerOnMap(sortUser);
					}else if(sortUser != null && marker.getZIndex() > 9999)
					{
						if(sortUser.isIsme())
						{
							marker.setZIndex(9990);
						}else
						{
							marker.setZIndex((999-sortUser.getIndex()));
						}
					}
				}
			}
			
		}
	}
	
	/**
	 * Recycles every icon bitmap, then removes and destroys each marker before clearing the list.
	 * It does nothing after onDestroy, when the list is null.
	 */
	public void clearSortedMark()
	{
		Log.i("AMapHelper", "clearSortedMark");
		if(_map != null && mUserMarkList != null)
		{
			for(int i = 0;i < mUserMarkList.size();i++)
			{
				final Marker marker = mUserMarkList.get(i);
				if(marker.getIcons()!= null)
				{
					for(int j =0;j < marker.getIcons().size();j++)
					{
						if(marker.getIcons().get(j) != null)
						{
							marker.getIcons().get(j).recycle();
						}
					}
				}
				marker.remove();
				marker.destroy();
			}
			mUserMarkList.clear();
		}
	}

	/**
	 * Records the position only while the target is inside the activity area. This gives
	 * onCameraChangeFinish a last valid position to return to.
	 */
	@Override
	public void onCameraChange(CameraPosition position) 
	{
		if(mActArea != null 
			&& mActArea.contains(position.target))
		{
			mLastPos = position;
		}
	}
	
	/**
	 * The zoom limits and the area check apply only when map_max_zoom is above 0. For example,
	 * with min 5 and max 18, ending at zoom 4.2 animates back to 5 and shows a toast. Both checks
	 * can fire after the same move, and the area check's stopAnimation then cancels the zoom
	 * correction.
	 */
	@Override
	public void onCameraChangeFinish(CameraPosition position) 
	{
		if(position != null)
		{
			Log.i("AMapHelper", String.format("zoom=%d,min=%d,max=%d", (int)position.zoom,(int)mSgsMapData.getMap_min_zoom(),(int)mSgsMapData.getMap_max_zoom()));
			if(_map != null && mSgsMapData.getMap_max_zoom() > 0)
			{
				if (position.zoom < mSgsMapData.getMap_min_zoom())
				{
					_map.stopAnimation();
					_map.animateCamera(CameraUpdateFactory.zoomTo(mSgsMapData.getMap_min_zoom()));
					_map.invalidate();
					showToastInfo("不能再缩小了");
				}else if(position.zoom > mSgsMapData.getMap_max_zoom())
				{
					_map.stopAnimation();
					_map.animateCamera(CameraUpdateFactory.zoomTo(mSgsMapData.getMap_max_zoom()));
					_map.invalidate();
					showToastInfo("不能再放大了");
				}
				// Keeps the camera target inside the activity area while it is shown, by returning
				// to the last inside position recorded in onCameraChange, or to the activity's
				// centre while none is recorded yet.
				if(mActArea != null 
						&& !mActArea.contains(position.target))
				{
					_map.stopAnimation();
					ActivityData actData = mSgsMapData.getM_activityData();
					_map.animateCamera(mLastPos != null ? CameraUpdateFactory.newCameraPosition(mLastPos)
							: CameraUpdateFactory.newLatLng(new LatLng(actData.getLatitude(), actData.getLongitude())));
					_map.invalidate();
					showToastInfo("不能设置在区域范围之外");
				}
			}
		}
	}
	/**
	 * Shows a short toast near the bottom, offset one eighth of the display width to the right and
	 * 150 pixels up.
	 */
	public void showToastInfo(final CharSequence text) 
	{
		Toast toast = Toast.makeText(sActivity, text, Toast.LENGTH_SHORT);
		Display display = sActivity.getWindowManager().getDefaultDisplay();
		toast.setGravity(Gravity.BOTTOM,display.getWidth()/8,150);
		toast.show();
	}
}
