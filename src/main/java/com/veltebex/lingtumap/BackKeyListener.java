/*
 * Dialog key listener that finishes the map activity when the back key reaches the dialog and lets
 * every other key pass through.
 */
package com.veltebex.lingtumap;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements android.content.DialogInterface.OnKeyListener
{
    final VeltebexHandmapActivity activity;

    BackKeyListener(VeltebexHandmapActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(DialogInterface dialoginterface, int i1, KeyEvent keyevent)
    {
        // Key code 4 is KeyEvent.KEYCODE_BACK; returning true marks the event handled, and false
        // leaves other keys to the dialog's default handling.
        if(i1 == 4)
        {
            activity.finish();
            return true;
        } else
        {
            return false;
        }
    }
}
