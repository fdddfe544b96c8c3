/*
 * Restores the previous button's normal image, steps selectedIndex back unless it is already 0,
 * and sends code 2 to the overlay's listener either way.
 */
package com.veltebex.mapapi;

import android.view.View;

final class PrevClickListener implements android.view.View.OnClickListener {

	final private PoiOverlay owner;

	PrevClickListener(PoiOverlay poioverlay) {
		owner = poioverlay;
	}

	@Override
	public final void onClick(View v) {
		owner.prevButton.setBackgroundDrawable(owner.prevNormal);
		if ((owner.items != null) && (owner.selectedIndex > 0))
			owner.selectedIndex = owner.selectedIndex - 1;
		if (owner.listener != null) {
			owner.listener.onButtonClick(2);
		}
	}
}
