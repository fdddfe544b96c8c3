/*
 * Base activity whose back press runs the default handling first and then drops the top record of
 * the shared activity stack.
 */
package com.veltebex.lingtumap;

import android.app.Activity;
import android.os.Bundle;

public class AbstractTemplateActivity extends Activity {	   

    @Override
	public void onBackPressed() {
    	super.onBackPressed();
    	((VeltebexGlobalApplication)this.getApplication()).getActivityManager().popActivity(this);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	    
}
