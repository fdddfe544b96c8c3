/*
 * Turns a map position into tile requests. updatePosition ignores repeated or paused positions and
 * calls removePending on both queues when the zoom changes. loadTiles clamps the centre, finds the
 * centre tile and covers the viewport with rows and columns around it. Each tile goes through
 * addTile, which skips tiles already shown or queued, tries the sdcard cache, and only then queues
 * a download. start turns on refreshing and schedules TileUpdateTask on a Timer every
 * Config.refreshIntervalMs.
 */
package com.veltebex.lingtumap.tile;

import com.veltebex.lingtumap.config.Config;
import com.veltebex.lingtumap.download.TileRequestQueue;
import com.veltebex.lingtumap.download.TrafficRequestQueue;
import com.veltebex.mapapi.MapView;

import java.util.Timer;
import java.util.Vector;

public final class TileLoader {

	/**
	 * This is the last position passed on to loadTiles, and updatePosition compares against it to
	 * skip repeats.
	 */
	MapPosition currentPosition;

	/**
	 * Being static, this is shared by every loader.
	 */
	private static int lastZoom = 0;

	public TileCache cache;
	TileRequestQueue requestQueue;
	TrafficRequestQueue trafficQueue;
	public MapView mapView = null;
	/**
	 * While true, updatePosition returns 0 without loading anything.
	 */
	public boolean paused;
	Timer timer;
	byte lock[];

	public TileLoader(MapView map) {
		currentPosition = new MapPosition(0, 0, 0);
		requestQueue = new TileRequestQueue();
		trafficQueue = new TrafficRequestQueue();
		mapView = null;
		paused = false;
		timer = null;
		lock = new byte[0];


		mapView = map;
		cache = new TileCache(mapView.uiHandler);
		
		requestQueue.start(map.uiHandler);

	}

	private void addTile(TileItem tileitem) {
		// While refreshing is on, every tile passed in goes to the traffic queue unless that queue
		// already holds it, even if the tile is already shown or queued for download.
		if (Config.refreshing && !trafficQueue.contains(tileitem))
			trafficQueue.submit(tileitem);
		// Tiles are matched by key only, so any tile with the same path in MapView.tiles counts as
		// present.
		boolean known = false;
		Vector tiles = MapView.tiles;
		int count = tiles.size();
		for (int j = 0; j < count; j++) {
			TileItem shown = (TileItem) tiles.elementAt(j);
			if (!shown.key.equals(tileitem.key))
				continue;
			known = true;
			break;
		}

		// cache.get delivers a hit to the UI handler itself, so a cached tile is never queued for
		// download.
		if (!known)
			known = requestQueue.contains(tileitem);
		// tiles neither shown, queued nor in the sdcard cache are requested
		if (!known && (!MapView.sdcardAvailable || !cache.get(tileitem)))
			requestQueue.submit(tileitem);
	}

	/**
	 * Adds the tiles `left` columns to the left and `right` columns to the right of the tile in
	 * tile[], in the same row, farthest first. The tile itself is not added. Its pixelY is (-1 -
	 * row) * tileSize; for example, row 3 with 256-pixel tiles gives -1024.
	 */
	private void loadRingTiles(int tile[], int left, int right) {
		for (; left > 0; left--) {
			Object url[] = TileMath.buildTileUrl(tile[0] - left, tile[1], tile[2]);
			TileItem item = new TileItem(url[0].toString(),(tile[0] - left) * MapView.tileSize,(-1 - tile[1]) * MapView.tileSize,(Long) url[1], tile[2]);
			addTile(item);
		}
		for (; right > 0; right--) {
			Object url[] = TileMath.buildTileUrl(tile[0] + right, tile[1], tile[2]);
			TileItem item = new TileItem(url[0].toString(),(tile[0] + right) * MapView.tileSize, (-1 - tile[1])* MapView.tileSize, (Long) url[1], tile[2]);
			addTile(item);
		}

	}

