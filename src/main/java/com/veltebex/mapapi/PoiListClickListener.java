/*
 * Restores the list button's normal image after a click and sends code 1 to the overlay's listener
 * when one is set.
 */
package com.veltebex.mapapi;

import android.view.View;

final class PoiListClickListener implements android.view.View.OnClickListener {

	final private PoiOverlay owner;

	PoiListClickListener(PoiOverlay poioverlay) {
		owner = poioverlay;
	}

	@Override
	public final void onClick(View v) {
		owner.listButton.setBackgroundDrawable(owner.listNormal);
		if (owner.listener != null) {
			owner.listener.onButtonClick(1);
		}
	}
}
