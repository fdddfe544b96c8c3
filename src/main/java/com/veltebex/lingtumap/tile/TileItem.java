/*
 * Holds one map tile as it moves between loader, cache and queues: its path key, its pixel
 * position, the id from TileMath.buildTileUrl, its zoom, and its bytes once loaded.
 */
package com.veltebex.lingtumap.tile;

public final class TileItem {
	public byte type;
	public String key;
	public byte[] data;
	public byte[] payload;
	public Long refreshTime;
	public int pixelX;
	public int pixelY;
	public int priority;
	public Long tileKey;
	public int zoom;

	public TileItem(String tileUrl, int x, int y, Long id, int level) {
		type = 0;
		key = null;
		data = null;
		payload = null;
		refreshTime = null;
		key = tileUrl;
		pixelX = x;
		pixelY = y;
		tileKey = id;
		zoom = level;
	}
}
