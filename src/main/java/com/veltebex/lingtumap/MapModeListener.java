package com.veltebex.lingtumap;

import com.veltebex.mapapi.PoiOverlayListener;

final class MapModeListener implements PoiOverlayListener {

	final VeltebexHandmapActivity activity;

	MapModeListener(VeltebexHandmapActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onButtonClick(int itemType) {
		if (itemType == 1) {
			activity.startBusDetail();

		}
		return false;

	}
}
