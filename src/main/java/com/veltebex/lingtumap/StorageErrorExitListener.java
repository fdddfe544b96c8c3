/*
 * OK-button handler of the storage-error dialog; it finishes the activity through the handler held
 * by the DownloadClickListener.
 */
package com.veltebex.lingtumap;

import android.content.DialogInterface;

final class StorageErrorExitListener implements
		DialogInterface.OnClickListener {

	final DownloadClickListener downloadListener;

    StorageErrorExitListener(DownloadClickListener downloadClickListener)
    {
    	downloadListener = downloadClickListener;
    }
	public void onClick(DialogInterface dialog, int which) 
	{
		downloadListener.handler.activity.finish();
	}

}
