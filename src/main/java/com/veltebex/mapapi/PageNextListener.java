/*
 * On each click, restores the overlay's next button to its normal background, advances the focused
 * item unless it is already the last, and reports the focus index to the overlay's listener with
 * event code 3.
 */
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
        if(overlay.focus < overlay.items.size() - 1)
            overlay.focus++;
        if(overlay.listener != null)
        {
            overlay.listener.onItemEvent(overlay.focus, 3);
        }
    }
}
