/*
 * Key handler for the download spinner: when updateFlag is 1, Back calls System.exit(0), ending
 * the process rather than only the activity. Otherwise it returns false.
 */
package com.veltebex.lingtumap;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class ProcessExitKeyListener implements
		DialogInterface.OnKeyListener {

	final DownloadClickListener downloadListener;

    ProcessExitKeyListener(DownloadClickListener downloadClickListener)
    {
    	downloadListener = downloadClickListener;
    }
	public boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent event) 
	{
		boolean bRtn = false;
		if(keyCode == KeyEvent.KEYCODE_BACK && UpdateChecker.updateFlag == 1)
    	{
			bRtn = true;
			// 退出应用，返回系统
			System.exit(0);
    	}
		return bRtn;
	}

}
