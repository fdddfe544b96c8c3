/*
 * On a search press, checks the city and both text fields. If both points are resolved, the route
 * search runs at once. Otherwise both texts go to the point history and the application, and a
 * place search starts to resolve a missing point. A missing city or empty text only shows a toast.
 */
package com.veltebex.lingtumap.bussearch;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.veltebex.lingtumap.ActivityStack;
import com.veltebex.lingtumap.VeltebexGlobalApplication;

final class SearchClickListener implements View.OnClickListener {
	final BusEditActivity activity;

	SearchClickListener(final BusEditActivity activity) {
		this.activity = activity;
	}

	@Override
	@SuppressWarnings("unused")
	public final void onClick(View view) {
		if (activity.cityPy == null) {
			Toast.makeText(activity.getApplication().getApplicationContext(),
					"请指定城市，公交不支持全国搜索",
					Toast.LENGTH_LONG).show();
		} else {
			final String strStart = activity.beginEdit.getText().toString().trim();
			final String strEnd = activity.endEdit.getText().toString().trim();
			if (strStart.equalsIgnoreCase("") || strEnd.equalsIgnoreCase("")) {
				Toast.makeText(
						activity.getApplication().getApplicationContext(),
						"起点或终点为空，请输入后再计算",
						Toast.LENGTH_LONG).show();
			} else {
				ActivityStack.finishByIdSkippingTop(2, 1);
				// This path saves history through BusEditActivity without the duplicate removal
				// done below.
				if (activity.startPoint != null && activity.endPoint != null) {// 起点和终点均已找到，计算路线
					activity.startSearch();
					// 起点和终点历史记录存储
					BusEditActivity.savePointHistory(activity);
				} else {
					// 起点历史记录存储
					if (!"".equals(strStart) && activity.pointHistory != null) {
						// 历史记录中的值与当前值相同，去除后再加入，以保证加入的值在第一个
						for (int i = 0; i < activity.pointHistory.size(); i++) {
							if (strStart.equalsIgnoreCase(activity.pointHistory
									.elementAt(i))) {
								activity.pointHistory.remove(i);
								// Stepping back re-checks the index the next element shifted into,
								// so every case-insensitive duplicate goes, e.g. "Park" removes
								// "park".
								i--;
							}
						}
					}
					activity.pointHistory.add(0, strStart);
		
					// 终点历史记录存储
					if (!"".equals(strEnd) && activity.pointHistory != null) {
						// 历史记录中的值与当前值相同，去除后再加入，以保证加入的值在第一个
						for (int i = 0; i < activity.pointHistory.size(); i++) {
							if (strEnd.equalsIgnoreCase(activity.pointHistory
									.elementAt(i))) {
								activity.pointHistory.remove(i);
								i--;
							}
						}
					}
					// Added after the start, so the end comes first, e.g. history [A, B] with
					// start B and end C becomes [C, B, A].
					activity.pointHistory.add(0, strEnd);
		
					// 起点和终点历史记录存储
					BusEditActivity.savePointHistory(activity);
					// 起点和终点存储
					((VeltebexGlobalApplication) activity.getApplication())
							.setStartName(strStart);
					((VeltebexGlobalApplication) activity.getApplication())
							.setEndName(strEnd);

					// Reaching here with a start point means the end point is null, so the end
					// text is searched with type 11.
					if (activity.startPoint != null && "我的位置".equals
							(activity.beginEdit.getText().toString().trim())) {
								// 起点不为null且起点是我的位置
						if (activity.endPoint == null) {// 起点是我的位置，终点为null
							// 在线终点搜索
							Log.i("myLog","startPoint == " + activity.startPoint);
							Log.i("myLog","endPoint == null");
							activity.searchAsync(strEnd, 11);
						}
					} else {
						
						Log.i("myLog","strStart是 " + strStart);
						// Every other case searches the start text with type 10, even a resolved
						// start whose field does not read the my-location text.
						activity.searchAsync(strStart, 10);
					}
				}
			}
		}

	}
}
