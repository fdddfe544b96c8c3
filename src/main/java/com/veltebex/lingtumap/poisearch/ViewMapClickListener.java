/*
 * Forwards a click to PoiInfoListActivity.showViewMap for the owning list activity and keeps no state
 * of its own.
 */
package com.veltebex.lingtumap.poisearch;

import android.view.View;

final class ViewMapClickListener
	implements android.view.View.OnClickListener
{

	public final void onClick(View view)
	{
		PoiInfoListActivity.showViewMap(activity);
	}

	final PoiInfoListActivity activity;

	 ViewMapClickListener(PoiInfoListActivity activity)
	{
		super();
		this.activity = activity;
	}
}
