/*
 * Reverse geocodes the long-pressed point, stores the result as activity.longPressItem, and posts
 * 3501 so the handler redraws the balloon.
 */
package com.veltebex.lingtumap;

import android.os.Message;

import com.veltebex.mapapi.GeoPoint;
import com.veltebex.mapapi.OverlayItem;

final class ReverseLookupTask implements Runnable 
{
	final MapGestureListener gestureHandler;  
	private final GeoPoint point;
    ReverseLookupTask(MapGestureListener gestureHandler, GeoPoint geoPoint) 
    {
    	this.gestureHandler = gestureHandler;
    	point = geoPoint;
    } 
	public void run() 
	{
		String strAddress = "";
		int tries = 3;
		do{
			String found = gestureHandler.activity.geocoder.reverseGeocode(point);
			if (found != null)
				strAddress = found;
		}while("".equals(strAddress) && --tries > 0);
		gestureHandler.activity.longPressItem = null;
		gestureHandler.activity.longPressItem = new OverlayItem(null, point, strAddress,null);
		Message msg = new Message();
		msg.what = 3501;
		gestureHandler.activity.handler.sendMessage(msg);	
	}
}
