/*
 * Singleton Projection that converts between GeoPoints and screen pixels using the map state of
 * the MapView given to setMapView. That call must come before either conversion.
 */
package com.veltebex.lingtumap.tile;

import android.graphics.Point;

import com.veltebex.mapapi.GeoPoint;
import com.veltebex.mapapi.MapView;
import com.veltebex.mapapi.Projection;

public final class TileProjection implements Projection {

	private static TileProjection instance = new TileProjection();

	private MapView mapView;

	public static TileProjection getInstance() {
		return instance;
	}

	public final void setMapView(MapView map) {
		mapView = map;
	}

	@Override
	public Point toPixels(GeoPoint in, Point out) {
		MapPosition pos = mapView.mapState;
		// The screen centre is half the map state's width and height. A caller-supplied out Point
		// is filled and returned; a new Point is made only when out is null.
		int screen[] = TileMath.toScreenCoords(in.getLongitudeE5(), in.getLatitudeE5(), pos.width / 2, pos.height / 2, pos);
		if (out == null)
			out = new Point();
		out.set(screen[0], screen[1]);
		return out;
	}

	@Override
	public GeoPoint fromPixels(int x, int y) {
		// toLatLng returns {longitude, latitude}
		int point[] = TileMath.toLatLng(x, y, mapView.mapState);
		// GeoPoint takes latitude first, so index 1 goes first.
		return new GeoPoint(point[1], point[0]);
	}
}
