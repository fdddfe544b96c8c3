/*
 * Process-wide static settings and counters that the map classes read and write directly. They
 * cover the bounds for the view centre and the zoom limits, the service endpoints and tile path
 * separator, and the timing for the traffic refresh started by TileLoader.start.
 */
package com.veltebex.lingtumap.config;

public final class Config {
	
	
	public static int keyScrollStep = 5;
	public static transient int loadingCount = 0;
	public static transient int errorCount = 0;
	public static transient byte mode = 1;
	public static String token = "";
	public static String version = "1";
	public static String cookie = "";
	public static int timeoutMs = 60000;
	public static int minZoom = 5;
	public static int maxZoom = 17;
	public static int defaultZoom = 4;
	/**
	 * These are in the units of MapPosition x (longitude) and y (latitude): hundred-thousandths of
	 * a degree, because TileMath.fromLatLng divides by 100000. TileLoader.loadTiles clamps the
	 * view centre into them.
	 */
	public static int maxX = 13657591;
	public static int minX = 7340000;
	public static int maxY = 5523685;
	public static int minY = 323936;
	public static int frameRate = 20;

	/**
	 * TileLoader.start sets this to true. From then on, TileLoader.addTile also hands each tile to
	 * the traffic queue.
	 */
	public static boolean refreshing = false;
	/**
	 * Each TileUpdateTask run overwrites this.
	 */
	public static long lastRefreshTime = System.currentTimeMillis();
	/**
	 * This is the period of the Timer that runs TileUpdateTask: 300000 ms is five minutes between
	 * traffic refreshes.
	 */
	public static long refreshIntervalMs = 300000L;
	
	
	public static long[][] regionBounds = new long[][] { 
		new long[] { 11583729L, 11722834L, 3937324L, 4059322L }, 
		new long[] { 12100450L, 12192103L, 3067227L, 3197034L },
	    new long[] { 12324366L, 12400873L, 4159515L, 4192223L }, 
	    new long[] { 11375591L, 11447529L, 2244260L, 2284606L },
	    new long[] { 10383009L, 10430924L, 3051633L, 3083554L }, 
	    new long[] { 10641473L, 10667668L, 2943561L, 2966399L },
	    new long[] { 11307813L, 11351563L, 2298958L, 2323958L } };

	
	
	
	
	
	
	public static String searchUrl = "http://mls.engine.mapservice.example/LocalSearch?LocalSearch";

	public static String geocodeUrl = "http://mld.mapservice.example/gc?pos=";

	public static String busUrl = "http://mbus.engine.mapservice.example/bus?";

	/**
	 * TileMath.buildTileUrl puts this at the start of every tile path.
	 */
	public static String separator = "/";

	
	
	
	
	
	
	
	
	
	

}
