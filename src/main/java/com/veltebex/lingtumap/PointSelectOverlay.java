/*
 * Map overlay for picking a route endpoint: each tap replaces any previous bubble with a new one
 * anchored at the tapped point, whose text depends on whether pointType is 8.
 * PointSelectClickListener, attached to that bubble, reads bubbleView and pointType back from this
 * overlay to complete the pick.
 */
package com.veltebex.lingtumap;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.veltebex.mapapi.GeoPoint;
import com.veltebex.mapapi.MapView;
import com.veltebex.mapapi.Overlay;

public final class PointSelectOverlay extends Overlay
{
    /**
     * Holds only the most recent bubble, so the next tap can remove it from the map.
     */
    View bubbleView;
    final VeltebexHandmapActivity activity;
    private LayoutInflater inflater;
    int pointType;

    public PointSelectOverlay(VeltebexHandmapActivity lingtuhandmapactivity, Context context, int i1)
    {
        super();
        activity = lingtuhandmapactivity;
        pointType = i1;
        // Inflation uses the Context passed in, not the activity field.
        inflater = (LayoutInflater)context.getSystemService("layout_inflater");
    }

    @Override
    public final void drawOverlay(Canvas canvas, MapView mapview, boolean flag)
    {
        super.drawOverlay(canvas, mapview, flag);
    }

    @Override
    public final boolean onTap(GeoPoint geopoint, MapView mapview)
    {
        // Removing the earlier bubble first keeps at most one pick bubble on the map.
        if(bubbleView != null)
            mapview.removeView(bubbleView);
        bubbleView = inflater.inflate(R.layout.lt_poibubble, null);
        TextView textview = (TextView)bubbleView.findViewById(R.id.poiTitle);
        if(pointType == 8)
            textview.setText("\u70B9\u51FB\u5373\u53EF\u9009\u62E9\u6B64\u70B9\u4E3A\u8D77\u70B9");
        else
            textview.setText("\u70B9\u51FB\u5373\u53EF\u9009\u62E9\u6B64\u70B9\u4E3A\u7EC8\u70B9");
        // -2 is WRAP_CONTENT for width and height; the bubble is anchored at the tapped GeoPoint.
        MapView.LayoutParams layoutparams = new MapView.LayoutParams(-2, -2, geopoint, 0);
        mapview.addView(bubbleView, layoutparams);
        bubbleView.setOnClickListener(new PointSelectClickListener(this, mapview, geopoint));
        // Whether the tap counts as consumed is left to the superclass.
        return super.onTap(geopoint, mapview);
    }
}
