/*
 * Base for map layers, with defaults that draw nothing and decline every touch, tap, drag and
 * fling. draw delegates to drawOverlay without the shadow pass and returns false, and subclasses
 * override only the hooks they need. skewX and scaleY hold the shadow skew and vertical
 * flattening.
 */
package com.veltebex.mapapi;

import android.graphics.Canvas;
import android.view.MotionEvent;

public abstract class Overlay {
   protected static float skewX = -0.9F;
   protected static float scaleY = 0.5F;
   public static boolean isEnabledByDefault() {
      return false;
   }

   public void drawOverlay(Canvas canvas, MapView mapView, boolean isShadow) {
   }

   public boolean draw(Canvas canvas, MapView mapView) {
      this.drawOverlay(canvas, mapView, false);
      return false;
   }

   public boolean onTouchEvent(MotionEvent event, MapView mapView) {
      return false;
   }

   public boolean onTap(GeoPoint p, MapView m) {
      return false;
   }

   public boolean isDraggable() {
      return false;
   }

   public boolean isFlingable() {
      return false;
   }

   public static void notifyKeyDown() {
   }

   public boolean onKeyUp() {
      return false;
   }

   public boolean onTrackballEvent() {
      return false;
   }
}
