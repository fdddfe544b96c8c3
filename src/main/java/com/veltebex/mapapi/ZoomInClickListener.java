/*
 * Zoom-in button: starts a zoom-in animation, then updates the zoom buttons.
 */
package com.veltebex.mapapi;

import android.view.View;

final class ZoomInClickListener implements View.OnClickListener {
   final MapView mapView;

   ZoomInClickListener(MapView mapView) {
      this.mapView = mapView;
   }

   public final void onClick(View v) {
      this.mapView.controller.zoomIn();
      this.mapView.updateZoomButtons();
   }
}
