/*
 * Handles the my-location button by centering the map on the overlay's current fix and resetting
 * zoom and city. If there is no fix yet, it shows a short toast asking the user to try again
 * later.
 */
package com.veltebex.lingtumap;

import android.view.View;
import android.widget.Toast;

final class MyLocationClickListener implements View.OnClickListener {

	final VeltebexHandmapActivity activity;
	
	MyLocationClickListener(VeltebexHandmapActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// The fix is also stored on the activity, so later code sees the point used here. A null
		// point leaves currentPoint set to null.
		activity.currentPoint = activity.myLocationOverlay.getLocationPoint();
		if(activity.currentPoint != null) {
			activity.mapController.setCenter(activity.currentPoint);
			// The zoom is written straight into the map state rather than through the controller.
			// The selected city is then set to fixed values, whatever the actual location is.
			activity.mapView.mapState.zoom = 14;
			activity.selectedCity = "北京";
			activity.selectedCityPinyin = "beijing";
		} else
			Toast.makeText(activity.getApplicationContext(),
					       "暂时无法定位,请稍后再试！",
					       Toast.LENGTH_SHORT).show();
	}
}
