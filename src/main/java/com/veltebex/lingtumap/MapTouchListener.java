/*
 * Overlay that passes every map touch to activity.gestureDetector and then returns the base
 * Overlay's result, so the detector does not decide consumption.
 */
package com.veltebex.lingtumap;

import android.view.MotionEvent;

import com.veltebex.mapapi.MapView;
import com.veltebex.mapapi.Overlay;

final class MapTouchListener extends Overlay {

	final VeltebexHandmapActivity activity;

	MapTouchListener(VeltebexHandmapActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionevent, MapView mapview) {
		
		activity.gestureDetector.onTouchEvent(motionevent);
		return super.onTouchEvent(motionevent, mapview);
	}
}
