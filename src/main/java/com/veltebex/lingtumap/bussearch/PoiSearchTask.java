/*
 * Searches places matching a keyword in the activity's city and keeps the result locator on the
 * activity. When the first page has places, they are stored in the application as point
 * candidates. The searchType picks the reply codes. Type 10 sends 1006 for places or 1008 for
 * none. Any other type sends 1007 or 1009 the same way. A null locator or zero pages sends 1011
 * instead.
 */
package com.veltebex.lingtumap.bussearch;

import android.os.Message;
import android.util.Log;

import com.veltebex.lingtumap.VeltebexGlobalApplication;
import com.veltebex.mapapi.PoiSearchBuilder;
import com.veltebex.mapapi.SearchCriteria;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class PoiSearchTask implements Runnable {

	final BusEditActivity activity;
	private final String keyword;
	private final int searchType;

	PoiSearchTask(final BusEditActivity activity, String keyword, int searchType) {
		this.activity = activity;
		this.keyword = keyword;
		this.searchType = searchType;
	}

	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public final void run() {
		try {
			Log.i("myLog", "strCityhz是 " + activity.cityHz);
			PoiSearchBuilder builder = new PoiSearchBuilder(null, new SearchCriteria(
					this.keyword, "", activity.cityHz));
			activity.locator = builder.build();
			if (activity.locator == null || activity.locator.getPageCount() <= 0) {
				// A negative page count returns with no message at all; only zero pages or a null
				// locator sends 1011.
				if (activity.locator == null || activity.locator.getPageCount() == 0) {
					activity.handler.sendMessage(Message.obtain(activity.handler,
							1011));
				}
				return;
			} 

			// Only page 1 is read, so places on later pages never become candidates.
			List poiItems = activity.locator.getPage(1);
			if (poiItems == null) // the page failed: no places, as an empty page
				poiItems = new ArrayList();
			if (this.searchType == 10) {
				if (poiItems.size() > 0) {
					((VeltebexGlobalApplication) activity.getApplication())
							.setPointCandidates(poiItems);
					activity.handler.sendMessage(Message.obtain(activity.handler,
							1006));
				} else {
					activity.handler.sendMessage(Message.obtain(activity.handler,
							1008));
				}
			} else {
				Log.i("myLog", "poiItems.size() " + poiItems.size());
				if (poiItems.size() > 0) {
					((VeltebexGlobalApplication) activity.getApplication())
							.setPointCandidates(poiItems);
					activity.handler.sendMessage(Message.obtain(activity.handler,
							1007));
				} else {
					activity.handler.sendMessage(Message.obtain(activity.handler,
							1009));
				}
			}
		} catch (IOException e1) {
			// An I/O failure sends no message to the handler.
			e1.printStackTrace();
		} 
	}

}
