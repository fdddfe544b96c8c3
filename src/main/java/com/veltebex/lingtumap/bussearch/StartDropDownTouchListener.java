/*
 * On a touch of the start field, reloads the saved point history and opens that field's suggestion
 * drop-down.
 */
package com.veltebex.lingtumap.bussearch;

import android.view.MotionEvent;
import android.view.View;

final class StartDropDownTouchListener implements View.OnTouchListener {

	final BusEditActivity activity;

	StartDropDownTouchListener(final BusEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		BusEditActivity.loadPointHistory(activity);

		activity.beginEdit.showDropDown();
		
		// Returning false leaves the event unconsumed, so the field's own touch handling still
		// runs.
		return false;
	}

}
