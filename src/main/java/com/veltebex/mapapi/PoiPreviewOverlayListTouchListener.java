/*
 * Shows the list button's selected background when a press begins.
 */
package com.veltebex.mapapi;

import android.view.MotionEvent;
import android.view.View;

final class PoiPreviewOverlayListTouchListener implements View.OnTouchListener {
	final PoiPreviewOverlay owner;

	PoiPreviewOverlayListTouchListener(PoiPreviewOverlay overlay) {
		this.owner = overlay;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			owner.poiListButton.setBackgroundDrawable(owner.poiListSelected);
		}
		// Returning false leaves the touch unconsumed, so the click still fires and the click
		// listener restores the normal background.
		return false;
	}
}
