/*
 * End button handler: it titles the dialog for the end and saves the trimmed start field text to
 * the application's city-name slot, which the edit screen's onCreate reads back as the start name.
 * It then shows the choice dialog.
 */
package com.veltebex.lingtumap.bussearch;

import android.view.View;

import com.veltebex.lingtumap.VeltebexGlobalApplication;

final class BusEditEndClickListener implements View.OnClickListener 
{
	final BusEditActivity activity;
	
	BusEditEndClickListener(final BusEditActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) 
	{
		activity.dialogTitle = "选择终点";
		
		activity.startName = activity.beginEdit.getText().toString().trim();
		if(activity.startName != null)
		{
			((VeltebexGlobalApplication)activity.getApplication()).setStartName(activity.startName);
		}
		
		BusEditActivity.showChoiceDialog(activity);
	}
}