	// queues every tile the viewport covers; returns how many coordinates were clamped to the map bounds
	private int loadTiles(MapPosition mapposition) {
		// loadTiles queues every tile the viewport covers and returns how many coordinates were
		// clamped to the map bounds.
		int clamped;
		clamped=0;
		try {
			// Clamping writes into the caller's MapPosition, so its centre is inside the Config
			// bounds after this call.
			if (mapposition.x < Config.minX) {
				mapposition.x = Config.minX;
				clamped++;
			}
			if (mapposition.x > Config.maxX) {
				mapposition.x = Config.maxX;
				clamped++;
			}
			if (mapposition.y < Config.minY) {
				mapposition.y = Config.minY;
				clamped++;
			}
			if (mapposition.y > Config.maxY) {
				mapposition.y = Config.maxY;
				clamped++;
			}
			int tile[] = new int[3];
			// The centre is converted to Mercator meters and then to tile indexes; offsetX and
			// offsetY are its pixel position inside that tile.
			int mercator[] = TileMath.fromLatLng(mapposition.x, mapposition.y);
			tile[0] = TileMath.toTileIndex(mercator[0], mapposition.zoom);
			tile[1] = TileMath.toTileIndex(mercator[1], mapposition.zoom);
			tile[2] = mapposition.zoom;
			int offsetX = TileMath.tileRemainder(mercator[0], mapposition.zoom);
			int offsetY = TileMath.tileRemainder(mercator[1], mapposition.zoom);
			// This counts how many tiles fit in half the view on each side of the centre tile. For
			// example, with height 800, 256-pixel tiles and offsetY 100, rowsBefore is ceil((400 -
			// 100) / 256) = 2 and rowsAfter is ceil((400 - 156) / 256) = 1.
			int rowsBefore = (int) Math.ceil((mapposition.height / 2D - offsetY)/ MapView.tileSize);
			int rowsAfter = (int) Math.ceil((mapposition.height / 2D - (MapView.tileSize - offsetY))/ MapView.tileSize);
			int colsLeft = (int) Math.ceil((mapposition.width / 2D - offsetX)/ MapView.tileSize);
			int colsRight = (int) Math.ceil((mapposition.width / 2D - (MapView.tileSize - offsetX))/ MapView.tileSize);
			Object url[] = TileMath.buildTileUrl(tile[0], tile[1], mapposition.zoom);
			TileItem tileitem = new TileItem(url[0].toString(),tile[0] * MapView.tileSize,(-1 - tile[1]) * MapView.tileSize,(Long) url[1], mapposition.zoom);
			// The previous origin is kept in tileOffset before originOffset becomes the centre
			// tile's pixel position.
			MapView.tileOffset[0] = MapView.originOffset[0];
			MapView.tileOffset[1] = MapView.originOffset[1];
			MapView.originOffset[0] = tileitem.pixelX;
			MapView.originOffset[1] = tileitem.pixelY;
			addTile(tileitem);
			loadRingTiles(tile, colsLeft, colsRight);
			// Each extra row gets its centre-column tile plus the same column counts as the centre
			// row, so the whole rectangle of tiles is covered.
			for (; rowsBefore > 0; rowsBefore--) {
				Object rowUrl[] = TileMath.buildTileUrl(tile[0], tile[1] - rowsBefore,mapposition.zoom);
				int rowTile[] = { tile[0], tile[1] - rowsBefore, mapposition.zoom };
				loadRingTiles(rowTile, colsLeft, colsRight);
				TileItem rowItem = new TileItem(rowUrl[0].toString(),tile[0] * MapView.tileSize,(-1 - (tile[1] - rowsBefore))* MapView.tileSize, (Long) rowUrl[1],mapposition.zoom);
				addTile(rowItem);
			}

			for (; rowsAfter > 0; rowsAfter--) {
				Object rowUrl[] = TileMath.buildTileUrl(tile[0], tile[1] + rowsAfter,mapposition.zoom);
				int rowTile[] = { tile[0], tile[1] + rowsAfter, mapposition.zoom };
				loadRingTiles(rowTile, colsLeft, colsRight);
				TileItem rowItem = new TileItem(rowUrl[0].toString(),tile[0] * MapView.tileSize,(-1 - (tile[1] + rowsAfter))* MapView.tileSize, (Long) rowUrl[1],mapposition.zoom);
				addTile(rowItem);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			clamped = 0;
		}
		return clamped;
	}

	/**
	 * Returns 0 when paused or when the position, zoom and size are all unchanged. Otherwise it
	 * stores the new position and returns loadTiles' clamp count.
	 */
	public final int updatePosition(MapPosition mapposition) {
		if (paused)
			return 0;
		if (currentPosition.x == mapposition.x
				&& currentPosition.y == mapposition.y
				&& currentPosition.zoom == mapposition.zoom
				&& currentPosition.width == mapposition.width && currentPosition.height == mapposition.height)
			return 0;
		currentPosition.x = mapposition.x;
		currentPosition.y = mapposition.y;
		currentPosition.zoom = mapposition.zoom;
		currentPosition.width = mapposition.width;
		currentPosition.height = mapposition.height;
		// A zoom change is passed to both queues through removePending before tiles for the new
		// zoom are added.
		if (lastZoom != mapposition.zoom) {
			lastZoom = mapposition.zoom;
			requestQueue.removePending(lastZoom);
			trafficQueue.removePending(lastZoom);
		}
		return loadTiles(mapposition);
	}

	public final void start() {
		Config.refreshing = true;
		trafficQueue.start(mapView.uiHandler);
		// Any earlier timer is cancelled, so only one TileUpdateTask schedule runs. Its first run
		// is immediate, with delay 0.
		if (timer != null) timer.cancel();
		timer = new Timer();
		timer.schedule(new TileUpdateTask(this), 0,Config.refreshIntervalMs);
	}

	/**
	 * Zeroing x makes the next updatePosition with a nonzero x look like a change, so tiles get
	 * loaded again.
	 */
	public final void invalidatePosition() {
		currentPosition.x = 0;
	}

}
