/*
 * Downloads one tile at a time from MapView.tileHost, caching the PNG bytes in TileCache and
 * reporting to the UI handler. The dispatcher offers a tile through assign, the run loop polls for
 * it every 200 ms, and each handled outcome ends with queue.complete and assign(null), so the
 * queue slot and the worker become free again.
 */
package com.veltebex.lingtumap.download;

import android.os.Handler;
import android.os.Message;

import com.veltebex.lingtumap.tile.TileCache;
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

final class TileWorker extends Thread {
	
	Handler handler;
	
	final TileRequestQueue queue;
	
	TileItem task;
	
	public TileWorker(TileRequestQueue queue, Handler handler) {
		
		this.queue = queue;
		this.handler = handler;
	}
	
	/**
	 * Synchronized so the dispatcher and the run loop cannot both change task; a tile is accepted
	 * only while idle, and null is always accepted, which clears the current task.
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
		
		while (true) {
			if (task != null) {
				try {
					String uri="http://" + MapView.tileHost + this.task.key;
					
					HttpGet request = new HttpGet(uri);
					
					HttpParams httpParameters = new BasicHttpParams();
					int timeoutConnection = 15000;
					HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
					int timeoutSocket = 15000;
					HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
					
					HttpClient client = new DefaultHttpClient(httpParameters);
					
					HttpResponse response = client.execute(request);

					// The content type is checked before the status; a response with no
					// content-type header throws here and takes the exception path.
					if (response.getEntity().getContentType().getValue().equalsIgnoreCase("image/png")) {
					int responseCode = response.getStatusLine().getStatusCode();
					if ( responseCode == 200) {
						try {
							byte[] data = EntityUtils.toByteArray(response.getEntity());
							
							TileCache.put(task.key,data);
							
							task.data = new byte[data.length];
							System.arraycopy(data, 0, task.data, 0, data.length);
							 
						} catch (OutOfMemoryError ex) {
							// Out of memory: MapView.maxTiles drops to one below the current tile
							// count while it is above minTiles, and the tile is reported without
							// data.
							System.gc();

							// 设置最大内存瓦片数
							if(MapView.maxTiles>MapView.minTiles){
			 					MapView.maxTiles = MapView.tiles.size()-1;
							}
			 					
							
							ex.printStackTrace();
							task.data = null;
							
						}
						// Kept before assign(null) clears task; message 9 carries this tile, or
						// null when its data could not be kept.
						TileItem tile = this.task;
						queue.complete(task);
						assign(null);
						
						Message msg = new Message();
						msg.what = 9;

		 				if (tile.data==null) {
							msg.obj = null;
						} else {
							msg.obj = tile;
						}
		 				handler.sendMessage(msg);
					}else
					{
						queue.complete(task);
						assign(null);

						Message msg = new Message();
						msg.what = 10;
						
						handler.sendMessage(msg);
						

					}
					} else {
						TileItem tile = this.task;
						queue.complete(task);
						assign(null);
						tile.data = null;
						
						Message msg = new Message();
						// A non-PNG response sends message 12 with the tile and its data cleared;
						// a non-200 PNG and any exception send message 10 without a tile.
						msg.what = 12;
						msg.obj  = tile;
						handler.sendMessage(msg);
						
					}
					client.getConnectionManager().shutdown();
					
				} catch (Exception e) {
					e.printStackTrace();
					queue.complete(this.task);
					assign(null);
					
					Message msg = new Message();
					msg.what = 10;
					handler.sendMessage(msg);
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
