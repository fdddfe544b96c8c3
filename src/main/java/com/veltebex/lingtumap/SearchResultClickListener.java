/*
 * Handles a click on a search-result bubble by passing its OverlayItem to startPoiDetail, not the
 * long-press variant that PoiBubbleClickListener uses.
 */
package com.veltebex.lingtumap;

import android.view.View;

import com.veltebex.mapapi.OverlayItem;

/**
 * 搜索结果气泡被点击的监听器
 */
final class SearchResultClickListener implements android.view.View.OnClickListener
{
    private final OverlayItem item;
    final SearchResultOverlay overlay;

    SearchResultClickListener(SearchResultOverlay searchresultoverlay, OverlayItem overlayitem)
    {
        overlay = searchresultoverlay;
        item = overlayitem;
    }

    @Override
    public final void onClick(View view)
    {
        overlay.handmapActivity.startPoiDetail(item);
    }
}
