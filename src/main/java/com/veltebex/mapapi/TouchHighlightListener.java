/*
 * When a touch starts on the view it is registered on, the overlay's next button switches to its
 * selected background. Returning false leaves the event unconsumed, so the view's own handling,
 * such as click detection, still runs.
 */
package com.veltebex.mapapi;

import android.view.MotionEvent;
import android.view.View;

final class TouchHighlightListener
    implements android.view.View.OnTouchListener
{
    final PoiPreviewOverlay overlay;

    TouchHighlightListener(PoiPreviewOverlay poipreviewolay)
    {
        overlay = poipreviewolay;
    }

    public final boolean onTouch(View view, MotionEvent motionevent)
    {
        if(motionevent.getAction() == MotionEvent.ACTION_DOWN)
            overlay.nextButton.setBackgroundDrawable(overlay.nextSelected);
        return false;
    }
}
