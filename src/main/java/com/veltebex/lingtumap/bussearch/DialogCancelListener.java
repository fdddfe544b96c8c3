/*
 * Cancel listener for a bus edit activity dialog; cancelling the dialog runs no action here.
 */
package com.veltebex.lingtumap.bussearch;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {

	final BusEditActivity activity;

	DialogCancelListener(final BusEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
	}

}
