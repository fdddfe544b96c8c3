/*
 * Empty Activity subclass used as the host type that map overlays take.
 */
package com.veltebex.mapapi;

public class MapActivity extends android.app.Activity {
}
