/*
 * Row tap handler on the detail screen: it stores the tapped position as the POI index, which
 * lines up with poiList because both lists are built together row by row, then opens the map.
 */
package com.veltebex.lingtumap.bussearch;

import android.view.View;
import android.widget.AdapterView;

import com.veltebex.lingtumap.VeltebexGlobalApplication;

final class BusDetailItemClickListener implements AdapterView.OnItemClickListener 
{
	final BusDetailActivity activity;
	
	BusDetailItemClickListener(BusDetailActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) 
	{
		((VeltebexGlobalApplication)activity.getApplication()).setStepIndex(position);
		activity.openMapFromDetail();
		
	}
}
