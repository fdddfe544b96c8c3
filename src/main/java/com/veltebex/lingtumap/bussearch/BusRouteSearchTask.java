/*
 * Runs a bus route search between the activity's start and end points in its city, stores the
 * result list in the application object, and reports back only through the activity's handler. A
 * null list sends code 1000, a non-empty one 1010, and an empty one 1011.
 */
package com.veltebex.lingtumap.bussearch;

import android.os.Message;
import android.util.Log;

import com.veltebex.lingtumap.VeltebexGlobalApplication;
import com.veltebex.mapapi.BusRouteSearch;

import java.io.UnsupportedEncodingException;
import java.util.List;

final class BusRouteSearchTask implements Runnable {

	final BusEditActivity activity;

	BusRouteSearchTask(final BusEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		BusRouteSearch mSearch;
		try {
			mSearch = new BusRouteSearch(activity.startPoint, activity.endPoint);
			Log.i("myLog", "busBCSearch() startPoint是 " + activity.startPoint
					+ ", endPoint是 " + activity.endPoint + ", strCity是 " + activity.cityPy);
			// The list is stored before it is checked, so a null or empty result also replaces any
			// earlier list.
			List routeList = mSearch.search(
					activity.cityPy, activity.startPoint, activity.endPoint);
			((VeltebexGlobalApplication) activity.getApplication())
					.setRouteList(routeList);
			if (routeList == null) {
				// 路线搜索失败
				activity.handler.sendMessage(Message.obtain(activity.handler,
						1000));
			} else if (routeList.size() > 0) {
				// 路线搜索成功
				activity.handler.sendMessage(Message.obtain(activity.handler,
						1010));
			} else {
				// Set before the 1011 message is sent, so the handler can read the status when it
				// handles that code.
				activity.errorCode = mSearch.getStatus();
				activity.handler.sendMessage(Message.obtain(activity.handler,
						1011));
			}
		} catch (UnsupportedEncodingException e) {
			// No message reaches the handler on this path.
			e.printStackTrace();
		}
	}

}
