/*
 * Pans the map centre from a start to an end point in 15 equal steps, one per tick of the
 * TileRefresher base class. Each tick writes the truncated position into mapState and redraws.
 * tileLoader.paused stays true for the whole pan and is cleared only on arrival.
 */
package com.veltebex.mapapi;

import android.os.Handler;
import android.os.Message;

import com.veltebex.lingtumap.tile.TileRefresher;

final class PanAnimation extends TileRefresher {
   int startX;
   int startY;
   int endX;
   int endY;
   double currentX;
   double currentY;
   double stepX;
   double stepY;
   final MapController controller;
   private Message endMessage;
   private Runnable endAction;

   public PanAnimation(MapController controller, Handler handler) {
      super(handler);
      this.controller = controller;
   }

   public final void start(int startX, int startY, int endX, int endY) {
      this.startX = startX;
      this.startY = startY;
      this.endX = endX;
      this.endY = endY;
      // Example: panning X from 1000 to 1300 gives stepX 20, so the end is reached on the 15th
      // tick.
      this.stepX = (endX - startX) / 15.0D;
      this.stepY = (endY - startY) / 15.0D;
      this.currentX = this.startX;
      this.currentY = this.startY;
      MapView.tileLoader.paused = true;
      super.start();
   }

   public final void cancel() {
      // Stops the ticks but leaves tileLoader.paused unchanged.
      this.stop();
   }

   public final void run() {
      this.currentX += this.stepX;
      this.currentY += this.stepY;
      this.controller.mapView.mapState.x = (int)this.currentX;
      this.controller.mapView.mapState.y = (int)this.currentY;
      // The 1-unit tolerance absorbs floating-point drift from adding the step 15 times. On
      // arrival, the optional end message and end action fire before the cache flag is reset.
      if(Math.abs(this.currentX - this.endX) < 1.0D && Math.abs(this.currentY - this.endY) < 1.0D) {
         this.stop();
         if(this.endMessage != null) {
            this.endMessage.sendToTarget();
         }

         if(this.endAction != null) {
            this.handler.post(this.endAction);
         }

         MapView.tileLoader.paused = false;
         this.controller.mapView.invalidate();
      } else {
         this.scheduleNext();
         this.controller.mapView.invalidate();
      }

   }
}
