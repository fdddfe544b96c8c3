package com.veltebex.lingtumap;

import com.veltebex.mapapi.OverlayItem;
import com.veltebex.mapapi.OverlayListener;

final class OverlayItemSelectListener implements OverlayListener {
	final VeltebexHandmapActivity activity;

	OverlayItemSelectListener(VeltebexHandmapActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemEvent(int iItemIndex, int iType) {

		if (iType == 2 || iType == 3) {

			activity.mapController
					.setCenter(((OverlayItem) ((VeltebexGlobalApplication) activity.getApplication())
							.getSearchResults().get(iItemIndex)).getPoint());
			
			activity.routeOverlay.refresh();
			activity.routeOverlay.setFocus(iItemIndex);
		}
		else if (iType == 1) {
			activity.startPoiInfoList();
		}
		return false;
	}
}
