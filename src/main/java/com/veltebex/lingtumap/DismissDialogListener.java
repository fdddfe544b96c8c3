/*
 * Dialog button listener that takes no action for any button.
 */
package com.veltebex.lingtumap;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {

	/**
	 * The activity is stored here but never read by onClick.
	 */
	final VeltebexHandmapActivity activity;
	
	DismissDialogListener(VeltebexHandmapActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		return;
	}
					
}
