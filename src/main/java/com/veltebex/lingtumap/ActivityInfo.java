/*
 * Holds an Activity together with an integer id and the ActivityStack that owns it; the id and
 * owner are fixed at construction, while activity stays package-writable.
 */
package com.veltebex.lingtumap;

import android.app.Activity;

final class ActivityInfo
{
    private int id;
    Activity activity;
    final ActivityStack owner;

    public ActivityInfo(ActivityStack activitystack, Activity activity1, int i)
    {
        super();
        owner = activitystack;
        activity = activity1;
        id = i;
    }

    public final Activity getActivity()
    {
        return activity;
    }

    public final int getId()
    {
        return id;
    }
}
