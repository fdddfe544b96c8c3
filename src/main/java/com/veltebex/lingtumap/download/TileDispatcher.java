/*
 * Loops forever, moving the oldest pending tile into active whenever fewer tiles are active than
 * there are workers, then handing it to an idle worker in round-robin order.
 */
package com.veltebex.lingtumap.download;

import com.veltebex.lingtumap.tile.TileItem;

final class TileDispatcher extends Thread {
	
	final TileRequestQueue queue;

	TileDispatcher(TileRequestQueue queue) {
		this.queue = queue;
	}
	
	@Override
	public final void run() {
		
		int k=0;
		while (true) {
			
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
					sleep(200);
				} catch (Exception e) {
				}
			} else {
				// hand tiles to the workers in turn
				if(k<queue.workerCount)
				{
					while (!((TileWorker)queue.workers.elementAt(k)).assign(tile)) k = (k + 1) % queue.workerCount;
					// Resume after the accepting worker; the search spins without sleeping until
					// some worker is idle, and k reaching workerCount wraps to 0 on the next tile.
					k++;
				}
				else
				{
					k=0;
					while (!((TileWorker)queue.workers.elementAt(k)).assign(tile)) k = (k + 1) % queue.workerCount;
					k++;
				}
			}
		}
	}

}
