package com.veltebex.mapapi;

import android.view.MotionEvent;
import android.view.View;

final class PoiPreviewOverlayListTouchListener implements View.OnTouchListener {
	final PoiPreviewOverlay owner;

	PoiPreviewOverlayListTouchListener(PoiPreviewOverlay paramPoiPreviewOverlay) {
		this.owner = paramPoiPreviewOverlay;
	}

	@Override
	public final boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
		if (paramMotionEvent.getAction() == MotionEvent.ACTION_DOWN) {
			owner.poiListButton.setBackgroundDrawable(owner.poiListSelected);
		}
		return false;
	}
}
