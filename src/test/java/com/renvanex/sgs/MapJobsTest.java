/*
 * Drives the map end to end through AMapHelper's static calls on a started AppActivity. It covers
 * showing, hiding and removing the view, both payload types, camera moves and zoom limits,
 * activity mode, hot-area picking, markers, screenshots, location fixes, toasts and the lifecycle.
 * Each call is followed by idling the main looper, so posted work runs before anything is checked.
 * Results are read from the view tree, the AMap camera and markers, the latest toast, and the
 * events sent to the Lua map function.
 */
package com.renvanex.sgs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.Marker;
import com.bf.sgs.hdexq.R;
import com.renvanex.sgs.map.AMapHelper;
import com.renvanex.sgs.map.SgsMapView;
import com.renvanex.sgs.map.ctrl.GameActivityLocationView;
import com.renvanex.sgs.map.model.AreaSortDataUser;
import com.renvanex.sgs.map.model.UserData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapJobsTest extends GameTestBase {
	SgsMapView view;
	AMap map;

	/**
	 * Shows the map, keeps its SgsMapView and AMap, then feeds each payload with a type equal to
	 * its 1-based position: show(TYPE1, TYPE2) sends TYPE1 as type 1 and TYPE2 as type 2.
	 */
	SgsMapView show(String... data) {
		AMapHelper.showMapView();
		idle(0);
		view = (SgsMapView) activity.findViewById(R.id.bmapView).getParent();
		map = view.getMapView().getMap();
		for (int i = 0; i < data.length; i++) {
			AMapHelper.setData(i + 1, data[i]);
			idle(0);
		}
		return view;
	}

	<T extends View> T find(int id) {
		return view.findViewById(id);
	}

	void draw() {
		// The map-loaded and screenshot results are checked only after a draw into this off-screen
		// bitmap; the 320 width asserted for the screenshot matches it.
		view.getMapView().draw(new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)));
		idle(0);
	}

	void tap(View v) throws Exception {
		// Each tap resets the debounce first, so taps in a row are not dropped.
		allowClick();
		v.performClick();
		idle(0);
	}

	Marker marker(Class<?> of, int rank) {
		for (Marker m : map.getMapScreenMarkers()) {
			// Rank 0 accepts any marker of the class; any other rank needs the marker object to be
			// an AreaSortDataUser, or the cast throws.
			if (of.isInstance(m.getObject()) && (rank == 0 || ((AreaSortDataUser) m.getObject()).getIndex() == rank))
				return m;
		}
		return null;
	}

	static void assertAt(double lat, double lng, CameraPosition pos) {
		// Camera checks default to a tolerance of 1e-3 degrees.
		assertAt(lat, lng, pos, 1e-3);
	}

	static void assertAt(double lat, double lng, CameraPosition pos, double delta) {
		assertEquals(lat, pos.target.latitude, delta);
		assertEquals(lng, pos.target.longitude, delta);
	}

	@Test
	public void showHideRemove() throws Exception {
		show();
		draw();
		assertNotNull(event("AMAP_MAP_LOADED"));
		AMapHelper.hideMapView();
		idle(0);
		// Hiding leaves the view attached but GONE; removal below detaches it, and bmapView is no
		// longer found.
		assertEquals(View.GONE, view.getVisibility());
		AMapHelper.showMapView();
		idle(0);
		assertTrue(view.isShown());
		AMapHelper.removeMapView();
		idle(0);
		assertNull(view.getParent());
		assertNull(activity.findViewById(R.id.bmapView));
	}

	@Test
	public void mapDataFillsPanelsAndList() {
		show(TYPE1);
		assertTrue(find(R.id.gameLocationView).isShown());
		// The location panel joins the TYPE1 user's city and district with a space.
		assertEquals("Shanghai Pudong", ((TextView) view.findViewById(R.id.gameLocationView).findViewById(R.id.tvLocation)).getText().toString());
		assertEquals("Act", ((TextView) find(R.id.tvActName)).getText().toString());
		assertTrue(find(R.id.gameActivityView).isShown());
		assertEquals("ActTitle", ((TextView) find(R.id.tvActTitle)).getText().toString());
		// prize_status 1 shows the prize icon; as checked below, 0 hides the icon and 2 hides the
		// whole activity panel.
		assertTrue(find(R.id.prizeIcon).isShown());
		ListView list = find(R.id.sgs_hot_areas_list1);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Dongcheng", list.getAdapter().getItem(0).toString());
		// Each row of the hot-area list carries a typeface on its text.
		assertNotNull(((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.sgs_simple_list_item_txt1)).getTypeface());

		show(TYPE1.replace("'prize_status':1", "'prize_status':0"));
		assertFalse(find(R.id.prizeIcon).isShown());
		show(TYPE1.replace("'prize_status':1", "'prize_status':2"));
		assertFalse(find(R.id.gameActivityView).isShown());
	}

	@Test
	public void rankingDataDrawsMarkersAndMovesCamera() {
		show(TYPE1, TYPE2);
		// The camera takes TYPE2's own latitude, longitude and zoom 12.
		assertAt(31.2, 121.5, map.getCameraPosition());
		assertEquals(12f, map.getCameraPosition().zoom, 0.01);
		assertEquals(2, map.getMapScreenMarkers().size());
		// Z-index follows rank for other users: rank 1 sits at 998, while the player's own entry
		// sits at 9990.
		assertEquals(998f, marker(AreaSortDataUser.class, 1).getZIndex(), 0);
		assertEquals(9990f, marker(AreaSortDataUser.class, 2).getZIndex(), 0);
		// the other's icon carries the nickname row, the player's own does not
		assertEquals(72, marker(AreaSortDataUser.class, 1).getIcons().get(0).getHeight());
		assertEquals(52, marker(AreaSortDataUser.class, 2).getIcons().get(0).getHeight());
		// While the player appears in the ranking, no separate UserData marker is drawn.
		assertNull(marker(UserData.class, 0));

		// With no user matching the player, a UserData marker takes 9990 and rank 2 drops to 997,
		// so other users sit at 999 minus rank (998 for rank 1, 997 for rank 2).
		AMapHelper.setData(2, TYPE2.replace("'me'", "'other'"));
		idle(0);
		assertEquals(3, map.getMapScreenMarkers().size());
		assertEquals(9990f, marker(UserData.class, 0).getZIndex(), 0);
		assertEquals(997f, marker(AreaSortDataUser.class, 2).getZIndex(), 0);
	}

	@Test
	public void pickingHotAreaSendsIt() throws Exception {
		show(TYPE1);
		ListView list = find(R.id.sgs_hot_areas_list1);
		// Tapping the header opens the list; picking row 1 closes it, puts "Pudong" in the header
		// and sends that area's adcode, center and name.
		tap(find(R.id.sgs_hot_areas_up_lo));
		assertTrue(list.isShown());
		list.performItemClick(null, 1, 1);
		idle(0);
		assertFalse(list.isShown());
		assertEquals("Pudong", ((TextView) find(R.id.sgs_hot_areas_txt1)).getText().toString());
		JSONObject sent = event("AMAP_HOT_LIST_CHANGED");
		assertEquals(310115, sent.getInt("adcode"));
		assertEquals("121.5,31.2", sent.getString("center"));
		assertEquals("Pudong", sent.getString("itemname"));
	}

	@Test
	public void locateRankedUserAndSelf() throws Exception {
		show(TYPE1, TYPE2);
		// the camera is read before idling: the map SDK's animation never settles without drawing
		AMapHelper.locationUser(1);
		// locationUser takes a rank: rank 1 is user "a" at 31.21, 121.51.
		assertAt(31.21, 121.51, map.getCameraPosition());
		Marker blinking = marker(AreaSortDataUser.class, 1);
		// The located marker is raised to 9999 and blinks through a 72-high icon and two 104-high
		// ones; 2.6 s later it is back to a single 72-high icon.
		assertEquals(9999f, blinking.getZIndex(), 0);
		List<Integer> heights = new ArrayList<>();
		for (var icon : blinking.getIcons()) heights.add(icon.getHeight());
		assertEquals(List.of(72, 104, 104), heights);
		idle(2600);
		assertEquals(1, blinking.getIcons().size());
		assertEquals(72, blinking.getIcons().get(0).getHeight());

		// A marker click is consumed, returning true, and the user's nickname and position are
		// sent to the game.
		assertTrue(view.onMarkerClick(blinking));
		idle(0);
		JSONObject sent = event("AMAP_SHOW_PERSONAL_INFO");
		assertEquals("a", sent.getString("nickname"));
		assertEquals(31.21, sent.getDouble("latitude"), 1e-9);

		AMapHelper.locationSelf();
		assertAt(31.2, 121.5, map.getCameraPosition());
		// Locating the player's own position drops rank 1 back to its normal 998.
		assertEquals(998f, marker(AreaSortDataUser.class, 1).getZIndex(), 0);
	}

	@Test
	public void activityModeSetsLocationInsideArea() throws Exception {
		show(TYPE1, TYPE2);
		// Activity mode swaps the location panel and button for the activity-location panel and
		// shows the activity name, which is hidden 2 s later.
		AMapHelper.setActivityMode(true);
		idle(0);
		assertTrue(AMapHelper.getActivityMode());
		assertTrue(find(R.id.tvActName).isShown());
		assertFalse(find(R.id.gameLocationView).isShown());
		assertFalse(find(R.id.locationButton).isShown());
		assertTrue(find(R.id.gameActLocationView).isShown());
		idle(2000);
		assertFalse(find(R.id.tvActName).isShown());
		// The setting marker is a GameActivityLocationView at 10000, above the 9999 of a located
		// user; by 3 s the zoom is the activity's 12.
		Marker setting = marker(GameActivityLocationView.class, 0);
		assertEquals(10000f, setting.getZIndex(), 0);
		idle(1000);
		assertEquals(12f, map.getCameraPosition().zoom, 0.01);

		tap(view.findViewById(R.id.gameActLocationView).findViewById(R.id.btnLocation));
		// The point sent is exactly the setting marker's position, together with the activity
		// adcode.
		JSONObject sent = event("AMAP_ACT_LOCATION_SET_CLICK");
		assertEquals(310115, sent.getInt("adcode"));
		assertEquals(setting.getPosition().latitude, sent.getDouble("latitude"), 1e-9);
		assertEquals(setting.getPosition().longitude, sent.getDouble("longitude"), 1e-9);

		// A camera target outside the area brings the "outside the area" toast, and the camera
		// ends within 0.1 degrees of the area center.
		AMapHelper.moveCamera(39.9, 116.4, 0, 0, 0);
		idle(1000);
		assertEquals("不能设置在区域范围之外", ShadowToast.getTextOfLatestToast());
		assertAt(31.2, 121.5, map.getCameraPosition(), 0.1);

		// Leaving activity mode removes the setting marker and restores the normal panels.
		AMapHelper.setActivityMode(false);
		idle(0);
		assertFalse(AMapHelper.getActivityMode());
		assertNull(marker(GameActivityLocationView.class, 0));
		assertTrue(find(R.id.gameLocationView).isShown());
		assertTrue(find(R.id.locationButton).isShown());
		assertFalse(find(R.id.gameActLocationView).isShown());
	}

	@Test
	public void activityModeWithoutRankingOrLeftEarly() throws Exception {
		// no ranking data yet and the camera outside the area: it is brought to the area
		show(TYPE1);
		AMapHelper.setActivityMode(true);
		idle(3000);
		assertAt(31.2, 121.5, map.getCameraPosition(), 0.1);
		// With no ranking yet, the player's own UserData marker is drawn.
		assertNotNull(marker(UserData.class, 0));
		// left while the area still pulses: the pulse stops and no setting marker is placed
		AMapHelper.setActivityMode(false);
		AMapHelper.setActivityMode(true);
		idle(100);
		AMapHelper.setActivityMode(false);
		idle(3000);
		assertNull(marker(GameActivityLocationView.class, 0));
	}

	@Test
	public void buttonsAndPanelsSendEvents() throws Exception {
		show(TYPE1, TYPE2);
		String[] names = new String[3];
		tap(find(R.id.backButton));
		names[0] = last(MAP_FN).getString("name");
		tap(view.findViewById(R.id.gameLocationView).findViewById(R.id.btnLocation));
		names[1] = last(MAP_FN).getString("name");
		tap(find(R.id.gameActivityView));
		names[2] = last(MAP_FN).getString("name");
		assertArrayEquals(new String[] { "AMAP_CLOSE_VIEW", "AMAP_LOCATION_SET_CLICK", "AMAP_OPEN_ACTIVITY" }, names);
		// The activity panel's event carries the activity adcode 310115 from TYPE1.
		assertEquals(310115, last(MAP_FN).getInt("adcode"));
		// closeView sends the same event as the back button.
		AMapHelper.closeView();
		idle(0);
		assertEquals("AMAP_CLOSE_VIEW", last(MAP_FN).getString("name"));
	}

	@Test
	public void clicksWithinHalfASecondCountOnce() throws Exception {
		show(TYPE1);
		View back = find(R.id.backButton);
		// Two clicks with no reset in between: the second falls within half a second and is
		// dropped. The test then waits 600 ms of real time, not looper time, before a third click
		// counts.
		back.performClick();
		back.performClick();
		idle(0);
		assertEquals(1, sent(MAP_FN).size());
		Thread.sleep(600);
		back.performClick();
		idle(0);
		assertEquals(2, sent(MAP_FN).size());
	}

	@Test
	public void moveCameraKeepsCurrentValuesForZeros() {
		show(TYPE1);
		// Zoom 14 is set first; the next call passes zoom 0 and keeps 14 while the target moves to
		// 31, 121.
		AMapHelper.moveCamera(30, 120, 14, 0, 0);
		idle(1000);
		AMapHelper.moveCamera(31, 121, 0, 0, 0);
		assertAt(31, 121, map.getCameraPosition());
		assertEquals(14f, map.getCameraPosition().zoom, 0.01);
	}

	@Test
	public void zoomIsHeldWithinBounds() {
		show(TYPE1);
		// Zoom 17, above TYPE1's map_max_zoom of 15, is held at 15 with a toast; zoom 3, below
		// map_min_zoom 5, is held at 5.
		AMapHelper.moveCamera(31, 121, 17, 0, 0);
		idle(1000);
		assertEquals("不能再放大了", ShadowToast.getTextOfLatestToast());
		assertEquals(15f, map.getCameraPosition().zoom, 0.01);
		AMapHelper.moveCamera(31, 121, 3, 0, 0);
		idle(1000);
		assertEquals("不能再缩小了", ShadowToast.getTextOfLatestToast());
		assertEquals(5f, map.getCameraPosition().zoom, 0.01);
	}

	@Test
	public void screenshotCarriesMapImage() throws Exception {
		show();
		// Screenshot index 4 comes back in the result after a draw, together with a Base64 PNG 320
		// wide; the view is left INVISIBLE.
		AMapHelper.getMapScreenShot(4);
		idle(0);
		draw();
		JSONObject sent = event("AMAP_MAP_SCREEN_SHOT_COMPLETED");
		assertEquals(4, sent.getInt("index"));
		byte[] png = Base64.decode(sent.getString("data"), Base64.DEFAULT);
		Bitmap image = BitmapFactory.decodeByteArray(png, 0, png.length);
		assertEquals(320, image.getWidth());
		assertEquals(View.INVISIBLE, view.getVisibility());
	}

	@Test
	public void locationFixReachesInfoAndLocationButton() throws Exception {
		// Location permissions and the GPS provider are enabled so that simulated fixes reach the
		// location SDK.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager manager = (LocationManager) activity.getSystemService(android.content.Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		show(TYPE1);
		AMapHelper.initLocation();
		assertNull(AMapHelper.getMyLocationInfo());
		// the location SDK registers on its own thread and swallows the first fixes
		for (int i = 0; i < 10 && (AMapHelper._MapLocation == null || view.getMyLocation() == null); i++) {
			Location fix = new Location(LocationManager.GPS_PROVIDER);
			fix.setLatitude(31.23);
			fix.setLongitude(121.47);
			fix.setTime(System.currentTimeMillis());
			fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
			shadowOf(manager).simulateLocation(fix);
			idle(1000);
			Thread.sleep(200);
			idle(0);
		}
		// The fix at 31.23, 121.47 is reported back within 0.01 degrees, and the location button
		// sends the same latitude.
		JSONObject info = new JSONObject(AMapHelper.getMyLocationInfo());
		assertEquals(31.23, info.getDouble("latitude"), 0.01);
		assertEquals(121.47, info.getDouble("longitude"), 0.01);
		assertNotNull(AMapHelper._MapLocation);
		tap(find(R.id.locationButton));
		JSONObject sent = event("AMAP_LOCATION_CURRENT");
		assertEquals(info.getDouble("latitude"), sent.getDouble("latitude"), 1e-9);
		// The client is a static field, so it is destroyed and cleared here to keep it from
		// outliving this test.
		AMapHelper.mLocationClient.onDestroy();
		AMapHelper.mLocationClient = null;
	}

	@Test
	public void toastAndRawResult() throws Exception {
		// With no map shown the toast is plain; once the map is shown, it appears at the bottom.
		AMapHelper.showToastInfo("plain");
		idle(0);
		assertEquals("plain", ShadowToast.getTextOfLatestToast());
		show();
		AMapHelper.showToastInfo("on map");
		idle(0);
		assertEquals("on map", ShadowToast.getTextOfLatestToast());
		assertEquals(Gravity.BOTTOM, ShadowToast.getLatestToast().getGravity());
		// onExcuteResult hands a raw JSON string to the map function as is.
		AMapHelper.onExcuteResult("{\"name\":\"X\"}");
		idle(0);
		assertEquals("X", last(MAP_FN).getString("name"));
	}

	@Test
	public void lifecycleReachesMapView() {
		show(TYPE1);
		Bundle state = new Bundle();
		// Saving state reaches the map view, which writes a MapOptions entry into the bundle.
		controller.pause().saveInstanceState(state).resume();
		assertTrue(state.containsKey("MapOptions"));
		// After destroy, the shared typeface and the map data are both null.
		controller.pause().stop().destroy();
		assertNull(SgsMapView.mTypeface);
		assertNull(AMapHelper.getData());
	}
}
