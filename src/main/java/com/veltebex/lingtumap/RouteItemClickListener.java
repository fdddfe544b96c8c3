/*
 * Handles a click on a route-layer bubble by passing the overlay's layerType, the item's point and
 * its converted title to selectBusEndpoint on the activity.
 */
package com.veltebex.lingtumap;

import android.view.View;

import com.veltebex.mapapi.OverlayItem;

final class RouteItemClickListener
    implements android.view.View.OnClickListener
{
    private final OverlayItem item;
    final RouteOverlay overlay;

    RouteItemClickListener(RouteOverlay routeoverlay, OverlayItem overlayitem)
    {
        overlay = routeoverlay;
        item = overlayitem;
    }

    @Override
    public final void onClick(View view)
    {
        overlay.handmapActivity.selectBusEndpoint(overlay.layerType, item.getPoint(), FullWidthConverter.toHalfWidth(item.getTitle()));
    }
}
