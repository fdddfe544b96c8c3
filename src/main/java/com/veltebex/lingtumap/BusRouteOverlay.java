/*
 * A PoiOverlay for bus route search results; the constructor hands the activity and the search to
 * PoiOverlay, and the class adds no behaviour of its own.
 */
package com.veltebex.lingtumap;

import com.veltebex.mapapi.PoiOverlay;
import com.veltebex.mapapi.BusRouteSearch;
import com.veltebex.mapapi.MapActivity;

public final class BusRouteOverlay extends PoiOverlay
{
    private int spareA = 0;
    private int spareB = 0;
    private int spareC = 0;

    public BusRouteOverlay(MapActivity mapactivity, BusRouteSearch busroutesearch)
    {
        super(mapactivity, busroutesearch);
    }
}
