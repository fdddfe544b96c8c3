/*
 * On any touch of the search field it opens the suggestion drop-down and selects the text. It
 * returns false so the field still handles the touch itself.
 */
package com.veltebex.lingtumap.poisearch;

import android.view.MotionEvent;
import android.view.View;

final class SearchTouchListener
	implements android.view.View.OnTouchListener
{

	public final boolean onTouch(View view, MotionEvent motionevent)
	{
		activity.searchText.showDropDown();
		activity.searchText.selectAll();
		return false;
	}

	final SearchActivity activity;

	 SearchTouchListener(SearchActivity activity)
	{
		super();
		this.activity = activity;
	}
}
