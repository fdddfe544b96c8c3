/*
 * Overlay of POI markers whose popup bubble splits the converted item title at its first comma:
 * the text after the comma becomes the bubble title and the text before it becomes the info line.
 * A null title or a title equal to a fixed literal shows that literal, and clicking the bubble
 * goes through PoiBubbleClickListener.
 */
package com.veltebex.lingtumap;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltebex.mapapi.MapActivity;
import com.veltebex.mapapi.OverlayItem;
import com.veltebex.mapapi.PoiPreviewOverlay;

/**
 * POI图层类
 */
public final class PoiOverlay extends PoiPreviewOverlay
{
    private MapActivity mapActivity;
    private int markerHeight;
    VeltebexHandmapActivity handmapActivity;
    private LayoutInflater inflater;

    public PoiOverlay(MapActivity mapactivity, Drawable drawable)
    {
        super(mapactivity, drawable);
        mapActivity = mapactivity;
        handmapActivity = (VeltebexHandmapActivity)mapactivity;
        inflater = LayoutInflater.from(mapactivity);
        markerHeight = drawable.getIntrinsicHeight();
    }

    @Override
    protected final View createPopupView(OverlayItem overlayitem)
    {
        View view = inflater.inflate(R.layout.lt_poibubble, null);
        TextView textview = (TextView)view.findViewById(R.id.poiTitle);
        TextView textview1 = (TextView)view.findViewById(R.id.poiInfo);
        // The title passes through FullWidthConverter.toHalfWidth before any splitting; a null
        // result takes the first branch below.
        String s = FullWidthConverter.toHalfWidth(overlayitem.getTitle());
        String s1;
        // With no comma, indexOf returns -1 and substring(0) shows the whole title; for "A,B" the
        // title shown is "B".
        if(s == null)
        {
            Log.i("myLog", "item.getTitle()==null");
            textview.setText("\u6B63\u5728\u52A0\u8F7D\u5730\u5740...");
        } else
        if(!"\u6B63\u5728\u52A0\u8F7D\u5730\u5740...".equals(s))
            textview.setText(s.substring(1 + s.indexOf(",")));
        else
        if("\u6B63\u5728\u52A0\u8F7D\u5730\u5740...".equals(s))
            textview.setText(s);
        s1 = "";
        // The info line takes the text before the first comma, or the whole title when it has
        // none; for "A,B" it is "A".
        if(s != null && !"\u6B63\u5728\u52A0\u8F7D\u5730\u5740...".equals(s))
        {
            if(s.contains(","))
                s1 = s.substring(0, s.indexOf(","));
            else
                s1 = s;
        }
        // An empty info line falls back to a second fixed literal; this covers the null and
        // literal cases and titles that start with a comma, such as ",B".
        if(s1 == null || s1.length() == 0)
            s1 = "\u4E2D\u56FD";
        textview1.setText(s1);
        ((LinearLayout)view.findViewById(R.id.poibubble)).setOnClickListener(new PoiBubbleClickListener(this, overlayitem));
        return view;
    }
}
