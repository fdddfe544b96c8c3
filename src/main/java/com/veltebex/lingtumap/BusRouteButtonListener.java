/*
 * Overlay button listener that opens the bus detail screen for button code 1; any other code does
 * nothing, and it always returns false.
 */
package com.veltebex.lingtumap;

import com.veltebex.mapapi.PoiOverlayListener;

final class BusRouteButtonListener implements PoiOverlayListener {

	final VeltebexHandmapActivity activity;

	BusRouteButtonListener(VeltebexHandmapActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onButtonClick(int button) {
		if (button == 1) {
			activity.startBusDetail();

		}
		return false;

	}
}
