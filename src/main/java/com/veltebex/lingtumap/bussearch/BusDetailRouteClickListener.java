/*
 * Map button handler on the detail screen: it sets the application's POI index to 0, the first
 * row, then opens the map.
 */
package com.veltebex.lingtumap.bussearch;

import android.view.View;

import com.veltebex.lingtumap.VeltebexGlobalApplication;

final class BusDetailRouteClickListener implements View.OnClickListener 
{
	final BusDetailActivity activity;
	
	BusDetailRouteClickListener(BusDetailActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) 
	{
		((VeltebexGlobalApplication)activity.getApplication()).setStepIndex(0);
		activity.openMapFromDetail();
	}
}
