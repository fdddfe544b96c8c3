/*
 * Handles a click on the point-pick bubble: removes the bubble and the activity's pointPickOverlay
 * from the map, stores the tapped point with a fixed name as the route start (pointType 8) or end
 * (any other value) in the application object, then opens bus editing.
 */
package com.veltebex.lingtumap;

import android.view.View;

import com.veltebex.mapapi.GeoPoint;
import com.veltebex.mapapi.MapView;

/**
 * 选择气泡被点击的监听器
 */
final class PointSelectClickListener implements android.view.View.OnClickListener
{
    private final MapView mapView;
    private final GeoPoint point;
    final PointSelectOverlay overlay;

    PointSelectClickListener(PointSelectOverlay pointselectoverlay, MapView mapview, GeoPoint geopoint)
    {
        overlay = pointselectoverlay;
        mapView = mapview;
        point = geopoint;
    }

    @Override
    public final void onClick(View view)
    {
        mapView.removeView(overlay.bubbleView);
        mapView.getOverlays().remove(overlay.activity.pointPickOverlay);
        // Each branch casts getApplication() to VeltebexGlobalApplication, so the app must be
        // declared with that application class.
        if(overlay.pointType == 8)
        {
            ((VeltebexGlobalApplication)overlay.activity.getApplication()).setStartName("\u5730\u56FE\u4E0A\u7684\u70B9");
            ((VeltebexGlobalApplication)overlay.activity.getApplication()).setStartPoint(point);
        } else
        {
            ((VeltebexGlobalApplication)overlay.activity.getApplication()).setEndName("\u5730\u56FE\u4E0A\u7684\u70B9");
            ((VeltebexGlobalApplication)overlay.activity.getApplication()).setEndPoint(point);
        }
        // Bus editing opens only after the start or end point has been stored.
        overlay.activity.startBusEdit(0);
    }
}
