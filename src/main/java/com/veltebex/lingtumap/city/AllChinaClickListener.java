/*
 * Switches the map to the whole-country view: it records 全国 as the activity's current city, opens
 * the map activity with fixed country-wide coordinates and zoom 4, then closes the selection
 * screen.
 */
package com.veltebex.lingtumap.city;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.veltebex.lingtumap.ActivityStack;
import com.veltebex.lingtumap.VeltebexHandmapActivity;

/**
 * 全国监听
 */
final class AllChinaClickListener implements View.OnClickListener
{

	public final void onClick(View v)
	{
		activity.currentCity = "全国";
		activity.currentPinyin = "quanguo";
		Intent intent = new Intent(activity, VeltebexHandmapActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("city", activity.currentCity);
		// Fixed centre and zoom for the national view. The zoom matches the activity's
		// allChinaScale field but is written out here.
		bundle.putInt("lon", 10518433);
		bundle.putInt("lat", 4005060);
		bundle.putInt("scale", 4);
		bundle.putString("pinyin", activity.currentPinyin);
		bundle.putInt("jumpstate", 5);
		intent.putExtras(bundle);
		activity.startActivity(intent);
		ActivityStack.finishById(0);
		activity.finish();
	}

	AllChinaClickListener(ProSelectActivity activity)
	{
		this.activity = activity;
	}

	final ProSelectActivity activity; // 保存外部Activity类对象

}
