/*
 * Runs on the main thread and dispatches on message.what. It covers search results (1000, 1001,
 * 1003), route redraw (1012), balloons for long press and current location (3501, 3502), and the
 * update flow (5000 to 5003). Worker threads set activity fields such as longPressItem or
 * myLocationItem before posting, so those fields are read when the message is handled, not when it
 * was sent. The update dialogs built here get listener classes that keep this handler to reach the
 * activity.
 */
package com.veltebex.lingtumap;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class UpdateMessageHandler extends Handler {

	final VeltebexHandmapActivity activity;
	/**
	 * These lists are reused across messages. The 3501 and 3502 branches clear and refill theirs,
	 * so each balloon overlay holds exactly one item.
	 */
	private List searchResults = new ArrayList();	
	private List longPressList = new ArrayList();	
	private List locationList = new ArrayList();	
	UpdateMessageHandler(VeltebexHandmapActivity activity) 
	{
		super();
        this.activity = activity;
    }

    public final void handleMessage(Message message)
    {
        if(message.what == 1000)
        {
            activity.searchProgressDialog.dismiss();
            Toast.makeText(activity.getApplicationContext(), activity.pendingKeyword, 0).show();
        } else
        if(message.what == 1003)
        {
        	try {
    			 // Takes the first page of poiSearch. If it is non-empty, the search, page 1,
    			 // index 0 and page count are stored on the application object before drawing, so
    			 // other screens read the same paging state.
    			 searchResults = activity.poiSearch.getPage(1);
    			 if (searchResults != null && searchResults.size() > 0)
    			 {
    				 ((VeltebexGlobalApplication) activity.getApplication()).setPoiSearch(activity.poiSearch);
    				 ((VeltebexGlobalApplication) activity.getApplication()).setCurrentPage(1);
    				 ((VeltebexGlobalApplication) activity.getApplication()).setSearchResults(searchResults);
    				 ((VeltebexGlobalApplication) activity.getApplication()).setResultIndex(0);
    				 ((VeltebexGlobalApplication) activity.getApplication()).setPageCount(activity.poiSearch.getPageCount());
    				 activity.showSearchOverlay(searchResults);
    			 }
    			 else
    			 {
    				// The no-result toast names the city and keyword only when searchKeyword is
    				// set.
    				if(activity.searchKeyword == null)
    				{
    					Toast.makeText(activity.getApplication().getApplicationContext(), "没有搜索到您需要的结果.", Toast.LENGTH_LONG).show();
    				}
    				else
    				{
    					Toast.makeText(activity.getApplication().getApplicationContext(),"未在"+activity.selectedCity+"找到有关" + activity.searchKeyword + "的结果",Toast.LENGTH_LONG).show();             
    				}
    			 }
    			 // The progress dialog is dismissed on both the result path and the IOException
    			 // path.
    			 activity.searchProgressDialog.dismiss();
    		} catch (IOException e) {
    			activity.searchProgressDialog.dismiss();
    			Toast.makeText(activity.getApplication().getApplicationContext(), "数据连接中断，请确认您的网络", Toast.LENGTH_LONG).show();			
    		}
        } else
        if(message.what == 1001)
        {
        	activity.searchProgressDialog.dismiss();
        	activity.mapView.invalidate();
        	Toast.makeText(activity.getApplication().getApplicationContext(), "数据连接中断，请确认您的网络", Toast.LENGTH_LONG).show(); 
        } else
        if(message.what == 1012)
        {
        	activity.mapView.invalidate();        	
        } else
        if(message.what == 3501)
        {
        	if (longPressList != null && longPressList.size() > 0)
        		longPressList.clear();
        	// The latest item is read from the activity at handling time, after the list was
        	// emptied.
        	longPressList.add(activity.longPressItem);
        	activity.showBalloonOverlay(longPressList);
        }
        else if (message.what == 3502)
        {
        	if (locationList != null && locationList.size() > 0)
        		locationList.clear();
        	locationList.add(activity.myLocationItem);
        	activity.showMyLocationBalloon(locationList);
        }
        else if(message.what == 5000)
        {
        	String strMsg;
        	// When updateFlag is 1, the prompt text changes, and both Cancel and Back finish the
        	// activity through ConditionalExitClickListener and ForcedExitKeyListener. Otherwise
        	// they only close the dialog.
        	if (UpdateChecker.updateFlag == 1)
        		strMsg = "当前版本无法继续使用，请点击“确定”进行更新，点击”取消“将退出应用！";
        	else
        		strMsg = "发现新版本，请更新！";
        	android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(activity)
            .setTitle("系统更新")
            .setMessage(strMsg)
        .	setPositiveButton("确定",new DownloadClickListener(UpdateMessageHandler.this)).
            setNegativeButton("取消", new ConditionalExitClickListener(UpdateMessageHandler.this)).
            create();
        	alertDialog.setOnKeyListener(new ForcedExitKeyListener(UpdateMessageHandler.this));
			alertDialog.show();
        }
        else if(message.what == 5001)
        {
        	// 完成下载，安装程序
        	activity.busyDialog.cancel();
			// Reached after ApkDownloadThread has flushed and closed the package file.
			activity.installUpdate();
        }
        else if(message.what == 5002)
        {
        	// busyDialog may be null or already closed, so it is checked before being dismissed.
        	if (activity.busyDialog != null && activity.busyDialog.isShowing())
        		activity.busyDialog.dismiss();
        	// 下载失败
        	if (UpdateChecker.updateFlag == 1)
        	{
        		// When updateFlag is 1, the failure dialog's button and Back key both finish the
        		// activity; otherwise only a toast is shown.
        		android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("下载更新失败，点击”确定“退出应用！")
            	.setPositiveButton("确定",new ExitClickListener(UpdateMessageHandler.this)).
                create();
            	alertDialog.setOnKeyListener(new ExitKeyListener(UpdateMessageHandler.this));
    			alertDialog.show();
        	}
        	else
        	{
        		Toast.makeText(activity.getApplication().getApplicationContext(), "下载更新失败，请重试", Toast.LENGTH_LONG).show();
        	}
        	
        }
        else if(message.what == 5003)
        {
        	// 已是最新版本
     		Toast.makeText(activity.getApplication().getApplicationContext(), "当前已经是最新版本，不需要更新", Toast.LENGTH_LONG).show();
        }
    }
}
