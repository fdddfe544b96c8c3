/*
 * Click handler that closes the activity's managed dialog 6000, the same dialog id that
 * LayerChoiceListener dismisses after each toggle.
 */
package com.veltebex.lingtumap;

import android.content.DialogInterface;

final class DismissDialogClickListener implements
		DialogInterface.OnClickListener {
	final VeltebexHandmapActivity activity;

	DismissDialogClickListener(VeltebexHandmapActivity veltebexHandmapActivity)
    {
        activity = veltebexHandmapActivity;
    }
	public void onClick(DialogInterface dialog, int which) {
		activity.dismissDialog(6000);
	}

}
