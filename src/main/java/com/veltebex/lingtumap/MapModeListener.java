package com.veltebex.lingtumap;

import com.veltebex.mapapi.ItemFilter;

final class MapModeListener implements ItemFilter {

	final VeltebexHandmapActivity activity;

	MapModeListener(VeltebexHandmapActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean accept(int itemType) {
		if (itemType == 1) {
			activity.startBusDetail();

		}
		return false;

	}
}
