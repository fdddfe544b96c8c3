/*
 * When a row in the bus plan list is tapped, stores its position as the selected index in the
 * application, then asks the activity to open the detail view.
 */
package com.veltebex.lingtumap.bussearch;

import android.view.View;
import android.widget.AdapterView;

import com.veltebex.lingtumap.VeltebexGlobalApplication;

final class PlanItemClickListener implements AdapterView.OnItemClickListener {

	final BusPlanActivity activity;

	PlanItemClickListener(final BusPlanActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		((VeltebexGlobalApplication) activity.getApplication())
				.setSelectedIndex(position);
		// Called after the index is stored, so the application already holds the new selection.
		activity.openDetail();
	}

}
