/*
 * Opens the detail for a tapped result after recording its index on both the activity and the
 * application.
 */
package com.veltebex.lingtumap.poisearch;

import android.view.View;
import android.widget.AdapterView;

import com.veltebex.lingtumap.VeltebexGlobalApplication;

final class PoiItemClickListener
	implements android.widget.AdapterView.OnItemClickListener
{

	public final void onItemClick(AdapterView parent, View view, int position, long id)
	{
		// Positions at or past poiList's size, such as a footer row, are ignored.
		if(position < activity.poiList.size())
		{
			activity.selectedIndex = position;
			((VeltebexGlobalApplication)activity.getApplication()).setResultIndex(position);
			activity.openDetail();
		}
	}

	final PoiInfoListActivity activity;

	 PoiItemClickListener(PoiInfoListActivity activity)
	{
		super();
		this.activity = activity;
	}
}
