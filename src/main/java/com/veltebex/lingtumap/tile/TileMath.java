/*
 * Converts between the map's coordinate forms. Longitude and latitude are held in
 * hundred-thousandths of a degree, and fromLatLng turns them into Mercator meters. From meters the
 * code derives tile indexes and pixel offsets inside a tile at a zoom, and screen pixels relative
 * to a MapPosition centre. buildTileUrl turns a tile index into its path and numeric id;
 * TileLoader uses these as the tile key and tileKey.
 */
package com.veltebex.lingtumap.tile;

import com.veltebex.lingtumap.config.Config;
import com.veltebex.lingtumap.util.ScaleConverter;
import com.veltebex.mapapi.MapView;

public final class TileMath {

	private static final double earthCircumference = 4.00750166855784E07D;

	private static StringBuffer urlBuilder = new StringBuffer(64);

	public static double tileSizeMeters(int zoom) {
		return earthCircumference / (1 << zoom);
	}

	/**
	 * Divides meters by the tile width at this zoom and truncates toward zero. For example, at
	 * zoom 1 a tile spans about 20037508 m, so 30000000 m gives index 1.
	 */
	public static int toTileIndex(int meters, int zoom) {
		return (int) (meters / (earthCircumference / (1 << zoom)));
	}

	/**
	 * Scales the Mercator difference from the view centre to pixels and adds the screen origin.
	 */
	public static int[] toScreenCoords(int x, int y, int originX, int originY, MapPosition pos) {
		int point[] = fromLatLng(x, y);
		int center[] = fromLatLng(pos.x, pos.y);
		int screen[] = new int[2];
		screen[0] = (int) Math.ceil((point[0] - center[0]) / ScaleConverter.scaleToDistance(pos.zoom)) + originX;
		// y is subtracted because Mercator y grows northward while screen y grows downward.
		screen[1] = originY - (int) Math.ceil((point[1] - center[1]) / ScaleConverter.scaleToDistance(pos.zoom));
		return screen;
	}

	/**
	 * Reverses toScreenCoords around the view's middle. The pixel offset from the middle times the
	 * scale gives meters, which are added to the centre's Mercator position and converted back to
	 * hundred-thousandths of a degree.
	 */
	public static int[] toLatLng(int x, int y, MapPosition pos) {
		int offsetX = (int) (((x - pos.width / 2) * ScaleConverter.scaleToDistance(pos.zoom)) + 0.5D);
		int offsetY = (int) (((y - pos.height / 2) * ScaleConverter.scaleToDistance(pos.zoom)) + 0.5D);
		// With doubleSizeTiles, a nonzero pixel offset that rounds to 0 meters is replaced by the
		// raw pixel difference.
		if (MapView.doubleSizeTiles) {
			if (x != pos.width / 2 && offsetX == 0)
				offsetX = x - pos.width / 2;
			if (y != pos.height / 2 && offsetY == 0)
				offsetY = y - pos.height / 2;
		}
		int mercator[] = fromLatLng(pos.x, pos.y);
		mercator[0] = offsetX + mercator[0];
		mercator[1] = mercator[1] - offsetY;
		return new int[] { (int) ((mercator[0] / 111319.49066607251D) * 100000D), (int) ((Math.atan(Math.exp(mercator[1] / 111319.49066607251D * 3.14159265D / 180D)) * 2D - 1.570796325D) * 57.29577957855229D * 100000D) };
	}

	// number of folder levels in a tile path, indexed by zoom - 1
	private static int levelDepth[] = new int[] { 0, 0, 0, 0, 0, 1, 1, 1, 1, 2,2, 2, 2, 3, 3, 3, 3, 3, 3 };

	/**
	 * Builds separator, zoom and "/", then one folder per levelDepth level, then the id and
	 * ".png"; it returns the path and the id as a Long. zoom must be 1 to 19 to index levelDepth.
	 * For example, zoom 6, x 35, y 7 has depth 1 and divisor 16, giving folder "0200" and path
	 * "/6/0200/" + id + ".png".
	 */
	public static Object[] buildTileUrl(int tileX, int tileY, int zoom) {
		int depth = levelDepth[zoom - 1];
		int prevDivisor = 0;
		int col = 0;
		int row = 0;
		int level = 0;
		urlBuilder.delete(0, urlBuilder.length());
		urlBuilder.append(Config.separator);
		urlBuilder.append(zoom);
		urlBuilder.append("/");
		for (; level < depth; level++) {
			// Each level divides the remainder left by the previous level, 16 times finer than
			// that level. At depth 2 the divisors are 256 and then 16.
			int divisor = 1 << (depth - level) * 4;
			col = (tileX - col * prevDivisor) / divisor;
			row = (tileY - prevDivisor * row) / divisor;
			String colPart = null;
			String rowPart = null;
			if (col > 9)
				colPart = (new Integer(col)).toString();
			else
				colPart = "0" + col;
			if (row > 9)
				rowPart = (new Integer(row)).toString();
			else
				rowPart = "0" + (new Integer(row)).toString();
			urlBuilder.append(colPart);
			urlBuilder.append(rowPart);
			urlBuilder.append("/");
			prevDivisor = divisor;
		}

		// The id packs zoom times 2^40, plus y masked to 20 bits times 2^20, plus x masked to 20
		// bits.
		long tileId = (zoom & 0xff) * (1024L * 1024L * 1024L *
				1024L) + ((long) (tileX & 0xfffff) + (long) (tileY & 0xfffff) * (1024 * 1024));
		urlBuilder.append(tileId);
		urlBuilder.append(".png");
		return (new Object[] { urlBuilder.toString(), new Long(tileId) });
	}

	public static double metersPerPixel(int zoom) {
		return tileSizeMeters(zoom) / 1.0D / MapView.tileSize;
	}

	/**
	 * Takes hundred-thousandths of a degree and returns Mercator meters, truncated to int.
	 */
	public static int[] fromLatLng(int longitude, int latitude) {
		int mercator[] = new int[2];
		 double mercatorY = Math.log(Math.tan((latitude / 100000.0D + 90.0D) * 3.14159265D / 360.0D)) / 0.017453292500000002D * 2.003750831989305E07D / 180.0D;
	 	 mercator[0] = (int) (longitude / 100000.0D * 2.003750831989305E07D / 180.0D);
		 mercator[1] = (int) mercatorY;
		return mercator;
	}

	/**
	 * Meters mod the tile width gives the position inside the tile, and dividing by meters per
	 * pixel gives pixels. Negative meters give a negative offset, because Java's % keeps the sign
	 * of the dividend.
	 */
	public static int tileRemainder(int meters, int resolution) {
		return (int) ((meters % (earthCircumference / (1 << resolution))) / metersPerPixel(resolution));
	}

}
