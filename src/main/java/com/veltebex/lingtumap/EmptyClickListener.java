/*
 * Click handler that does nothing, for dialog buttons that should only close their dialog; the
 * stored activity is not used.
 */
package com.veltebex.lingtumap;

import android.content.DialogInterface;

final class EmptyClickListener implements android.content.DialogInterface.OnClickListener {
	
	final VeltebexHandmapActivity activity;
	
	EmptyClickListener(VeltebexHandmapActivity veltebexHandmapActivity)
	{
		activity = veltebexHandmapActivity;
	}
	
	public void onClick(DialogInterface dialog, int which) 
	{
		// 不做任何操作
	}
}
