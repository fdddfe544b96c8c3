/*
 * Timer task that refreshes traffic for visible tiles. Each run stamps Config.lastRefreshTime and
 * works out meters per pixel for the current zoom, capped at Config.maxZoom. It then shifts each
 * shown tile's pixel position by the map state's centre offset into screen space and submits the
 * tiles overlapping the screen to the loader's traffic queue.
 */
package com.veltebex.lingtumap.tile;

import com.veltebex.lingtumap.config.Config;
import com.veltebex.mapapi.MapView;

import java.util.TimerTask;

final class TileUpdateTask extends TimerTask {

	TileUpdateTask(TileLoader owner) {
		loader = owner;
	}

	@Override
	public final void run() {
		Config.lastRefreshTime = System.currentTimeMillis();
		try {
			double metersPerPixel = 0.0D;
			if (loader.mapView.mapState.zoom >= Config.maxZoom) {
				metersPerPixel = TileMath.metersPerPixel(Config.maxZoom);
			} else {
				metersPerPixel = TileMath.metersPerPixel(loader.mapView.mapState.zoom);
			}

			double offsets[] = loader.mapView.mapState.centerOffset(metersPerPixel);
			for (int i = 0; i < MapView.tiles.size(); i++) {
				TileItem item = (TileItem) MapView.tiles.get(i);
				int x = (new Double(item.pixelX + offsets[0])).intValue();
				int y = (new Double(item.pixelY + offsets[1])).intValue();
				// Adding half the view moves the origin to the top-left corner. For example, with
				// 256-pixel tiles a tile landing at x -300 is skipped and one at -200 is kept.
				x += loader.mapView.mapState.width / 2;
				y += loader.mapView.mapState.height / 2;
				// only tiles that are at least partly on screen are refreshed
				if (x <= -MapView.tileSize || x >= loader.mapView.mapState.width
						|| y <= -MapView.tileSize
						|| y >= loader.mapView.mapState.height) {
					continue;
				}
				loader.trafficQueue.submit(item);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	final TileLoader loader;
}
