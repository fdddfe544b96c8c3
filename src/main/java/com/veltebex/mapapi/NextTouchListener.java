/*
 * On ACTION_DOWN shows the next button's pressed image; returning false leaves the event to the
 * click listener, which restores the normal image.
 */
package com.veltebex.mapapi;

import android.view.MotionEvent;
import android.view.View;

final class NextTouchListener implements android.view.View.OnTouchListener {

	final private PoiOverlay owner;

	NextTouchListener(PoiOverlay poioverlay) {
		owner = poioverlay;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent me) {
		if (me.getAction() == MotionEvent.ACTION_DOWN)
			owner.nextButton.setBackgroundDrawable(owner.nextSelected);
		return false;
	}
}
