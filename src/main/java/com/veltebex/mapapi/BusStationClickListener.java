/*
 * Click handler put on each bus popup view; it calls refresh on the owning BusLineItems' listener
 * and does nothing when none is set.
 */
package com.veltebex.mapapi;

import android.view.View;

final class BusStationClickListener implements android.view.View.OnClickListener {

	final private BusLineItems owner;

	BusStationClickListener(BusLineItems buslineitems) {
		owner = buslineitems;
	}

	@Override
	public final void onClick(View v) {
		if (owner.listener != null) {
			Refreshable refreshable = owner.listener;
			MapActivity mapactivity = owner.activity;
			refreshable.refresh();
		}
	}
}
