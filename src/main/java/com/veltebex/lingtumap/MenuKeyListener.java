/*
 * Closes the activity's popup menu when Menu is pressed while it is showing. It always returns
 * false, so the key still reaches other handlers.
 */
package com.veltebex.lingtumap;

import android.view.KeyEvent;
import android.view.View;

final class MenuKeyListener implements android.view.View.OnKeyListener {
	final VeltebexHandmapActivity activity;
	
  	MenuKeyListener(VeltebexHandmapActivity veltebexHandmapActivity)
    {
        activity = veltebexHandmapActivity;
    }
  	public boolean onKey(View v, int keyCode, KeyEvent event){
  		// 按菜单键时关闭弹出菜单
  		if(keyCode == KeyEvent.KEYCODE_MENU && activity.menuPopup.isShowing())
  			activity.menuPopup.dismiss();
  		return false;
  	}
  }
