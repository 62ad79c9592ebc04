/*
 * Checks that showMapView, once the main looper has run, puts a map built from the layout into the
 * window: bmapView exists, its parent is a shown SgsMapView, and that view returns the same
 * bmapView as its map.
 */
package com.renvanex.sgs;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;

import com.bf.sgs.hdexq.R;
import com.renvanex.sgs.map.AMapHelper;
import com.renvanex.sgs.map.SgsMapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest extends GameTestBase {
	@Test
	public void startShowsMapBuiltFromLayout() {
		AMapHelper.showMapView();
		idle(0);
		View map = activity.getWindow().getDecorView().findViewById(R.id.bmapView);
		assertNotNull(map);
		SgsMapView view = (SgsMapView) ((ViewGroup) map.getParent());
		assertTrue(view.isShown());
		assertSame(map, view.getMapView());
	}
}
