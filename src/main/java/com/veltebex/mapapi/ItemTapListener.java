/*
 * Empty listener type; BaseOverlay only tests whether one is set.
 */
package com.veltebex.mapapi;

public abstract interface ItemTapListener {
}
