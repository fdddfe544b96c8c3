/*
 * Receives search results as message codes on the UI thread, always dismissing a showing spinner
 * first. It then either shows a toast or moves on: 1010 opens the plan list, and 1006 and 1007
 * send the start or end result to the map through returnWithResult(10) or (11).
 */
package com.veltebex.lingtumap.bussearch;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class BusEditHandler extends Handler
{	
	final BusEditActivity activity;

	BusEditHandler(BusEditActivity activity) 
	{
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		if(activity.progressDialog.isShowing())
		{
			activity.progressDialog.dismiss();
		}
		if (msg.what == 1000) {
			Toast.makeText(activity.getApplication().getApplicationContext(),"公交搜索联网失败，请确认您的网络",
					Toast.LENGTH_LONG).show();
		} 
		else if (msg.what == 1010) {
			activity.proceedToStep(0);
		}
		else if (msg.what == 1011) 
		{
			// The failure detail comes from the activity's errorCode. -38 and -39 name the missing
			// start or end, and -66 an unsupported city. An errorCode of -42, or a searchType of
			// -18, gets the walk suggestion.
			if(activity.errorCode == -38)
			{
				Toast.makeText(activity.getApplication().getApplicationContext(),"没有找到对应的起点",
						Toast.LENGTH_LONG).show();
			}
			else if(activity.errorCode == -39)
			{
				Toast.makeText(activity.getApplication().getApplicationContext(),"没有找到对应的终点",
						Toast.LENGTH_LONG).show();
			}
			else if(activity.errorCode != -42 && activity.searchType != -18)
			{
				if(activity.errorCode == -66)
				{
					Toast.makeText(activity.getApplication().getApplicationContext(),"当前城市不支持公交路线规划",
							Toast.LENGTH_LONG).show();
				}
				else
				{
					Toast.makeText(activity.getApplication().getApplicationContext(),"未找到合适的公交路线",
							Toast.LENGTH_LONG).show();
				}
			}
			else
			{
				Toast.makeText(activity.getApplication().getApplicationContext(),"终点距离起点很近，建议步行前往",
						Toast.LENGTH_LONG).show();
			}
		}
		else if(msg.what == 1006)
		{
			activity.returnWithResult(10);
		}
		else if(msg.what == 1008)
		{
			Toast.makeText(activity.getApplication().getApplicationContext(),"没有搜索到对应的起点，请重新输入关键字",
					Toast.LENGTH_LONG).show();
		}
		else if(msg.what == 1007)
		{
			activity.returnWithResult(11);
		}
		else if(msg.what == 1009)
		{
			Toast.makeText(activity.getApplication().getApplicationContext(),"没有搜索到对应的终点，请重新输入关键字",
					Toast.LENGTH_LONG).show();
		}
	}
}
