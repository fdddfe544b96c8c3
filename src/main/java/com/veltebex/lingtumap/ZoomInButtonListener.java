/*
 * Zoom-in button handler for levels 4 to 17: between those bounds it zooms in and enables both
 * buttons, at 17 it disables zoom-in and shows a short toast, and at 4 it zooms in and re-enables
 * zoom-out.
 */
package com.veltebex.lingtumap;

import android.view.View;
import android.widget.Toast;

/**
 * 放大按钮的监听器
 */
final class ZoomInButtonListener implements android.view.View.OnClickListener
{
    final VeltebexHandmapActivity activity;

    ZoomInButtonListener(VeltebexHandmapActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        // Zoom 10 takes this branch; a level outside 4 to 17 matches no branch and the click does
        // nothing.
        if(activity.mapView.mapState.zoom < 17 && activity.mapView.mapState.zoom > 4)
        {
            activity.mapController.zoomIn();
            activity.zoomOutButton.setEnabled(true);
            activity.zoomInButton.setEnabled(true);
        } else
        if(activity.mapView.mapState.zoom == 17)
        {
            activity.zoomInButton.setEnabled(false);
            // Duration 0 is Toast.LENGTH_SHORT.
            Toast.makeText(activity, "\u5DF2\u7ECF\u662F\u6700\u5927\u7EA7\u522B", 0).show();
            return;
        } else
        if(activity.mapView.mapState.zoom == 4)
        {
            activity.mapController.zoomIn();
            activity.zoomOutButton.setEnabled(true);
        }
    }
}
