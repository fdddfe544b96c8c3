/*
 * Switches the preview button to its selected image on press. Returning false lets the click
 * listener still run, and that listener restores the normal image.
 */
package com.veltebex.mapapi;

import android.view.MotionEvent;
import android.view.View;

final class PreviewTouchListener implements View.OnTouchListener {
	final PoiPreviewOverlay owner;

	PreviewTouchListener(PoiPreviewOverlay overlay) {
		this.owner = overlay;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			owner.previewButton.setBackgroundDrawable(owner.previewSelected);
		}
		return false;
	}
}
