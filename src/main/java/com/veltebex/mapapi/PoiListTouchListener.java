/*
 * On ACTION_DOWN shows the list button's pressed image; returning false lets the event continue to
 * the click listener, which puts back the normal image.
 */
package com.veltebex.mapapi;

import android.view.MotionEvent;
import android.view.View;

final class PoiListTouchListener implements android.view.View.OnTouchListener {

	final private PoiOverlay owner;

	PoiListTouchListener(PoiOverlay poioverlay) {
		owner = poioverlay;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent me) {
		if (me.getAction() == MotionEvent.ACTION_DOWN)
			owner.listButton.setBackgroundDrawable(owner.listSelected);
		return false;
	}
}
