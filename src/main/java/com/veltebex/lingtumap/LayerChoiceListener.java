/*
 * Handles the layer choice dialog. Item 0 toggles high-res mode on mapView and shows a toast. Item
 * 1 reruns the stored keyword search when checked and clears overlays when unchecked. Every click,
 * for any index, then redraws the map and dismisses dialog 6000.
 */
package com.veltebex.lingtumap;

import android.content.DialogInterface;
import android.widget.Toast;

final class LayerChoiceListener implements
		DialogInterface.OnMultiChoiceClickListener {

	final VeltebexHandmapActivity activity;

	LayerChoiceListener(VeltebexHandmapActivity veltebexHandmapActivity)
    {
		activity = veltebexHandmapActivity;
    }
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        if(which == 0)
        {
            if(isChecked)
            {
                activity.mapView.setHighResEnabled(true);
                // A duration of 0 is the value of Toast.LENGTH_SHORT.
                Toast.makeText(activity.getApplicationContext(), "实时路况正在开启,请稍后...", 0).show();
            } else
            {
                activity.mapView.setHighResEnabled(false);
                Toast.makeText(activity.getApplicationContext(), "实时路况已关闭", 0).show();
            }
        } else
        if(which == 1)
        {
            if(isChecked)
            {
            	activity.searchKeyword(activity.searchKeyword);
            }
            else
            {
            	activity.clearOverlays();
            }
        }

        // postInvalidate requests a redraw so the changed layer state is drawn.
        activity.mapView.postInvalidate();
        activity.dismissDialog(6000);
    }

}
