/*
 * Listener of PoiPreviewOverlay's buttons: it gets the focused item's index and the button clicked
 * (1 the list button, 2 previous, 3 next). Callers don't read the result.
 */
package com.veltebex.mapapi;

public abstract interface OverlayListener {
   abstract boolean onItemEvent(int index, int button);
}
