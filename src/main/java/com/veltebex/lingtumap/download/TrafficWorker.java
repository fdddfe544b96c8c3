/*
 * Fetches traffic overlay images for tiles and stores them in each tile's payload, stamped with
 * Config.lastRefreshTime, then asks the map view to redraw. The loop runs only while
 * Config.refreshing is true, so the thread ends once it turns false; tasks arrive through assign
 * as in TileWorker.
 */
package com.veltebex.lingtumap.download;

import android.os.Handler;

import com.veltebex.lingtumap.config.Config;
import com.veltebex.lingtumap.tile.TileItem;
import com.veltebex.mapapi.MapView;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

final class TrafficWorker extends Thread {
	
	Handler handler;
	
	final TrafficRequestQueue queue;
	
	TileItem task;
	
	public TrafficWorker(TrafficRequestQueue queue, Handler handler) {
		
		this.queue = queue;
		this.handler = handler;
	}
	
	/**
	 * Accepts a tile only while idle; assign(null) always succeeds and frees the worker.
	 */
	final synchronized boolean assign(TileItem tile ) {
		
		boolean done = false;
		
		if (task == null || tile == null) {
			task = tile;
			done = true;
		}
		
		return done;
	}

	@Override
	public final void run() {


		while (Config.refreshing) {
			// drop a task whose traffic data is already current
			if (task != null && task.refreshTime != null && task.payload != null && task.refreshTime.longValue() == Config.lastRefreshTime) {
				assign(null);
			}

						if (task != null) {
				try {
											String uri= "http://traffic.maps.example/traffic?pid=" 
		 							   +task.tileKey;

		
											HttpGet request = new HttpGet(uri);
		
											HttpParams httpParameters = new BasicHttpParams();
											// Timeouts are 8000 ms here, shorter than the 15000 ms
											// that tile downloads use.
											int timeoutConnection = 8000;
											HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
											int timeoutSocket = 8000;
											HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		
											HttpClient client = new DefaultHttpClient(httpParameters);
		
											HttpResponse response = client.execute(request);
											// A PNG with status 200 replaces the payload, a PNG
											// with another status leaves the old payload, and
											// anything else clears it; each case calls complete
											// and assign(null).
											if (response.getEntity().getContentType().getValue().equalsIgnoreCase("image/png")) {
												int responseCode = response.getStatusLine().getStatusCode();
												if ( responseCode == 200) {
													try {
														byte[] data = EntityUtils.toByteArray(response.getEntity());
														
														task.payload = new byte[data.length];
														System.arraycopy(data, 0, task.payload, 0, data.length);
														// Recording the refresh time lets the check at the
														// top of the loop skip this tile until
														// Config.lastRefreshTime changes.
														task.refreshTime = Config.lastRefreshTime;
														MapView.tileLoader.mapView.postInvalidate();
														} catch (OutOfMemoryError ex) {

					 									// On out of memory, maxTiles drops to one below the
					 									// current tile count while it is above minTiles, and
					 									// the payload is cleared.
					 									System.gc();
			
														// 设置最大内存瓦片数
														if(MapView.maxTiles>MapView.minTiles){
				 										
					 										MapView.maxTiles = MapView.tiles.size()-1;
			
														}
														ex.printStackTrace();
														task.payload = null;
													}
		
													queue.complete(this.task);
													assign(null);
												}
												else{
													queue.complete(task);
													assign(null);
												}
											} else {
												TileItem tile = this.task;
		
												queue.complete(this.task);
												assign(null);
		
												tile.payload = null;
											}
											client.getConnectionManager().shutdown();

			
				} catch (Exception e) {
					e.printStackTrace();

					// Failures, including a missing content-type header, still free the queue slot
					// and the worker.
					queue.complete(this.task);
					assign(null);
				}
				

			} else {

				try {
					sleep(200);
				} catch (Exception e) {
					e.printStackTrace();
				}
		
			}
		}
	}

}
