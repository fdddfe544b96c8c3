/*
 * Saves the map's current center, zoom level and selected city to the "savegeopoint" preferences,
 * then removes the activity from ActivityStack and ends the whole process.
 */
package com.veltebex.lingtumap;

import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * "保存并退出"按钮的监听器
 */
final class ExitAndSaveListener implements android.content.DialogInterface.OnClickListener
{
    final VeltebexHandmapActivity activity;

    ExitAndSaveListener(VeltebexHandmapActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i1)
    {
        int j1 = activity.mapView.getCenterPoint().getLatitudeE5();
        int k1 = activity.mapView.getCenterPoint().getLongitudeE5();
        int l1 = activity.mapView.mapState.zoom;
        // Mode 0 is Context.MODE_PRIVATE; latitude and longitude are stored as the E5 integers
        // taken from the center point.
        SharedPreferences.Editor editor = activity.getSharedPreferences("savegeopoint", 0).edit();
        editor.putInt("saveLat", j1);
        editor.putInt("saveLng", k1);
        editor.putInt("scale", l1);
        editor.putString("cityName", activity.selectedCity);
        editor.putString("cityPinyin", activity.selectedCityPinyin);
        // commit() writes synchronously, so the values are stored before the process is killed two
        // steps later.
        editor.commit();
        ActivityStack.popActivity(activity);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
}
