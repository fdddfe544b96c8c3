/*
 * Click listener for a POI bubble that passes the OverlayItem it was built with to
 * startPoiDetailLongPress on the overlay's activity.
 */
package com.veltebex.lingtumap;

import android.view.View;

import com.veltebex.mapapi.OverlayItem;

/**
 * POI气泡被点击的监听器
 */
final class PoiBubbleClickListener implements android.view.View.OnClickListener
{
    private final OverlayItem item;
    final PoiOverlay overlay;

    PoiBubbleClickListener(PoiOverlay poioverlay, OverlayItem overlayitem)
    {
        overlay = poioverlay;
        item = overlayitem;
    }

    @Override
    public final void onClick(View view)
    {
        overlay.handmapActivity.startPoiDetailLongPress(item);
    }
}
