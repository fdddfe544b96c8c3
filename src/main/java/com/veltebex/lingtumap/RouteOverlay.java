/*
 * Overlay of route endpoint candidates whose bubble shows the converted item title and the
 * snippet, with a fixed literal used when the snippet is null or empty. layerType is fixed at
 * construction and forwarded by RouteItemClickListener on click.
 */
package com.veltebex.lingtumap;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltebex.mapapi.OverlayItem;
import com.veltebex.mapapi.PoiPreviewOverlay;

public final class RouteOverlay extends PoiPreviewOverlay
{
    private Context context;
    VeltebexHandmapActivity handmapActivity;
    private LayoutInflater inflater;
    int layerType;

    public RouteOverlay(Context context1, Drawable drawable, int i)
    {
        // Unlike the other bubble overlays, this calls the superclass constructor that takes only
        // the Drawable.
        super(drawable);
        context = context1;
        // The context must be a VeltebexHandmapActivity, or this cast throws ClassCastException.
        handmapActivity = (VeltebexHandmapActivity)context1;
        inflater = LayoutInflater.from(context1);
        layerType = i;
    }

    @Override
    protected final View createPopupView(OverlayItem overlayitem)
    {
        View view = inflater.inflate(R.layout.lt_poibubble, null);
        TextView textview = (TextView)view.findViewById(R.id.poiTitle);
        TextView textview1 = (TextView)view.findViewById(R.id.poiInfo);
        textview.setText(FullWidthConverter.toHalfWidth(overlayitem.getTitle()));
        String s = overlayitem.getSnippet();
        if(s == null || s.length() == 0)
            s = "\u4E2D\u56FD";
        textview1.setText(s);
        ((LinearLayout)view.findViewById(R.id.poibubble)).setOnClickListener(new RouteItemClickListener(this, overlayitem));
        return view;
    }
}
