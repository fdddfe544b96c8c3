/*
 * Closes the detail screen with result code 4, leaving the calling activity to act on that code.
 */
package com.veltebex.lingtumap.poisearch;

import android.view.View;

final class MapButtonClickListener
	implements android.view.View.OnClickListener
{

	public final void onClick(View view)
	{
		activity.setResult(4);
		activity.finish();
	}

	final SearchResultActivity activity;

	 MapButtonClickListener(SearchResultActivity activity)
	{
		super();
		this.activity = activity;
	}
}
