/*
 * Paces itself on a Handler at a fixed frame rate. start posts at once, stop removes pending
 * posts, and scheduleNext posts after whatever remains of the 50 ms frame delay (1000 / 20).
 */
package com.veltebex.lingtumap.tile;

import android.os.Handler;

public class TileRefresher implements Runnable {

	public TileRefresher(Handler handler) {
		this.handler = handler;
		frameRate = 20;
		frameDelayMs = 1000 / frameRate;
		lastFrameTime = 0L;
	}

	public final void start() {
		lastFrameTime = System.currentTimeMillis();
		handler.removeCallbacks(this);
		handler.post(this);
	}

	public final void stop() {
		handler.removeCallbacks(this);
	}

	@Override
	public void run() {

	}

	// posts the next frame so that frames keep the configured rate
	public final void scheduleNext() {
		long now = System.currentTimeMillis();
		// For example, 30 ms since the last frame gives a 20 ms delay, and 70 ms gives 0.
		long delay = frameDelayMs - (now - lastFrameTime);
		if (delay < 0L) {
			delay = 0L;
		}
		lastFrameTime = now;
		handler.postDelayed(this, delay);
	}

	public int frameRate;
	public int frameDelayMs;
	public long lastFrameTime;
	public Handler handler;
}
