/*
 * Handles the search button. The typed text, with every space removed, is compared
 * case-insensitively with each parsed city name. A match opens the map on that city at zoom 11 and
 * closes this screen; otherwise a toast asks for input or reports an unknown name.
 */
package com.veltebex.lingtumap.city;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.veltebex.lingtumap.ActivityStack;
import com.veltebex.lingtumap.VeltebexHandmapActivity;

/**
 * 搜索按钮监听
 */
final class SearchClickListener implements View.OnClickListener
{

	public final void onClick(View button)
	{
		boolean found = false;
		// Input typed with stray spaces, for example "ab c", is compared as "abc".
		String strCityName = activity.searchView.getText().toString().replaceAll(" ", "");
		for (int i = 0; i < ProSelectActivity.cities.size(); i++)
		{
			if (strCityName.equalsIgnoreCase(((CityInfo) ProSelectActivity.cities
					.get(i)).name))
			{
				found = true;
				CityInfo item = (CityInfo) ProSelectActivity.cities.get(i);
				Intent intent = new Intent(activity, VeltebexHandmapActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("city", strCityName);
				bundle.putInt("lon", item.lng);
				bundle.putInt("lat", item.lat);
				bundle.putInt("scale", 11);
				bundle.putString("pinyin", item.pinyin);
				bundle.putInt("jumpstate", 5);
				intent.putExtras(bundle);
				activity.startActivity(intent);
				ActivityStack.finishById(0);
				activity.finish();
			}
		}
		if (!found)
		{
			// The text comes from toString, so an empty box gives the empty string and the first
			// toast.
			if (strCityName == null || "".equals(strCityName))
			{
				Toast.makeText(activity, "没有输入城市名字,请输入！", Toast.LENGTH_SHORT)
						.show();
			}
			else
			{
				Toast.makeText(activity, "城市名不正确,请重新输入！", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	SearchClickListener(ProSelectActivity activity)
	{
		this.activity = activity;
	}

	final ProSelectActivity activity;
}
