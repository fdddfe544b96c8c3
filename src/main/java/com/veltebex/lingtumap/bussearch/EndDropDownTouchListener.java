/*
 * On a touch of the end field, reloads the saved point history and opens that field's suggestion
 * drop-down.
 */
package com.veltebex.lingtumap.bussearch;

import android.view.MotionEvent;
import android.view.View;

final class EndDropDownTouchListener implements View.OnTouchListener {

	final BusEditActivity activity;

	EndDropDownTouchListener(final BusEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		BusEditActivity.loadPointHistory(activity);

		activity.endEdit.showDropDown();
		
		// Returning false leaves the event unconsumed, so the field's own touch handling still
		// runs.
		return false;
	}

}
