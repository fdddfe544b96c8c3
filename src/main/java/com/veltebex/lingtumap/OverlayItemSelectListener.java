/*
 * Handles taps on search-result overlay items. Buttons 2 and 3 center the map on the result at
 * index in the application's search results and focus that item on routeOverlay. Button 1 opens
 * the POI info list.
 */
package com.veltebex.lingtumap;

import com.veltebex.mapapi.OverlayItem;
import com.veltebex.mapapi.OverlayListener;

final class OverlayItemSelectListener implements OverlayListener {
	final VeltebexHandmapActivity activity;

	OverlayItemSelectListener(VeltebexHandmapActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemEvent(int index, int button) {

		if (button == 2 || button == 3) {

			activity.mapController
					.setCenter(((OverlayItem) ((VeltebexGlobalApplication) activity.getApplication())
							.getSearchResults().get(index)).getPoint());
			
			activity.routeOverlay.refresh();
			activity.routeOverlay.setFocus(index);
		}
		else if (button == 1) {
			activity.startPoiInfoList();
		}
		return false;
	}
}
