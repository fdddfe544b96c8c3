/*
 * Keeps the activity's end name equal to the end field's text, and drops the resolved end point in
 * both the activity and the application when the text is edited.
 */
package com.veltebex.lingtumap.bussearch;

import android.text.Editable;
import android.text.TextWatcher;

import com.veltebex.lingtumap.VeltebexGlobalApplication;

final class EndTextWatcher implements TextWatcher {

	final BusEditActivity activity;

	EndTextWatcher(final BusEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		activity.endName = s.toString();// 终点名称
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start,
			int count, int after) {
		// Typing at the start keeps the point, e.g. start 0, after 1; so does setText with
		// non-empty text, which starts at 0 with after > 0.
		if (start != 0 || after == 0) {// 终点文本非从开头修改或有删除时，清除已定位的终点
			((VeltebexGlobalApplication) activity.getApplication()).setEndPoint(null);
			activity.endPoint = null;
		}
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	
}
