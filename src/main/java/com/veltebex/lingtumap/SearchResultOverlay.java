/*
 * Overlay of search results whose bubble shows the converted item title and the snippet, with a
 * fixed literal used when the snippet is null or empty. Clicking the bubble opens POI detail
 * through SearchResultClickListener.
 */
package com.veltebex.lingtumap;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltebex.mapapi.MapActivity;
import com.veltebex.mapapi.OverlayItem;
import com.veltebex.mapapi.PoiPreviewOverlay;

/**
 * 搜索结果图层类
 */
public final class SearchResultOverlay extends PoiPreviewOverlay
{
    private MapActivity mapActivity;
    private int markerHeight;
    VeltebexHandmapActivity handmapActivity;
    private LayoutInflater inflater;

    public SearchResultOverlay(MapActivity mapactivity, Drawable drawable)
    {
        super(mapactivity, drawable);
        mapActivity = mapactivity;
        // The MapActivity must be a VeltebexHandmapActivity, or the cast throws
        // ClassCastException.
        handmapActivity = (VeltebexHandmapActivity)mapactivity;
        inflater = LayoutInflater.from(mapactivity);
        markerHeight = drawable.getIntrinsicHeight();
    }

    @Override
    protected final View createPopupView(OverlayItem overlayitem)
    {
        // Each call inflates a fresh bubble with a null parent.
        View view = inflater.inflate(R.layout.lt_poibubble, null);
        TextView textview = (TextView)view.findViewById(R.id.poiTitle);
        TextView textview1 = (TextView)view.findViewById(R.id.poiInfo);
        textview.setText(FullWidthConverter.toHalfWidth(overlayitem.getTitle()));
        String s = overlayitem.getSnippet();
        // Both a null snippet and an empty snippet get the same literal.
        if(s == null || s.length() == 0)
            s = "\u4E2D\u56FD";
        textview1.setText(s);
        ((LinearLayout)view.findViewById(R.id.poibubble)).setOnClickListener(new SearchResultClickListener(this, overlayitem));
        return view;
    }
}
