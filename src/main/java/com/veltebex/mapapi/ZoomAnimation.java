/*
 * Animates a one-step zoom by multiplying scale on each TileRefresher tick until it reaches 2 (in)
 * or 0.5 (out), while displayMode tells the view which way the zoom runs. On completion it applies
 * zoomStep to mapState.zoom, clamps the result, and sets displayMode back to Normal. That reset is
 * what lets MapController accept the next zoom.
 */
package com.veltebex.mapapi;

import android.os.Handler;

import com.veltebex.lingtumap.config.Config;
import com.veltebex.lingtumap.tile.TileRefresher;

final class ZoomAnimation extends TileRefresher {
   final MapController controller;
   final int durationMs = 300;
   public float scale = 1.0F;
   private float factor = 1.0F;
   private float targetScale = 1.0F;

   public ZoomAnimation(MapController controller, Handler handler) {
      super(handler);
      this.controller = controller;
   }

   public final void zoomIn() {
      MapView.tileLoader.paused = true;
      this.controller.mapView.displayMode = MapState.ZoomIn;
      // The per-tick factor is a root of the target, with as many ticks as fit in 300 ms under
      // integer division. Example: frameDelayMs 20 gives 15 ticks and a factor of 2^(1/15), about
      // 1.047, so 15 multiplications double the scale.
      this.factor = (float)Math.pow(2.0D, 1.0F / (this.durationMs / this.frameDelayMs));
      this.targetScale = 2.0F;
      this.scale = 1.0F;
      super.start();
   }

   public final void zoomOut() {
      MapView.tileLoader.paused = true;
      this.controller.mapView.displayMode = MapState.ZoomOut;
      this.factor = (float)Math.pow(0.5D, 1.0F / (this.durationMs / this.frameDelayMs));
      this.targetScale = 0.5F;
      this.scale = 1.0F;
      super.start();
   }

   public final void run() {
      this.scale *= this.factor;
      // The 0.01 tolerance absorbs float rounding from repeated multiplication.
      if(Math.abs(this.scale - this.targetScale) < 0.01D) {
         this.stop();
         if(this.controller.mapView.displayMode == MapState.ZoomIn) {
            // Zooming in is capped at Config.maxZoom; zooming out is floored at
            // Config.defaultZoom.
            this.controller.mapView.mapState.zoom += this.controller.mapView.mapState.zoomStep;
            if(this.controller.mapView.mapState.zoom >= Config.maxZoom) {
               this.controller.mapView.mapState.zoom = Config.maxZoom;
            }
         } else {
            this.controller.mapView.mapState.zoom -= this.controller.mapView.mapState.zoomStep;
            if(this.controller.mapView.mapState.zoom < Config.defaultZoom) {
               this.controller.mapView.mapState.zoom = Config.defaultZoom;
            }
         }

         this.controller.mapView.displayMode = MapState.Normal;
         MapView.tileLoader.paused = false;
         this.controller.mapView.postInvalidate();
      } else {
         this.scheduleNext();
         this.controller.mapView.postInvalidate();
      }

   }
}
