/*
 * Restores the next button's normal image, advances selectedIndex unless it is already the last
 * index, and sends code 3 to the overlay's listener either way.
 */
package com.veltebex.mapapi;

import android.view.View;

final class NextClickListener implements android.view.View.OnClickListener {

	final private PoiOverlay owner;

	NextClickListener(PoiOverlay poioverlay) {
		owner = poioverlay;
	}

	@Override
	public final void onClick(View v) {
		owner.nextButton.setBackgroundDrawable(owner.nextNormal);
		if ((owner.items != null) && (owner.selectedIndex < owner.items.getCount() - 1))
			owner.selectedIndex = owner.selectedIndex + 1;
		if (owner.listener != null) {
			owner.listener.onButtonClick(3);
		}
	}
}
