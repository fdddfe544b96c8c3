/*
 * Handles a pick from the search drop-down. The chosen text is matched case-insensitively against
 * every parsed city name, and a match opens the map centred on that city at zoom 11 and closes the
 * selection screen.
 */
package com.veltebex.lingtumap.city;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.veltebex.lingtumap.ActivityStack;
import com.veltebex.lingtumap.VeltebexHandmapActivity;

/**
 * 自动相关的item监听地图跳转
 */
final class ItemClickListener implements AdapterView.OnItemClickListener
{

	public final void onItemClick(AdapterView listView, View view, int position, long ID)
	{
		String strCityName = listView.getItemAtPosition(position).toString();
		// Scans the static city list, which also holds entries left out of the drop-down, such as
		// 台湾.
		for (int i = 0; i < ProSelectActivity.cities.size(); i++)
		{
			if (strCityName.equalsIgnoreCase(((CityInfo) ProSelectActivity.cities
					.get(i)).name))
			{
				activity.currentCity = ((CityInfo) ProSelectActivity.cities
						.get(i)).name;
				activity.currentPinyin = ((CityInfo) ProSelectActivity.cities
						.get(i)).pinyin;
				CityInfo item = (CityInfo) ProSelectActivity.cities.get(i);
				Intent intent = new Intent(activity, VeltebexHandmapActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("city", activity.currentCity);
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
		// Runs whether or not a city matched, leaving the picked name in the search box.
		activity.searchView.setText(strCityName);
		
	}

	ItemClickListener(ProSelectActivity activity)
	{
		this.activity = activity;
	}

	final ProSelectActivity activity;
}
