/*
 * On a preview-button click, restores the normal image, steps the owner's focus back by one, and
 * reports the new focus to the listener as action 2.
 */
package com.veltebex.mapapi;

import android.view.View;

final class PreviewClickListener implements View.OnClickListener {
	final PoiPreviewOverlay owner;

	PreviewClickListener(PoiPreviewOverlay overlay) {
		this.owner = overlay;
	}

	@Override
	public final void onClick(View view) {
		this.owner.previewButton.setBackgroundDrawable(owner.previewNormal);

		// A focus of 0, or the MIN_VALUE no-selection mark, is left unchanged.
		if (owner.focus > 0) {
			this.owner.focus -= 1;
		}

		if (owner.listener != null) {
			// action 2: previous item
			owner.listener.onItemEvent(owner.focus, 2);
		}

	}
}
