/*
 * Runs a category POI search off the UI thread and reports back through the activity's handler. It
 * reads the range values, selected city and search mode from the activity, and stores the built
 * search in activity.poiSearch. While the progress dialog still shows, it sends 1003 when
 * poiSearch is set and 1001 when it is null.
 */
package com.veltebex.lingtumap;

import android.os.Message;

import com.veltebex.mapapi.GeoPoint;
import com.veltebex.mapapi.PoiSearchBuilder;
import com.veltebex.mapapi.SearchCircle;
import com.veltebex.mapapi.SearchCriteria;

import java.io.IOException;

final class CategorySearchTask implements Runnable {
	
	final VeltebexHandmapActivity activity;
	
	final public void run()
    {
        try
        {
            // Built from rangeFirst and rangeSecond and passed as the second SearchCriteria
            // argument, with the first left empty; the keyword search does the reverse.
            String s1 = (new StringBuilder(String.valueOf(activity.rangeFirst)))
            		.append(",").append(activity.rangeSecond).append(";")
            		.append(activity.rangeSecond).append(",").append(activity.rangeSecond).toString();
            PoiSearchBuilder poiBuilder = new PoiSearchBuilder(activity, new SearchCriteria("",s1, activity.selectedCity));
            // Only mode 2 adds a circle around aroundLat and aroundLon; other modes add none.
            if(activity.searchMode == 2)
            	 poiBuilder.setCircle(new SearchCircle(new GeoPoint(activity.aroundLat, activity.aroundLon)));
            activity.poiSearch = poiBuilder.build();        
        }
        catch(IOException e)
        {
        	// When build throws, poiSearch is not assigned and keeps whatever it held before.
        	activity.searchProgressDialog.dismiss(); 
            e.printStackTrace();
        }
        // No message is sent once the dialog is no longer showing.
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
	CategorySearchTask(VeltebexHandmapActivity activity) {
		this.activity = activity;
	}
}
