/*
 * Key handler for the storage-error dialog: Back finishes the activity through the
 * DownloadClickListener's handler and is consumed, while other keys return false.
 */
package com.veltebex.lingtumap;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class StorageErrorKeyListener implements
		DialogInterface.OnKeyListener {
	final DownloadClickListener downloadListener;

    StorageErrorKeyListener(DownloadClickListener downloadClickListener)
    {
    	downloadListener = downloadClickListener;
    }
	public boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent event) {
		boolean bRtn = false;
		if(keyCode == KeyEvent.KEYCODE_BACK)
    	{
			downloadListener.handler.activity.finish();
    		bRtn = true;
    	}
		return bRtn;
	}

}
