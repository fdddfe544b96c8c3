/*
 * Handles a tap on a city row in the province/city expandable list. It turns the group-relative
 * row into an index in the flat city list and refuses one entry with a toast. Any other city opens
 * the map activity on that city's coordinates and closes the picker.
 */
package com.veltebex.lingtumap.city;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.veltebex.lingtumap.ActivityStack;
import com.veltebex.lingtumap.VeltebexHandmapActivity;

final class CityChildClickListener implements ExpandableListView.OnChildClickListener {
    /**
     * The picker that owns the list; its currentCity and currentPinyin are updated before it is
     * finished.
     */
    final ProSelectActivity activity;
    
    CityChildClickListener(ProSelectActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Each province records where its cities start in the flat list, so firstChild 30 plus
        // childPosition 2 gives cities index 32.
        int position = childPosition + ((CityInfo) ProSelectActivity.provinces.get(groupPosition)).firstChild;
        if (((CityInfo) ProSelectActivity.cities.get(position)).name.equalsIgnoreCase("台湾")) {
            Toast.makeText(activity.getApplication().getApplicationContext(), "暂不支持在台湾省进行搜索", Toast.LENGTH_LONG).show();
        } else {
            activity.currentCity = ((CityInfo) ProSelectActivity.cities.get(position)).name;
            activity.currentPinyin = ((CityInfo) ProSelectActivity.cities.get(position)).pinyin;
            CityInfo city = (CityInfo) ProSelectActivity.cities.get(position);
            Intent intent = new Intent(activity, VeltebexHandmapActivity.class);
            Bundle b = new Bundle();
            b.putString("city", activity.currentCity);
            // The map activity reads these extras by key; note that "lon" carries the city's lng
            // value.
            b.putInt("lon", city.lng);
            b.putInt("lat", city.lat);
            b.putInt("scale", 11);
            b.putString("pinyin", city.pinyin);
            b.putInt("jumpstate", 5);
            intent.putExtras(b);
            activity.startActivity(intent);
            // The activity registered under id 0 in ActivityStack is finished along with this
            // picker, so back navigation does not return to either.
            ActivityStack.finishById(0);
            activity.finish();
        }

        // Both branches return true, marking the click as consumed.
        return true;
    }
}
