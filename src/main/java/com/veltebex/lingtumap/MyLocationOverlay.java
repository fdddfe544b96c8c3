/*
 * Overlay for the user's own location marker whose popup reuses the shared bubble layout, showing
 * the item title and a fixed second line. Clicking the bubble hands the item to a
 * MyLocationBubbleClickListener.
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
 * 我的位置图层类
 */
public final class MyLocationOverlay extends PoiPreviewOverlay
{
    private MapActivity mapActivity;
    private int markerHeight;
    VeltebexHandmapActivity handmapActivity;
    private LayoutInflater inflater;

    public MyLocationOverlay(MapActivity mapactivity, Drawable drawable)
    {
        super(mapactivity, drawable);
        mapActivity = mapactivity;
        // The cast requires the MapActivity to be a VeltebexHandmapActivity; any other MapActivity
        // throws ClassCastException here.
        handmapActivity = (VeltebexHandmapActivity)mapactivity;
        inflater = LayoutInflater.from(mapactivity);
        markerHeight = drawable.getIntrinsicHeight();
    }

    @Override
    protected final View createPopupView(OverlayItem overlayitem)
    {
        // A new bubble view is inflated on every call with a null parent, so it is not attached to
        // any view by this method.
        View view = inflater.inflate(R.layout.lt_poibubble, null);
        TextView textview = (TextView)view.findViewById(R.id.poiTitle);
        TextView textview1 = (TextView)view.findViewById(R.id.poiInfo);
        textview.setText(overlayitem.getTitle());
        // The info line is a fixed literal rather than data from the item.
        textview1.setText("\u6211\u7684\u4F4D\u7F6E");
        ((LinearLayout)view.findViewById(R.id.poibubble)).setOnClickListener(new MyLocationBubbleClickListener(this, overlayitem));
        return view;
    }
}
