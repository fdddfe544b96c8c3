/*
 * Key handler for the update prompt: Back finishes the activity and is consumed only when
 * updateFlag is 1. Otherwise it returns false and the dialog's default Back handling applies.
 */
package com.veltebex.lingtumap;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class ForcedExitKeyListener implements android.content.DialogInterface.OnKeyListener {

	final UpdateMessageHandler handler;

	ForcedExitKeyListener(UpdateMessageHandler updateMessageHandler)
    {
		handler = updateMessageHandler;
    }
	public boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent event)
	{
		boolean bRtn = false;
		if(keyCode == KeyEvent.KEYCODE_BACK && UpdateChecker.updateFlag == 1)
    	{
			bRtn = true;
			handler.activity.finish();
    	}
		return bRtn;
	}

}
