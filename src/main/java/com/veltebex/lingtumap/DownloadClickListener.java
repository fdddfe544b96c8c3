/*
 * Positive-button handler of the update prompt. It checks that /sdcard/lingtumap is usable and has
 * at least maxCacheSize bytes free, then shows a spinner. If lingtumap.apk is already on the card
 * and its versionName equals UpdateChecker.latestVersion, it installs that file. Otherwise it
 * calls UpdateChecker.startUpdateCheck. When updateFlag is 1, storage problems end the activity
 * instead of only showing a toast.
 */
package com.veltebex.lingtumap;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Message;
import android.os.StatFs;
import android.widget.Toast;

import java.io.File;

final class DownloadClickListener implements android.content.DialogInterface.OnClickListener 
{
	final UpdateMessageHandler handler;
	DownloadClickListener(UpdateMessageHandler updateMessageHandler)
	{
		handler = updateMessageHandler;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		// The directory is kept in a static field that ApkDownloadThread reads when it writes the
		// package.
		VeltebexHandmapActivity.storageDir = new File("/sdcard/lingtumap");
		// This fails only when the directory is missing and mkdir cannot create it.
		if (!VeltebexHandmapActivity.storageDir.exists() && !VeltebexHandmapActivity.storageDir.mkdir())
		{
			if (UpdateChecker.updateFlag == 1)
			{
				android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(handler.activity)
                .setTitle("提示")
                .setMessage("无法访问存储卡，请确认是否插入存储卡！")
            	.setPositiveButton("确定",new StorageErrorExitListener(DownloadClickListener.this)).
                create();
            	alertDialog.setOnKeyListener(new StorageErrorKeyListener(DownloadClickListener.this));
    			alertDialog.show();
			}
			else
			{
				Toast.makeText(handler.activity.getApplication().getApplicationContext(), "无法访问存储卡，请确认是否插入存储卡", Toast.LENGTH_LONG).show();
			}
        }
		else
		{
			StatFs statfs = new StatFs(VeltebexHandmapActivity.storageDir.getPath()); 
			long blockSize = statfs.getBlockSize();
	        //获取可供程序使用的Block的数量
	        long blockavailable = statfs.getAvailableBlocks();
	        // Free bytes are the available blocks times the block size; for example, 1000 blocks
	        // of 4096 bytes give 4096000.
	        long curfree = blockavailable * blockSize;
	        // 存储卡空间不足
	        if (curfree < VeltebexHandmapActivity.maxCacheSize)
	        {
	        	Toast.makeText(handler.activity.getApplication().getApplicationContext(), "存储卡空间不足", Toast.LENGTH_LONG).show();
	        	if (UpdateChecker.updateFlag == 1)
					handler.activity.finish();
	        }
	        else
	        {
	        	handler.activity.busyDialog = new ProgressDialog(handler.activity);    	
	 	    	handler.activity.busyDialog.setTitle("正在下载");   
	 	    	handler.activity.busyDialog.setMessage("请稍候...");    	
	 	    	handler.activity.busyDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);   
	 	    	// Back on the spinner ends the whole process only when updateFlag is 1, as handled
	 	    	// by ProcessExitKeyListener.
	 	    	handler.activity.busyDialog.setOnKeyListener(new ProcessExitKeyListener(DownloadClickListener.this));
	 	    	handler.activity.busyDialog.show();
	 	    	
	 	    	File fileTmp = new File(VeltebexHandmapActivity.storageDir, "lingtumap.apk");
	 	    	if (fileTmp.exists())
	 	    	{
	 	    		PackageManager pm = handler.activity.getPackageManager();
	 	    		String strPath = "/sdcard/lingtumap/lingtumap.apk";
	 	    		// getPackageArchiveInfo returns null when the file cannot be parsed as a
	 	    		// package, and reading versionName then throws the NullPointerException caught
	 	    		// below.
	 	    		PackageInfo packageInfo = pm.getPackageArchiveInfo(strPath, PackageManager.GET_ACTIVITIES);
	 	    		try {
	 	    			// 版本号相同，直接安装
	 	    			if (packageInfo.versionName.compareTo(UpdateChecker.latestVersion) != 0)
	 	    			{
	 	    				UpdateChecker.startUpdateCheck();
	 	    			}
	 	    			else
	 	    			{
	 	    				handler.activity.busyDialog.cancel();
	 	    				handler.activity.installUpdate();
	 	    			}
					} 
	 	    		catch (NullPointerException e) 
	 				{
	 	    			fileTmp.delete();
	 					if (handler.activity.busyDialog != null && handler.activity.busyDialog.isShowing())
	 					{
	 						handler.activity.busyDialog.dismiss();
	 					}
	 					Toast.makeText(handler.activity.getApplication().getApplicationContext(), "您卡上版本有误，请重新下载", Toast.LENGTH_LONG).show();
	 					Message msg = new Message();
	 					msg.what = 5000;
	 					handler.activity.handler.sendMessage(msg);
	 					e.printStackTrace();
					}
	 	    	}
	 	    	else
	 	    	{
	 	    		UpdateChecker.startUpdateCheck();
	 	    	}
	        }
		}
   }    		
}
