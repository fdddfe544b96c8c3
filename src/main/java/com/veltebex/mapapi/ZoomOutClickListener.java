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
      this.mapView.gestureHelper.zoomOut();
      this.mapView.updateZoomButtons();
   }
}
