/*
 * Swaps start and end in three places: the activity's names and points, the application's stored
 * names and points, and the two text fields, which get the swapped names last.
 */
package com.veltebex.lingtumap.bussearch;

import android.view.View;

import com.veltebex.lingtumap.VeltebexGlobalApplication;
import com.veltebex.mapapi.GeoPoint;

final class SwapPointsClickListener implements View.OnClickListener {

	final BusEditActivity activity;

	SwapPointsClickListener(final BusEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		GeoPoint geopoint;
		// A null start name becomes the my-location text, so new String gets a non-null value and
		// the end field gets that text.
		if (activity.startName == null) {
			activity.startName = "我的位置";
		}
		String tempName = new String(activity.startName);
		activity.startName = activity.endName;
		activity.endName = tempName;
		((VeltebexGlobalApplication) activity.getApplication()).setStartName(activity.startName);
		((VeltebexGlobalApplication) activity.getApplication()).setEndName(activity.endName);
		
		// Read before setStartPoint below replaces it; the copy keeps the same E5 coordinates, or
		// stays null.
		GeoPoint oldStart = ((VeltebexGlobalApplication) activity.getApplication()).getStartPoint();
		if (oldStart != null) {
			geopoint = new GeoPoint(
					oldStart.getLatitudeE5(),
					oldStart.getLongitudeE5());
		} else {
			geopoint = null;
		}
		activity.endPoint = geopoint;
		
		((VeltebexGlobalApplication) activity.getApplication())
				.setStartPoint(((VeltebexGlobalApplication) activity.getApplication()).getEndPoint());
		((VeltebexGlobalApplication) activity.getApplication()).setEndPoint(geopoint);
		// Read back from the application, so it equals the old end point, which may be null.
		activity.startPoint = ((VeltebexGlobalApplication) activity.getApplication())
				.getStartPoint();
		activity.beginEdit.setText(activity.startName);
		activity.endEdit.setText(activity.endName);
	}

}
