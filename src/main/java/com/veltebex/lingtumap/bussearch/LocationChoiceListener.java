/*
 * Handles a two-item dialog for filling in the start or end point. The dialog title decides the
 * side: a title containing the start-choice text means start, and anything else means end. Item 0
 * takes the current location from the application's location overlay, stores the name and scaled
 * point in the application and the activity, and fills the matching text field. Item 1 calls the
 * activity's returnWithResult with 8 for start or 9 for end.
 */
package com.veltebex.lingtumap.bussearch;

import android.content.DialogInterface;
import android.location.Location;
import android.widget.Toast;

import com.veltebex.lingtumap.VeltebexGlobalApplication;
import com.veltebex.mapapi.GeoPoint;

final class LocationChoiceListener implements DialogInterface.OnClickListener {
	final BusEditActivity activity;

	LocationChoiceListener(final BusEditActivity activity) {
		this.activity = activity;
	}

	@Override
	@SuppressWarnings("deprecation")
	public final void onClick(DialogInterface dialog, int which) {
		// Read before the switch, so item 1 also queries the overlay even though it ignores the
		// result.
		Location loc = ((VeltebexGlobalApplication) activity.getApplication())
				.getMyLocationOverlay().getLocation();
		switch (which) {
		// Degrees are multiplied by 1E5 and cast to int, which cuts off the rest toward zero, e.g.
		// latitude 30.5 becomes 3050000.
		case 0:
			if (activity.dialogTitle.contains("选择起点")) {
				if (loc != null) {
					((VeltebexGlobalApplication) activity.getApplication())
							.setStartName("我的位置");
					((VeltebexGlobalApplication) activity.getApplication())
							.setStartPoint(new GeoPoint(
									(int) (loc.getLatitude() * 1E5),
									(int) (loc.getLongitude() * 1E5)));
					activity.beginEdit.setText("我的位置");
					activity.startPoint = new GeoPoint(
							(int) (loc.getLatitude() * 1E5),
							(int) (loc.getLongitude() * 1E5));
				} else {// location为null
					// Without a location nothing is stored, and the field keeps its text.
					Toast.makeText(activity.getApplication()
							.getApplicationContext(), "“我的位置”不可用",
							Toast.LENGTH_LONG).show();
				}
			} else {// 选择终点
				if (loc != null) {
					((VeltebexGlobalApplication) activity.getApplication())
							.setEndName("我的位置");
					((VeltebexGlobalApplication) activity.getApplication())
							.setEndPoint(new GeoPoint(
									(int) (loc.getLatitude() * 1E5),
									(int) (loc.getLongitude() * 1E5)));// 终点存储
					activity.endEdit.setText("我的位置");
					activity.endPoint = new GeoPoint(
							(int) (loc.getLatitude() * 1E5),
							(int) (loc.getLongitude() * 1E5));
				} else {// location为null
					Toast.makeText(activity.getApplication()
							.getApplicationContext(), "“我的位置”不可用",
							Toast.LENGTH_LONG).show();
				}
			}
			break;
		case 1:// 选择起点或终点
			if (activity.dialogTitle.contains("选择起点")) {// 起点
				activity.returnWithResult(8);
			} else {// 终点
				activity.returnWithResult(9);
			}
			break;
		// Any other item index does nothing.
		default:
			break;
		}

	}

}
