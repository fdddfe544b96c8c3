/*
 * Runs a search from the typed text: it moves the text to the front of the history and saves it,
 * clears activity stacks, starts the search with a key or around bundle, then hides the keyboard.
 */
package com.veltebex.lingtumap.poisearch;

import android.os.Bundle;
import android.view.View;

import com.veltebex.lingtumap.ActivityStack;

final class SearchButtonListener
	implements android.view.View.OnClickListener
{

	public final void onClick(View view)
	{
		String keyword = activity.searchText.getText().toString().trim();
		if("".equals(keyword))
			return;
		if(activity.busPoints != null)
		{
			int i = 0;
			// Removes every case-insensitive match; i-- offsets the i++ so the item shifted into
			// the freed slot is checked too. For example, history [Bank, atm, bank] with text bank
			// becomes [atm], then [bank, atm].
			do
			{
				if(i >= activity.busPoints.size())
					break;
				if(keyword.equalsIgnoreCase((String)activity.busPoints.elementAt(i)))
				{
					activity.busPoints.remove(i);
					i--;
				}
				i++;
			} while(true);
		}
		activity.busPoints.add(0, keyword);
		SearchActivity.saveHistory(activity);
		Bundle bundle = new Bundle();
		bundle.putString("searchkey", keyword);
		// Around mode also carries the centre coordinates and the aroundWhat value, and it clears
		// stacks with finishByIdSkippingTop instead of finishRootActivities.
		if(activity.searchType == 2)
		{
			bundle.putString("searchtype", "around");
			bundle.putInt("lon", activity.lon);
			bundle.putInt("lat", activity.lat);
			bundle.putString("aroundWhat", activity.aroundWhat);
			ActivityStack.finishByIdSkippingTop(1, 2);
		} else
		{
			bundle.putString("searchtype", "key");
			ActivityStack.finishRootActivities();
		}
		SearchActivity.launchSearch(activity, bundle);
		activity.inputManager.hideSoftInputFromWindow(activity.searchText.getWindowToken(), 0);
	}

	final SearchActivity activity;

	 SearchButtonListener(SearchActivity activity)
	{
		super();
		this.activity = activity;
	}
}
