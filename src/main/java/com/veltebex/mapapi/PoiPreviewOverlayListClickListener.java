/*
 * On click, puts the list button back to its normal background, undoing the selected look the
 * touch listener set on press, then reports action 1 for the focused item.
 */
package com.veltebex.mapapi;

import android.view.View;

final class PoiPreviewOverlayListClickListener implements View.OnClickListener {
	final PoiPreviewOverlay owner;

	PoiPreviewOverlayListClickListener(PoiPreviewOverlay overlay) {
		this.owner = overlay;
	}

	@Override
	public final void onClick(View v) {
		this.owner.poiListButton.setBackgroundDrawable(owner.poiListNormal);

		// The item listener is optional; without one, only the background changes.
		if (owner.listener != null) {
			// action 1: POI list button
			owner.listener.onItemEvent(owner.focus, 1);
		}

	}
}
