/*
 * Labels the user's current location in two steps: it publishes a placeholder item and then
 * reverse geocodes the point. It republishes the item with the address when one is found. Both
 * posts use message 3502, which UpdateMessageHandler turns into a single-item location balloon.
 */
package com.veltebex.lingtumap;

import android.os.Message;

import com.veltebex.mapapi.GeoPoint;
import com.veltebex.mapapi.OverlayItem;
import com.veltebex.mapapi.RgcGeocoder;

final class CurrentAddressTask implements Runnable 
{
	final VeltebexHandmapActivity activity;
	CurrentAddressTask(VeltebexHandmapActivity activity) 
    {
		this.activity = activity;
	} 
	public void run() 
	{
		RgcGeocoder gcder = new RgcGeocoder();
		GeoPoint geoP = activity.myLocationOverlay.getLocationPoint();
		activity.myLocationItem = null;
		activity.myLocationItem = new OverlayItem(null, geoP, "正在获取地址...",null);
		Message msg = new Message();
		msg.what = 3502;
		activity.handler.sendMessage(msg);
		// reverseGeocode blocks, which is why this runs off the UI thread; a null or empty result
		// leaves the placeholder shown.
		String strAddress = gcder.reverseGeocode(geoP);
		if (strAddress != null && !"".equals(strAddress))
		{
			activity.myLocationItem = null;
			activity.myLocationItem = new OverlayItem(null, geoP, strAddress,null);
			msg = new Message();
			msg.what = 3502;
			activity.handler.sendMessage(msg);
		}
	}
}
