/*
 * When an entry in the start field's suggestion list is picked, records its text as the activity's
 * start name.
 */
package com.veltebex.lingtumap.bussearch;

import android.view.View;
import android.widget.AdapterView;

final class StartItemClickListener implements AdapterView.OnItemClickListener {

	final BusEditActivity activity;

	StartItemClickListener(final BusEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view,
			int position, long id) {
		// The cast needs the adapter to hold String items; the start point is not touched here.
		activity.startName = (String) parent.getItemAtPosition(position);//起点名称
	}

}
