/*
 * Launches the map activity, checks that the map view and its my-position, zoom and search buttons
 * are on screen, and then waits up to 20 s for at least four tiles.
 */
package com.veltebex.lingtumap;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageButton;

import com.veltebex.mapapi.MapView;

import org.junit.Test;

public class StartTest extends AppTest {
	@Test
	public void launcherShowsTheMapAndItsButtons() throws Exception {
		VeltebexHandmapActivity activity = startMap();
		MapView map = (MapView) activity.findViewById(R.id.mapView);
		assertNotNull(map);
		for (int id : new int[] { R.id.mypos, R.id.zoomin, R.id.zoomout, R.id.searchpoi })
			assertTrue(((ImageButton) activity.findViewById(id)).isShown());
		assertTrue("tiles drawn", waitFor(activity, () -> MapView.tiles.size() >= 4, 20000));
	}
}
