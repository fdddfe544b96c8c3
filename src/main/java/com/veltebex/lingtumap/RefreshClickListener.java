package com.veltebex.lingtumap;

import android.view.View;

final class RefreshClickListener implements android.view.View.OnClickListener
{
    final VeltebexHandmapActivity activity;

    RefreshClickListener(VeltebexHandmapActivity lingtuhandmapactivity)
    {
        activity = lingtuhandmapactivity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.startPoiInfoList();
    }
}
