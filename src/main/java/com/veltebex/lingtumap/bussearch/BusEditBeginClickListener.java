/*
 * Start button handler: it titles the dialog for the start and saves the trimmed end field text to
 * the application's city-code slot, which the edit screen's onCreate reads back as the end name.
 * It then shows the choice dialog.
 */
package com.veltebex.lingtumap.bussearch;

import android.view.View;

import com.veltebex.lingtumap.VeltebexGlobalApplication;

final class BusEditBeginClickListener implements View.OnClickListener 
{
	final BusEditActivity activity;
	
	BusEditBeginClickListener(final BusEditActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) 
	{
		activity.dialogTitle = "选择起点";
		
		activity.endName = activity.endEdit.getText().toString().trim();
		if(activity.endName != null)
		{
			((VeltebexGlobalApplication)activity.getApplication()).setEndName(activity.endName);
		}
		
		BusEditActivity.showChoiceDialog(activity);
	}
}
