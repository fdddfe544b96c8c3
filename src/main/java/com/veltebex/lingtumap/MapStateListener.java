/*
 * Refreshable callback that forwards each refresh() call to startBusDetail() on the activity it
 * holds.
 */
package com.veltebex.lingtumap;

import com.veltebex.mapapi.Refreshable;

final class MapStateListener implements Refreshable
{
    final VeltebexHandmapActivity activity;

    MapStateListener(VeltebexHandmapActivity lingtuhandmapactivity)
    {
        activity = lingtuhandmapactivity;
    }

    @Override
    public final void refresh()
    {
        activity.startBusDetail();
    }
}
