/*
 * Timer tick for LocationOverlay, every 500 ms. It flips the flashing-icon state, counts ticks
 * since the last fix, drops the fix after more than 300 ticks, and asks the map to redraw while a
 * fix is held.
 */
package com.veltebex.mapapi;

import java.util.TimerTask;

final class LocationUpdateTask extends TimerTask {
   final LocationOverlay overlay;

   LocationUpdateTask(LocationOverlay overlay) {
      this.overlay = overlay;
   }

   public final void run() {
      ++this.overlay.staleCount;
      if(this.overlay.flashPhase) {
         this.overlay.flashPhase = false;
         this.overlay.flashOn = true;
      } else {
         this.overlay.flashPhase = true;
         this.overlay.flashOn = false;
      }

      if(this.overlay.staleCount > 300) {
         this.overlay.hasFix = false;
         // postInvalidate is used because Timer tasks run on the Timer's own thread, not the UI
         // thread.
         this.overlay.mapView.postInvalidate();
      }

      if(this.overlay.hasFix) {
         this.overlay.mapView.postInvalidate();
      }

   }
}
