/*
 * Click handler that always finishes the activity. UpdateMessageHandler uses it as the only button
 * of the failed-download dialog.
 */
package com.veltebex.lingtumap;

import android.content.DialogInterface;

final class ExitClickListener implements android.content.DialogInterface.OnClickListener {

	final UpdateMessageHandler handler;

    ExitClickListener(UpdateMessageHandler updateMessageHandler)
    {
    	handler = updateMessageHandler;
    }
	public void onClick(DialogInterface dialog, int which)
	{
		handler.activity.finish();
	}

}
