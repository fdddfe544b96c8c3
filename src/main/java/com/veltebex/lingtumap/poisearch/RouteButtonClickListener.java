/*
 * Starts route handling from the detail screen. It stores the point's name through setEndName,
 * then passes a bundle with resultCode 5 to launchTarget; with no searchType set, that opens the
 * hand map.
 */
package com.veltebex.lingtumap.poisearch;

import android.os.Bundle;
import android.view.View;

import com.veltebex.lingtumap.VeltebexGlobalApplication;

final class RouteButtonClickListener
	implements android.view.View.OnClickListener
{

	public final void onClick(View view)
	{
		((VeltebexGlobalApplication)activity.getApplication()).setEndName(activity.name);
		Bundle bundle = new Bundle();
		bundle.putInt("resultCode", 5);
		// The long-press flag is copied only when it equals the literal isLongPress.
		if("isLongPress".equals(activity.longPress))
			bundle.putString("isLongPress", activity.longPress);
		activity.launchTarget(bundle);
	}

	final SearchResultActivity activity;

	 RouteButtonClickListener(SearchResultActivity activity)
	{
		super();
		this.activity = activity;
	}
}
