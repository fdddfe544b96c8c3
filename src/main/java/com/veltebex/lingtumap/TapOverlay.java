/*
 * Location overlay that answers a tap on the location marker by asking the activity to look up the
 * address of the user's location, and always reports the tap as consumed.
 */
package com.veltebex.lingtumap;

import android.content.Context;

import com.veltebex.mapapi.MapView;
import com.veltebex.mapapi.LocationOverlay;

public final class TapOverlay extends LocationOverlay
{
    private Context context;
    private VeltebexHandmapActivity activity;
    private MapView mapView;

    public TapOverlay(Context context1, MapView mapview)
    {
        super(context1, mapview);
        context = context1;
        activity = (VeltebexHandmapActivity)context1;
        mapView = mapview;
    }

    @Override
    protected final boolean isTapConsumed()
    {
        activity.lookUpMyLocationAddress();
        return true;
    }
}
