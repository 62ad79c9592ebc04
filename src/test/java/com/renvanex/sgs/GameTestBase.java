/*
 * Shared setup for the activity tests. Before each test it clears logs, gives the map a fresh
 * SgsMapData, resets the click debounce, registers Lua ids 7 and 8 for the map and pay result
 * types, and starts AppActivity through its full lifecycle. Afterwards the map is removed.
 * Anything sent to the game is read back from ShadowLog lines tagged Cocos2dxLuaJavaBridge, each
 * of the form "<function id> <payload>", and sent, last and event filter these lines. TYPE1 and
 * TYPE2 are the two map payloads the tests feed in.
 */
package com.renvanex.sgs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renvanex.sgs.map.AMapHelper;
import com.renvanex.sgs.map.SgsMapView;
import com.renvanex.sgs.map.model.SgsMapData;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts AppActivity as the app does and reads what the game is handed through the Lua bridge. */
public abstract class GameTestBase {
	/**
	 * These ids only need to differ and be nonzero, since SdkHelper treats 0 as no function
	 * registered.
	 */
	static final int MAP_FN = 7, PAY_FN = 8;
	static final String TYPE1 = "{'prize_status':1,'prize_goods':'gold','has_data':1,"
			+ "'user':{'nickname':'me','city':'Shanghai','district':'Pudong','latitude':31.2,'longitude':121.5},"
			+ "'has_active':1,'active':{'adcode':310115,'active_total_score':100,'center':'121.5,31.2',"
			+ "'croods':'121.4,31.1|121.6,31.1|121.6,31.3|121.4,31.3','ani_min_zoom':8,'zoom':12,"
			+ "'begin_time':'a','end_time':'b','min_score':1,'name':'Act','title':'ActTitle'},"
			+ "'has_join_active':0,'map_min_zoom':5,'map_max_zoom':15,"
			+ "'hots':[{'adcode':110101,'center':'116.4,39.9','name':'Dongcheng'},{'adcode':310115,'center':'121.5,31.2','name':'Pudong'}]}";
	static final String TYPE2 = "{'adcode':310115,'name':'Pudong','latitude':31.2,'longitude':121.5,'zoom':12,'active_area':1,"
			+ "'users':[{'nickname':'a','adcode':310115,'latitude':31.21,'longitude':121.51},"
			+ "{'nickname':'me','adcode':310115,'latitude':31.22,'longitude':121.52}]}";

	ActivityController<AppActivity> controller;
	AppActivity activity;

	@Before
	public void startApp() throws Exception {
		ShadowLog.clear();
		// A fresh SgsMapData, so no payload from an earlier test carries over through the static
		// field.
		AMapHelper.sgsMapData = new SgsMapData();
		allowClick();
		// Handlers are registered before the activity starts, so results sent during creation are
		// already captured.
		SdkHelper.registerHandler(AMapHelper.TYPE_AMAP_HANDLE, MAP_FN);
		SdkHelper.registerHandler(Qh360SdkHelper.TYPE_PAY_HANDLE, PAY_FN);
		controller = Robolectric.buildActivity(AppActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void removeMap() {
		// AMapHelper is static, so the view is removed and the looper run to keep this test's map
		// out of the next test.
		AMapHelper.removeMapView();
		idle(0);
	}

	/** Lets the next click pass SgsMapView's half-second debounce. */
	static void allowClick() throws Exception {
		Field last = SgsMapView.class.getDeclaredField("lastClickTime");
		last.setAccessible(true);
		// lastClickTime is static, hence the null target; 0 makes the last click look long past.
		last.setLong(null, 0);
	}

	static void idle(long ms) {
		// Runs main-looper tasks that fall due within ms of simulated time; 0 runs only what is
		// already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Everything handed to the Lua function, oldest first. */
	static List<String> sent(int luaFunctionId) {
		// The id is matched together with its trailing space, so id 7 does not also pick up lines
		// for id 70.
		return ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge").stream().map(l -> l.msg)
				.filter(m -> m.startsWith(luaFunctionId + " ")).map(m -> m.substring(m.indexOf(' ') + 1)).toList();
	}

	static JSONObject last(int luaFunctionId) throws Exception {
		List<String> all = sent(luaFunctionId);
		// Returns null when nothing was sent, so a chained getString fails with
		// NullPointerException instead of an assertion message.
		return all.isEmpty() ? null : new JSONObject(all.get(all.size() - 1));
	}

	/** The last map event of that name handed to the game. */
	static JSONObject event(String name) throws Exception {
		JSONObject found = null;
		for (String json : sent(MAP_FN)) {
			JSONObject obj = new JSONObject(json);
			// Later matches overwrite earlier ones, so the last event of that name wins; every map
			// payload needs a "name" key, or getString throws.
			if (obj.getString("name").equals(name)) found = obj;
		}
		return found;
	}
}
