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
		activity.currentPoint = activity.myLocationOverlay.getLocation();
		if(activity.currentPoint != null) {
			activity.mapController.centerOn(activity.currentPoint);
			activity.mapView.mapState.zoomLevel = 14;
			activity.selectedCity = "北京";
			activity.selectedCityPinyin = "beijing";
		} else
			Toast.makeText(activity.getApplicationContext(),
					       "暂时无法定位,请稍后再试！",
					       Toast.LENGTH_SHORT).show();
	}
}
