/*
 * Runs a keyword POI search off the UI thread, built from the activity's keyword and selected
 * city, plus a circle around aroundLat and aroundLon in mode 2. The result goes to
 * activity.poiSearch and to the application object. While the progress dialog shows, it posts 1003
 * to the handler when a search exists and 1001 when none does.
 */
package com.veltebex.lingtumap;

import android.os.Message;

import com.veltebex.mapapi.GeoPoint;
import com.veltebex.mapapi.PoiSearchBuilder;
import com.veltebex.mapapi.SearchCircle;
import com.veltebex.mapapi.SearchCriteria;

import java.io.IOException;

final class KeywordSearchTask implements Runnable {
	
	final VeltebexHandmapActivity activity;
	
	final public void  run()
    {
        try
        {
            PoiSearchBuilder poiBuilder = new PoiSearchBuilder(activity, new SearchCriteria(activity.searchKeyword, "", activity.selectedCity));
            if(activity.searchMode == 2)
           	 poiBuilder.setCircle(new SearchCircle(new GeoPoint(activity.aroundLat, activity.aroundLon)));
            // Only a successful build reaches both stores; if build throws, the activity and the
            // application keep their earlier values.
            activity.poiSearch = poiBuilder.build();
            ((VeltebexGlobalApplication) activity.getApplication()).setPoiSearch(activity.poiSearch);	
            
        }
        catch(IOException e)
        {
        	activity.searchProgressDialog.dismiss();
            e.printStackTrace();
        }
        // 1001 also goes out when an earlier failure left poiSearch null and the dialog is still
        // showing.
        if(activity.searchProgressDialog.isShowing()){
            if(activity.poiSearch != null)
            {
                Message msg = Message.obtain(activity.handler, 1003);
                activity.handler.sendMessage(msg);
            } else
            {
                Message msg = Message.obtain(activity.handler, 1001);
                activity.handler.sendMessage(msg);
            }
        }
    }
	KeywordSearchTask(VeltebexHandmapActivity veltebexHandmapActivity)
    {
        activity = veltebexHandmapActivity;
       
    }
}
