/*
 * Fetches each route of the selected BusRouteSearch in order and reports the result to
 * activity.handler. It sends 1013 at the first route whose fetch returns non-zero, or 1012 when
 * every fetch returns 0.
 */
package com.veltebex.lingtumap;

import android.os.Message;

import com.veltebex.mapapi.BusRouteQuery;
import com.veltebex.mapapi.BusRouteSearch;

import java.io.IOException;

final class ItemStatusChecker implements Runnable {

	final VeltebexHandmapActivity activity;
	/**
	 * Holds the last fetch result. With zero routes it stays 0, so 1012 is sent.
	 */
	int status;

	ItemStatusChecker(VeltebexHandmapActivity activity) {
		this.activity = activity;
	}

	public void run() {
		try {
			BusRouteSearch buserouteresult = (BusRouteSearch) ((VeltebexGlobalApplication) activity
					.getApplication()).getRouteList().get(
							((VeltebexGlobalApplication) activity.getApplication())
									.getSelectedIndex());
			int count = buserouteresult.getRouteCount();
			for (int i = 0; i < count; i++) {
				BusRouteQuery buserouteitem = (BusRouteQuery) buserouteresult
						.getRoute(i);
				status = buserouteitem.fetch();
				if (status != 0) {
					Message msg = Message.obtain(activity.handler, 1013);
					activity.handler.sendMessage(msg);
					break;
				}

			}

		} catch (IOException e) {
			e.printStackTrace();

		}
		// An IOException also reaches this check, and 1012 is sent if status is still 0 at that
		// point.
		if (status == 0) {
			Message msg = Message.obtain(activity.handler, 1012);
			activity.handler.sendMessage(msg);
		}
	}

	
}
