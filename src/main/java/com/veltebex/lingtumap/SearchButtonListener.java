/*
 * Click listener that sets the activity's search mode, then opens the search hint.
 */
package com.veltebex.lingtumap;

import android.view.View;

final class SearchButtonListener implements android.view.View.OnClickListener
{
    final VeltebexHandmapActivity activity;

    SearchButtonListener(VeltebexHandmapActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        // Set before the hint opens; the search tasks add a circle only in mode 2, so a search run
        // in this mode has none.
        activity.searchMode = 1023;
        activity.openSearchHint();
    }
}
