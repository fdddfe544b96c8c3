/*
 * Display mode: ZoomIn or ZoomOut during a zoom animation, Normal otherwise.
 */
package com.veltebex.mapapi;

public enum MapState {
	ZoomIn, ZoomOut, Normal;

}
