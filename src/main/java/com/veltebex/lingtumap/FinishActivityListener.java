/*
 * Dialog button listener that finishes the map activity it was created with, whatever button index
 * it receives.
 */
package com.veltebex.lingtumap;

import android.content.DialogInterface;

final class FinishActivityListener implements android.content.DialogInterface.OnClickListener
{
    final VeltebexHandmapActivity activity;

    FinishActivityListener(VeltebexHandmapActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i1)
    {
        activity.finish();
    }
}
