/*
 * Reads the result index from the application object, stores it minus one, and redraws the search
 * overlay from the application's stored results. The index is shared with NextResultListener,
 * which steps it up by one.
 */
package com.veltebex.lingtumap;

import android.view.View;

/**
 * 将搜索结果序号减一并重新显示搜索结果
 */
final class PreviousResultListener implements android.view.View.OnClickListener
{
    final VeltebexHandmapActivity activity;

    PreviousResultListener(VeltebexHandmapActivity lingtuhandmapactivity)
    {
        activity = lingtuhandmapactivity;
    }

    @Override
    public final void onClick(View view)
    {
        int i1 = ((VeltebexGlobalApplication)activity.getApplication()).getResultIndex();
        ((VeltebexGlobalApplication)activity.getApplication()).setResultIndex(i1 - 1);
        activity.showSearchOverlay(((VeltebexGlobalApplication)activity.getApplication()).getSearchResults());
    }
}
