/*
 * Runs each Runnable queued in LocationOverlay.pendingActions in order, then empties the queue. An
 * action that throws stops the loop and leaves the queue uncleared.
 */
package com.veltebex.mapapi;

import java.util.Iterator;

final class PendingTasksRunner implements Runnable {
   final LocationOverlay overlay;

   PendingTasksRunner(LocationOverlay overlay) {
      this.overlay = overlay;
   }

   public final void run() {
      Iterator iterator = this.overlay.pendingActions.iterator();

      while(iterator.hasNext()) {
         Runnable r = (Runnable)iterator.next();
         r.run();
      }

      this.overlay.pendingActions.clear();
   }
}
