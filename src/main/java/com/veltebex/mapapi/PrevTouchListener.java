/*
 * On ACTION_DOWN shows the previous button's pressed image; returning false lets the click
 * listener still run and restore the normal image.
 */
package com.veltebex.mapapi;

import android.view.MotionEvent;
import android.view.View;

final class PrevTouchListener implements android.view.View.OnTouchListener {

	final private PoiOverlay owner;

	PrevTouchListener(PoiOverlay poioverlay) {
		owner = poioverlay;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent me) {
		if (me.getAction() == MotionEvent.ACTION_DOWN)
			owner.prevButton.setBackgroundDrawable(owner.prevSelected);
		return false;
	}
}
