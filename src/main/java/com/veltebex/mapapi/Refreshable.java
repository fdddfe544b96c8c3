/*
 * Declares a single no-argument refresh method for implementers.
 */
package com.veltebex.mapapi;

public interface Refreshable
{

    public abstract void refresh();
}
