/*
 * Zoom-out button: starts a zoom-out animation, then updates the zoom buttons.
 */
package com.veltebex.mapapi;

import android.view.View;

final class ZoomOutClickListener implements View.OnClickListener {
   final MapView mapView;

   ZoomOutClickListener(MapView mapView) {
      this.mapView = mapView;
   }

   public final void onClick(View v) {
      this.mapView.controller.zoomOut();
      this.mapView.updateZoomButtons();
   }
}
