package com.veltebex.mapapi;

import android.view.MotionEvent;
import android.view.View;

final class PreviewTouchListener implements View.OnTouchListener {
	final PoiPreviewOverlay owner;

	PreviewTouchListener(PoiPreviewOverlay paramPoiPreviewOverlay) {
		this.owner = paramPoiPreviewOverlay;
	}

	@Override
	public final boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
		if (paramMotionEvent.getAction() == MotionEvent.ACTION_DOWN) {
			owner.previewButton.setBackgroundDrawable(owner.previewSelected);
		}
		return false;
	}
}
