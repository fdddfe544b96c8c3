/*
 * Drives paging of the result list: when scrolling stops on the last row it starts loading the
 * next page, or it reports that no page is left or that the network is down. It treats the
 * activity's totalCount as the page count and the application's getCurrentPage value as the
 * current page, which MoreResultsTask advances.
 */
package com.veltebex.lingtumap.poisearch;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.AbsListView;
import android.widget.Toast;

import com.veltebex.lingtumap.VeltebexGlobalApplication;

final class MoreResultsScrollListener
	implements android.widget.AbsListView.OnScrollListener
{

	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
	}

	public final void onScrollStateChanged(AbsListView view, int scrollState)
	{
		int lastVisible = view.getLastVisiblePosition();
		int itemCount = view.getAdapter().getCount();
		// All pages are loaded when totalCount is at most 1 or not above the current page, e.g.
		// totalCount 4 with page 4. Reaching the bottom then drops the footer row and shows a
		// toast.
		if(activity.totalCount <= 1 || activity.totalCount <= ((VeltebexGlobalApplication)activity.getApplication()).getCurrentPage())
		{
			if(lastVisible == itemCount - 1)
			{
				activity.listView.removeFooterView(activity.bottomView);
				Toast.makeText(activity, "\u6CA1\u6709\u66F4\u591A\u7ED3\u679C", Toast.LENGTH_SHORT).show();
			}
		} else
		if(((ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo() == null)
			Toast.makeText(activity, "\u7F51\u7EDC\u4E2D\u65AD\uFF0C\u8BF7\u91CD\u65B0\u5C1D\u8BD5\u4E0B\u8F7D", Toast.LENGTH_SHORT).show();
		else
		if(scrollState == SCROLL_STATE_IDLE && lastVisible == itemCount - 1)
		{
			// Reached only when pages remain, a network is active, the scroll state is 0 (idle)
			// and the last row is visible. The network check above runs on every state change,
			// even away from the bottom.
			PoiInfoListActivity.initProgressDialog(activity);
			PoiInfoListActivity.loadMoreResults(activity);
			activity.progressDialog.show();
		}
	}

	final PoiInfoListActivity activity;

	 MoreResultsScrollListener(PoiInfoListActivity activity)
	{
		super();
		this.activity = activity;
	}
}
