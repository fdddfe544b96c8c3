/*
 * Click listener whose only job is to ask the activity to open the POI result list through
 * startPoiInfoList.
 */
package com.veltebex.lingtumap;

import android.view.View;

final class ResultListButtonListener implements android.view.View.OnClickListener
{
    final VeltebexHandmapActivity activity;

    ResultListButtonListener(VeltebexHandmapActivity lingtuhandmapactivity)
    {
        activity = lingtuhandmapactivity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.startPoiInfoList();
    }
}
