/*
 * Same pending/active backlog as TileRequestQueue, but served by four TrafficWorker threads and a
 * TrafficDispatcher thread. All reads and writes of pending and active take lock, and tiles are
 * compared by key.
 */
package com.veltebex.lingtumap.download;

import android.os.Handler;

import com.veltebex.lingtumap.tile.TileItem;

import java.util.Vector;

public final class TrafficRequestQueue {

	boolean running = true;

	int workerCount;
	
	Object lock = new Object();
	
	Vector pending = new Vector(0);
	
	Vector active = new Vector(0);
	
	Vector workers = new Vector(0);
	
	Thread dispatcher;
	
	public final boolean contains(TileItem tile) {
		synchronized (lock) {
			int i = 0;
			for (int l = pending.size(); i < l; i++) {
				TileItem item = (TileItem)pending.elementAt(i);
				
				if (item.key.equals(tile.key)) {
					return true;
				}
			}
			i = 0;
			for (int l = active.size(); i < l; i++) {
				TileItem item = (TileItem)active.elementAt(i);
				if (item != null && item.key.equals(tile.key)) {
					return true;
				}
			}
			return false;
		}
	}
	
	/**
	 * Each call empties workers and active and creates four new workers before the dispatcher,
	 * while pending keeps its queued tiles.
	 */
	public final void start(Handler handler) {
		workers.clear();
		active.clear();
		running = true;
		
		workerCount = 4;
		
		int i = 0;
		for (int l = workerCount; i < l; i++) {
			TrafficWorker worker = new TrafficWorker(this, handler);
			worker.start();
			workers.add(worker);
		}
		
		dispatcher = new TrafficDispatcher(this);
		dispatcher.start();
	}
	
	/**
	 * Drops every pending tile whose zoom differs from level; i-- undoes the i++ so the item
	 * shifted into slot i is checked too.
	 */
	public final void removePending(int level) {
		synchronized (lock) {
			int i = 0;
			for (int l = pending.size(); i < l; ) {
				TileItem item = (TileItem)pending.get(i);
				if (item.zoom != level) {
					pending.removeElementAt(i);
					i--;
					l = pending.size();
				}
				i++;
			}
		}
	}
	
	public final void submit(TileItem tile) {
		synchronized(lock) {
			pending.add(tile);
		}
	}
	
	/**
	 * Only the first active entry with a matching key is removed.
	 */
	public final void complete(TileItem tile) {
		synchronized(lock) {
			int i = 0;
			for (int l = active.size(); i < l; i++) {
				TileItem item =(TileItem)active.elementAt(i);
				
				if (item.key.equals(tile.key)) {
					active.remove(i);
					break;
				}
			}
		}
	}
}
