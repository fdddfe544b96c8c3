/*
 * Zoom-out button handler mirroring the zoom-in one: between levels 4 and 17 it zooms out and
 * enables both buttons, at 17 it zooms out and re-enables zoom-in, and at 4 it disables zoom-out
 * and shows a short toast.
 */
package com.veltebex.lingtumap;

import android.view.View;
import android.widget.Toast;

/**
 * 缩小按钮的监听器
 */
final class ZoomOutButtonListener implements android.view.View.OnClickListener
{
    final VeltebexHandmapActivity activity;

    ZoomOutButtonListener(VeltebexHandmapActivity lingtuhandmapactivity)
    {
        activity = lingtuhandmapactivity;
    }

    @Override
    public final void onClick(View view)
    {
        // Zoom 10 takes this branch; levels outside 4 to 17 fall through to the final return
        // without any change.
        if(activity.mapView.mapState.zoom > 4 && activity.mapView.mapState.zoom < 17)
        {
            activity.mapController.zoomOut();
            activity.zoomOutButton.setEnabled(true);
            activity.zoomInButton.setEnabled(true);
            return;
        }
        if(activity.mapView.mapState.zoom == 17)
        {
            activity.mapController.zoomOut();
            activity.zoomInButton.setEnabled(true);
            return;
        }
        if(activity.mapView.mapState.zoom == 4)
        {
            activity.zoomOutButton.setEnabled(false);
            // Duration 0 is Toast.LENGTH_SHORT; the button stays disabled until the zoom-in
            // handler re-enables it.
            Toast.makeText(activity, "\u5DF2\u7ECF\u662F\u6700\u5C0F\u7EA7\u522B", 0).show();
            return;
        } else
        {
            return;
        }
    }
}
