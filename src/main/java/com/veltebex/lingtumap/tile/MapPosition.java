package com.veltebex.lingtumap.tile;

public final class MapPosition {

	public int zoom;
	// longitude and latitude of the map centre, in 1e-5 degrees
	public int x;
	public int y;
	public int width;
	public int height;
	public int zoomStep = 1;
	public int reportedZoom;
	public int reportedLongitudeE5;
	public int reportedLatitudeE5;

	public MapPosition(int zoom, int x, int y) {
		this.zoom = zoom;
		this.x = x;
		this.y = y;
	}

	// offset that puts a tile's pixelX/pixelY relative to the screen centre
	public double[] centerOffset(double metersPerPixel) {
		int mercator[] = TileMath.fromLatLng(x, y);
		return new double[] { -mercator[0] / metersPerPixel, mercator[1] / metersPerPixel };
	}
}
