/*
 * Gesture callbacks for the map. A long press converts the touch pixel to a GeoPoint, posts
 * message 3501 to show a loading balloon, and starts ReverseLookupTask. That task later replaces
 * the balloon text with the address. A double tap zooms the map in through the map controller.
 */
package com.veltebex.lingtumap;

import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.veltebex.mapapi.GeoPoint;
import com.veltebex.mapapi.OverlayItem;
import com.veltebex.mapapi.RgcGeocoder;

final class MapGestureListener extends GestureDetector.SimpleOnGestureListener 
{
	final VeltebexHandmapActivity activity;  

	MapGestureListener(VeltebexHandmapActivity activity) 
	{
	    this.activity = activity;
	}

	public void  onLongPress (MotionEvent e) 
	{
		// A fresh geocoder replaces the shared field on each press; ReverseLookupTask reads it
		// through activity.geocoder.
		activity.geocoder = new RgcGeocoder();
		// Projection turns the touch position in screen pixels into map coordinates.
		final GeoPoint geoPoint = activity.mapView.getProjection().fromPixels((int)e.getX(), (int)e.getY());
		ReverseLookupTask getAddressTask = new ReverseLookupTask(this, geoPoint);
		new Thread(getAddressTask).start();
		activity.longPressItem = null;
		activity.longPressItem = new OverlayItem(null, geoPoint, "正在加载地址...",null);
		
		Message msg = new Message();
		msg.what = 3501;
		activity.handler.sendMessage(msg);
	}	 
	
	@Override
	public boolean onDown(MotionEvent e)
	{
		return true;
	}
	
    @Override  
    public boolean  onDoubleTap (MotionEvent e) 
    {
    	Log.i("mylog", "Double Tap event");
        activity.mapView.getController().zoomIn();
        return true;
    }	
}
