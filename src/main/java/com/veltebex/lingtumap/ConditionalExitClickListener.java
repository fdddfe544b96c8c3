/*
 * Cancel-button handler for the update prompt: it finishes the activity only when
 * UpdateChecker.updateFlag is 1; otherwise the dialog simply closes.
 */
package com.veltebex.lingtumap;

import android.content.DialogInterface;

final class ConditionalExitClickListener implements android.content.DialogInterface.OnClickListener {

	final UpdateMessageHandler handler;

	ConditionalExitClickListener(UpdateMessageHandler updateMessageHandler)
    {
		handler = updateMessageHandler;
    }
	public void onClick(DialogInterface dialog, int which)
	{
		if (UpdateChecker.updateFlag == 1)
			handler.activity.finish();
	}


}
