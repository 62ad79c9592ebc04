/*
 * Exercises parsing and result routing without a map view. It covers SgsMapData filled from both
 * payload types, missing keys turning into JSONException, results reaching only a registered Lua
 * function, and the push helper's log lines. What reaches the Lua bridge and the log is read back
 * from Robolectric's ShadowLog.
 */
package com.renvanex.sgs;

import static org.junit.Assert.*;

import com.renvanex.sgs.map.model.AreaSortDataUser;
import com.renvanex.sgs.map.model.SgsMapData;
import com.renvanex.sgs.umpush.UMengPush;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DataTest {
	@Test
	public void parsesMapDataAndFindsOwnRank() throws Exception {
		SgsMapData data = new SgsMapData();
		data.setData(1, new JSONObject(GameTestBase.TYPE1));
		assertEquals("Shanghai", data.getM_userData().getCity());
		assertEquals(121.5, data.getM_userData().getLongitude(), 1e-9);
		assertEquals(310115, data.getM_activityData().getAdcode());
		// The croods string holds four "lng,lat" pairs joined by '|', so four points are expected.
		assertEquals(4, data.getM_activityData().getmCroodList().size());
		assertNull(data.getM_activityUserData());
		assertEquals(15f, data.getMap_max_zoom(), 0);
		assertEquals("Pudong", data.getM_hotAreaList().get(1).toString());
		assertEquals("116.4,39.9", data.getM_hotAreaList().get(0).getCenter());

		data.setData(2, new JSONObject(GameTestBase.TYPE2));
		List<AreaSortDataUser> users = data.getmAreaSortData().getmAreaSortDataUser();
		assertTrue(data.getmAreaSortData().isActive_area());
		assertEquals(12f, data.getmAreaSortData().getZoom(), 0);
		// Ranks come from the position in the users array: "a" first gets 1, "me" second gets 2.
		assertEquals(1, users.get(0).getIndex());
		assertEquals(2, users.get(1).getIndex());
		assertFalse(users.get(0).isIsme());
		// The second user shares the nickname "me" with the TYPE1 user and is the only one
		// flagged, so my_rank is 2.
		assertTrue(users.get(1).isIsme());
		assertEquals(2, data.getMy_rank());

		// Renaming that user leaves no match, so my_rank falls to 0, and active_area 0 is read as
		// false because only a positive value counts.
		data.setData(2, new JSONObject(GameTestBase.TYPE2.replace("'me'", "'other'").replace("'active_area':1", "'active_area':0")));
		assertEquals(0, data.getMy_rank());
		assertFalse(data.getmAreaSortData().isActive_area());
	}

	@Test
	public void missingKeysThrow() throws Exception {
		// One case renames a required user key, the other drops the first hot area's name; each
		// must throw rather than parse partly.
		String[] broken = { GameTestBase.TYPE1.replace("'city'", "'town'"), GameTestBase.TYPE1.replace("'name':'Dongcheng'", "'x':0") };
		for (String json : broken) {
			try {
				new SgsMapData().setData(1, new JSONObject(json));
				fail(json);
			} catch (JSONException expected) {
			}
		}
		// The same for type 2: the user list under another key, and a user with no nickname.
		for (String json : new String[] { GameTestBase.TYPE2.replace("'users'", "'people'"), GameTestBase.TYPE2.replace("'nickname':'a',", "") }) {
			try {
				new SgsMapData().setData(2, new JSONObject(json));
				fail(json);
			} catch (JSONException expected) {
			}
		}
	}

	@Test
	public void resultReachesOnlyTheRegisteredFunction() {
		ShadowLog.clear();
		SdkHelper.registerHandler(41, 5);
		// Type 42 has no function registered, so only the first result reaches the bridge, which
		// leaves exactly one bridge log line.
		SdkHelper.onExcuteHandlerResult(41, "{\"a\":1}");
		SdkHelper.onExcuteHandlerResult(42, "{\"b\":2}");
		assertEquals(List.of("{\"a\":1}"), GameTestBase.sent(5));
		assertEquals(1, ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge").size());
	}

	@Test
	public void pushInitLogsDeviceToken() {
		ShadowLog.clear();
		// The token is set directly and init gets a null activity; the token line must be logged
		// first and the alias removal line second, both under the StatisticsData tag.
		UMengPush.device_token = "tok";
		UMengPush.getInstace().umengPushInit(null);
		UMengPush.getInstace().removeAliasType("alias", "type");
		assertEquals("友盟推送-device_token:tok", ShadowLog.getLogsForTag("StatisticsData").get(0).msg);
		assertEquals("友盟Push删除别名", ShadowLog.getLogsForTag("StatisticsData").get(1).msg);
	}
}
