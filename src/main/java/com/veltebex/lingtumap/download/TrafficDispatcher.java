/*
 * A background loop that moves tiles from the queue's pending list to its active list under
 * queue.lock, keeping at most workerCount tiles active. Each tile is offered to the workers in
 * order until one assign returns true. When nothing can move, it sleeps 200 ms, so a cleared
 * running flag takes effect within about one pause.
 */
package com.veltebex.lingtumap.download;

import com.veltebex.lingtumap.tile.TileItem;

final class TrafficDispatcher extends Thread {
	
	final TrafficRequestQueue queue;

	TrafficDispatcher(TrafficRequestQueue queue) {
		this.queue = queue;
	}
	
	@Override
	public final void run() {
		
		while (queue.running) {
			
			TileItem tile = null;
			
			synchronized (queue.lock) {
				if (queue.pending.size() > 0 &&
					queue.active.size() < queue.workerCount) {
					tile = (TileItem)queue.pending.firstElement();
					queue.pending.remove(0);
					queue.active.add(tile);
				}
			}
			
			if (tile == null) {
				try {
					// An interrupt is swallowed; the loop only ends through queue.running.
					sleep(200);
				} catch (Exception e) {
				}
			} else {
				for (int i=0; i<queue.workerCount; i++) {
					boolean done = ((TrafficWorker)queue.workers.elementAt(i)).assign(tile);
					if (done) break;
				}
			}
		}
	}

}
