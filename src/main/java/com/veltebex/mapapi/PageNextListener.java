package com.veltebex.mapapi;

import android.view.View;

final class PageNextListener implements android.view.View.OnClickListener
{
    final PoiPreviewOverlay overlay;

    PageNextListener(PoiPreviewOverlay poipreviewolay)
    {
        overlay = poipreviewolay;
    }

    public final void onClick(View view)
    {
        overlay.nextButton.setBackgroundDrawable(overlay.nextNormal);
        if(overlay.currentIndex < overlay.items.size() - 1)
            overlay.currentIndex++;
        if(overlay.previewListener != null)
        {
            PreviewListener listener = overlay.previewListener;
            MapView mapView = overlay.mapView;
            PoiPreviewOverlay previewOverlay = overlay.previewOverlay;
            listener.onItemEvent(overlay.currentIndex, 3);
        }
    }
}
