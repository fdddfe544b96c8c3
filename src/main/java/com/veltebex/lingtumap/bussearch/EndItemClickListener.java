/*
 * When an entry in the end field's suggestion list is picked, records its text as the activity's
 * end name.
 */
package com.veltebex.lingtumap.bussearch;

import android.view.View;
import android.widget.AdapterView;

final class EndItemClickListener implements AdapterView.OnItemClickListener {

	final BusEditActivity activity;

	EndItemClickListener(final BusEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view,
			int position, long id) {
		// The cast needs the adapter to hold String items; the end point is not touched here.
		activity.endName = (String) parent.getItemAtPosition(position);//终点名称
	}

}
