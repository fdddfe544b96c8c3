/*
 * Keeps at most one province group open. A tap on a closed group collapses the open one, then
 * expands and scrolls to the tapped one; a tap on the open group closes it.
 */
package com.veltebex.lingtumap.city;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * 父级监听
 */
final class GroupClickListener implements ExpandableListView.OnGroupClickListener {

	public final boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		if (activity.expandedGroup == -1) {
			activity.cityList.expandGroup(groupPosition);
			activity.cityList.setSelectedGroup(groupPosition);
			activity.expandedGroup = groupPosition;
		} else {
			if (activity.expandedGroup == groupPosition) // expanded
			{
				activity.cityList.collapseGroup(activity.expandedGroup);
				activity.expandedGroup = -1;

			} else {
				activity.cityList.collapseGroup(activity.expandedGroup);
				activity.cityList.expandGroup(groupPosition);
				activity.cityList.setSelectedGroup(groupPosition);
				activity.expandedGroup = groupPosition;
			}
		}
		// Returning true consumes the click, so the list's own expand/collapse does not undo the
		// state tracked in expandedGroup.
		return true;
	}

	GroupClickListener(ProSelectActivity activity) {
		this.activity = activity;
	}

	final ProSelectActivity activity; // 保存外部Activity类对象
}
