/*
 * Clicking the bubble opens the long-press POI detail for the overlay item this listener was built
 * with.
 */
package com.veltebex.lingtumap;

import android.view.View;

import com.veltebex.mapapi.OverlayItem;

/**
 * "我的位置"气泡被点击的监听器
 */
final class MyLocationBubbleClickListener implements android.view.View.OnClickListener
{
    private final OverlayItem item;
    final MyLocationOverlay overlay;

    MyLocationBubbleClickListener(MyLocationOverlay mylocationoverlay, OverlayItem overlayitem)
    {
        overlay = mylocationoverlay;
        item = overlayitem;
    }

    @Override
    public final void onClick(View view)
    {
        // The activity is looked up through the overlay at click time, not stored here.
        overlay.handmapActivity.startPoiDetailLongPress(item);
    }
}
