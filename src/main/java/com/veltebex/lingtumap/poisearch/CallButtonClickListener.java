/*
 * Opens the phone dialer with the point's number, without placing the call.
 */
package com.veltebex.lingtumap.poisearch;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class CallButtonClickListener
	implements android.view.View.OnClickListener
{

	public final void onClick(View view)
	{
		// The null check is repeated because the listener is attached even when onCreate disabled
		// the button; an empty number still reaches the dialer.
		if(activity.tel != null)
		{
			Intent intent = new Intent("android.intent.action.DIAL", Uri.parse((new StringBuilder()).append("tel:").append(activity.tel).toString()));
			System.out.println((new StringBuilder()).append("strTel=").append(activity.tel).toString());
			// The dialer starts in its own task.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		}
	}

	final SearchResultActivity activity;

	 CallButtonClickListener(SearchResultActivity activity)
	{
		super();
		this.activity = activity;
	}
}
