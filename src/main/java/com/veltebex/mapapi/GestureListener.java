/*
 * Turns gestures on the map into map actions. Scrolling shifts the centre by the scroll distance,
 * and flinging animates to a point offset from the centre by half the fling velocity. A single tap
 * is offered to each overlay in list order until one claims it.
 */
package com.veltebex.mapapi;

import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.Iterator;

final class GestureListener implements GestureDetector.OnGestureListener {
   final MapView mapView;

   GestureListener(MapView mapView) {
      this.mapView = mapView;
   }

   /**
    * Returning true here is needed for GestureDetector to deliver the later scroll and fling
    * events.
    */
   public final boolean onDown(MotionEvent e) {
      return true;
   }

   public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
      // Example: velocity (800, -400) on a 480x800 view targets pixel (240-400, 400+200) = (-160,
      // 600).
      GeoPoint center = this.mapView.getProjection().fromPixels(this.mapView.mapState.width / 2 - (int)velocityX / 2, this.mapView.mapState.height / 2 - (int)velocityY / 2);
      this.mapView.controller.animateTo(center);
      MapView.tileLoader.paused = true;
      return true;
   }

   public final void onLongPress(MotionEvent e) {
   }

   public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
      this.mapView.controller.scrollBy((int)distanceX, (int)distanceY);
      this.mapView.invalidate();
      return true;
   }

   public final void onShowPress(MotionEvent e) {
   }

   public final boolean onSingleTapUp(MotionEvent e) {
      int x = (int)e.getX();
      int y = (int)e.getY();
      GeoPoint tapPoint = this.mapView.getProjection().fromPixels(x, y);
      // Stops at the first overlay whose onTap returns true and redraws; if none claims the tap,
      // it returns false without redrawing.
      Iterator iterator = this.mapView.overlays.iterator();

      Overlay overlay;
      do {
         if(!iterator.hasNext()) {
            return false;
         }

         overlay = (Overlay)iterator.next();
      } while(!overlay.onTap(tapPoint, this.mapView));

      this.mapView.postInvalidate();
      return true;
   }
}
