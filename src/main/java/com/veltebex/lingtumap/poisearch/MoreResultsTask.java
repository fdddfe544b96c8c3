/*
 * Loads the next page of results on a background thread and merges it into the list activity on
 * the UI thread. doInBackground returns 1003 when a non-empty page arrived and 1001 otherwise.
 * onPostExecute then either appends the page, updates the application's copy and refreshes the
 * list, or shows a toast. The progress dialog is closed in both cases.
 */
package com.veltebex.lingtumap.poisearch;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.veltebex.lingtumap.VeltebexGlobalApplication;

import java.io.IOException;
import java.util.List;

final class MoreResultsTask extends AsyncTask
{

	MoreResultsTask(PoiInfoListActivity activity)
	{
		super();
		results = null;
		page = 1;
		this.activity = activity;
	}


	private Integer loadNextPage()
	{
		// The application's getCurrentPage value acts as the last loaded page and overrides the
		// 1 set in the constructor. From page 2 the call asks for 3, and on success both counters
		// become 3.
		page = ((VeltebexGlobalApplication)activity.getApplication()).getCurrentPage();
		try
		{
			Log.i("myLog", (new StringBuilder()).append("miCurPage ").append(page).toString());
			Log.i("myLog", (new StringBuilder()).append("mpageresult ").append(activity.currentPoiSearch).toString());
			results = activity.currentPoiSearch.getPage(page + 1);
		}
		catch(IOException ioexception)
		{
			// An IOException only prints its trace; results stays null for a fresh task, so the
			// outcome is 1001.
			ioexception.printStackTrace();
		}
		if(results != null && results.size() > 0)
		{
			((VeltebexGlobalApplication)activity.getApplication()).setCurrentPage(page + 1);
			page++;
			return Integer.valueOf(1003);
		} else
		{
			return Integer.valueOf(1001);
		}
	}

	protected final Object doInBackground(Object params[])
	{
		return loadNextPage();
	}

	protected final void onPostExecute(Object obj)
	{
		Integer integer = (Integer)obj;
		if(integer.intValue() == 1003)
		{
			// When the page just loaded equals totalCount there is nothing further, so the loading
			// footer is removed.
			if(page == activity.totalCount)
				activity.listView.removeFooterView(activity.bottomView);
			activity.poiList.addAll(results);
			((VeltebexGlobalApplication)activity.getApplication()).setSearchResults(activity.poiList);
			if(activity.progressDialog.isShowing())
				activity.progressDialog.dismiss();
			activity.fillItems();
			activity.updateTitle();
			activity.adapter.notifyDataSetChanged();
		} else
		if(integer.intValue() == 1001)
		{
			if(activity.progressDialog.isShowing())
				activity.progressDialog.dismiss();
			Toast.makeText(activity.getApplication().getApplicationContext(), "\u6570\u636E\u8FDE\u63A5\u4E2D\u65AD\uFF0C\u8BF7\u786E\u8BA4\u60A8\u7684\u7F51\u7EDC", Toast.LENGTH_LONG).show();
		}
	}

	final PoiInfoListActivity activity;
	private List results;
	private int page;

}
