/*
 * Moves and zooms the map by writing centre and zoom into the owning MapView's mapState. This
 * happens either at once (setCenter, scrollBy, setZoomLevel) or over time through a PanAnimation
 * or ZoomAnimation posted on the view's uiHandler. Zoom requests are refused unless displayMode is
 * Normal, so one zoom must finish before the next starts.
 */
package com.veltebex.mapapi;

import android.view.KeyEvent;
import android.view.View;

public final class MapController implements View.OnKeyListener {
   final MapView mapView;
   private PanAnimation panAnimation;
   public GeoPoint center;
   public ZoomAnimation zoomAnimation;

   MapController(MapView mapView) {
      this.mapView = mapView;
   }

   /**
    * Clamps to 4..17: 2 becomes 4, 20 becomes 17, 9 stays 9.
    */
   public final int setZoomLevel(int zoom) {
      int clamped = 4;
      if(zoom >= 4) {
    	  if(zoom > 17) {
    		  clamped = 17;
    	  }else {
    		  clamped = zoom;
    	  }
      }

      this.mapView.mapState.zoom = clamped;
      return clamped;
   }

   public final void stopAnimation() {
      if(this.panAnimation != null) {
         this.panAnimation.cancel();
      }

      this.panAnimation = null;
   }

   /**
    * Takes the screen centre shifted by (x, y) pixels as the new centre, converted to map units by
    * TileMath.toLatLng. The first result goes to x and the second to y.
    */
   public final void scrollBy(int x, int y) {
      int[] p = com.veltebex.lingtumap.tile.TileMath.toLatLng(x + this.mapView.mapState.width / 2, y + this.mapView.mapState.height / 2, this.mapView.mapState);
      this.mapView.mapState.x = p[0];
      this.mapView.mapState.y = p[1];
   }

   public final void animateTo(GeoPoint point) {
      this.panAnimation = new PanAnimation(this, this.mapView.uiHandler);
      // Starts from the current centre; longitude feeds X and latitude feeds Y, matching
      // setCenter.
      this.panAnimation.start(this.mapView.mapState.x, this.mapView.mapState.y, point.getLongitudeE5(), point.getLatitudeE5());
   }

   public final void setCenter(GeoPoint point) {
      this.mapView.mapState.y = point.getLatitudeE5();
      this.mapView.mapState.x = point.getLongitudeE5();
   }

   public final boolean zoomIn() {
      boolean zoomable;
      if(this.mapView.displayMode != MapState.Normal) {
         zoomable = false;
      } else {
         // One ZoomAnimation is created on first use and reused for every later zoom.
         if(this.zoomAnimation == null) {
            this.zoomAnimation = new ZoomAnimation(this, this.mapView.uiHandler);
         }

         this.zoomAnimation.zoomIn();
         zoomable = true;
      }

      return zoomable;
   }

   public final boolean zoomOut() {
      boolean zoomable;
      if(this.mapView.displayMode != MapState.Normal) {
         zoomable = false;
      } else {
         if(this.zoomAnimation == null) {
            this.zoomAnimation = new ZoomAnimation(this, this.mapView.uiHandler);
         }

         this.zoomAnimation.zoomOut();
         zoomable = true;
      }

      return zoomable;
   }

   @Override
   public final boolean onKey(View v, int keyCode, KeyEvent event) {
      // Key events are never consumed.
      return false;
   }
}
