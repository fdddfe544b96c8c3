/*
 * Callback that accepts or rejects a pair of int values.
 */
package com.veltebex.mapapi;

public abstract interface OverlayListener {
   abstract boolean onItemEvent(int first, int second);
}
