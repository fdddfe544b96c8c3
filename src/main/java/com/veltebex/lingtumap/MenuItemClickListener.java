/*
 * Maps positions in the main menu list to actions on the map activity: search, bus route editing,
 * city selection, clearing overlays, update check, a dialog, the about box and help. Each handled
 * position runs its action and then dismisses menuPopup.
 */
package com.veltebex.lingtumap;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.veltebex.lingtumap.city.ProSelectActivity;

/**
 * 主菜单某项被点击的监听器
 */
final class MenuItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{
    final VeltebexHandmapActivity activity;

    MenuItemClickListener(VeltebexHandmapActivity lingtuhandmapactivity)
    {
        activity = lingtuhandmapactivity;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i1, long l1)
    {
        // The switch goes by list position, so reordering the menu adapter's items changes which
        // action each entry runs.
        switch(i1)
        {
        // Positions outside 0 to 7 return without dismissing the popup.
        default:
            return;

        case 0: // '\0'
            activity.searchMode = 1023;
            activity.openSearchHint();
            activity.menuPopup.dismiss();
            return;

        case 1: // '\001'

            // Opens bus editing with argument 0, the same call PointSelectClickListener makes
            // after storing a picked point.
            activity.startBusEdit(0);
            activity.menuPopup.dismiss();
            return;

        case 2: // '\002'
            Intent intent = new Intent(activity, ProSelectActivity.class);
            activity.startActivity(intent);
            activity.menuPopup.dismiss();
            return;

        case 3: // '\003'
            activity.clearOverlays();
            activity.menuPopup.dismiss();
            return;

        case 4: // '\004'
            // checkForUpdate is static and is given the activity explicitly.
            VeltebexHandmapActivity.checkForUpdate(activity);
            activity.menuPopup.dismiss();
            return;

        case 5: // '\005'
            activity.showDialog(6000);
            activity.menuPopup.dismiss();
            return;

        case 6: // '\006'
            activity.showAboutDialog();
            activity.menuPopup.dismiss();
            return;

        case 7: // '\007'
            Intent intent1 = new Intent(activity, HelpMenu.class);
            activity.startActivity(intent1);
            activity.menuPopup.dismiss();
            return;
        }
    }
}
