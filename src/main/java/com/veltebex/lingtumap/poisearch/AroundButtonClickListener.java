/*
 * Starts an around search from the point shown. The bundle carries its name as aroundWhat, its lng
 * and lat as lon and lat, and searchType 2, which makes launchTarget open SearchActivity.
 */
package com.veltebex.lingtumap.poisearch;

import android.os.Bundle;
import android.view.View;

final class AroundButtonClickListener
	implements android.view.View.OnClickListener
{

	public final void onClick(View view)
	{
		Bundle bundle = new Bundle();
		bundle.putString("aroundWhat", activity.name.toString());
		bundle.putInt("lon", activity.lng);
		bundle.putInt("lat", activity.lat);
		bundle.putInt("searchType", 2);
		activity.launchTarget(bundle);
	}

	final SearchResultActivity activity;

	 AroundButtonClickListener(SearchResultActivity activity)
	{
		super();
		this.activity = activity;
	}
}
