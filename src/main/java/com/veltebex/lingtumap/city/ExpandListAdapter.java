/*
 * Expandable province list adapter that maps each group's and child's NAME entry onto the text
 * views the caller gives. It uses one layout for both collapsed and expanded groups and one for
 * all children. It also stores a selected group and child position, which setSelectedPosition sets
 * and (-1, -1) clears.
 */
package com.veltebex.lingtumap.city;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleExpandableListAdapter;

import com.veltebex.lingtumap.R;

import java.util.List;

/**
 * 城市展开listview父目录adpater
 */
public final class ExpandListAdapter    extends SimpleExpandableListAdapter
{

	public ExpandListAdapter(Context context, List groupData, String groupFrom[], 
								int groupTo[], List childData, String childFrom[], int childTo[])
	{
		super(context, groupData, 
				R.layout.lt_expandlistitem, R.layout.lt_expandlistitem, 
				groupFrom, groupTo,
				childData, 
				R.layout.lt_expandlistitem_child, R.layout.lt_expandlistitem_child,
				childFrom, childTo);
		inflater = LayoutInflater.from(context);
	}

	public final void setSelectedPosition(int groupPos, int childPos)
	{
		selectedGroupPos = groupPos;
		selectedChildPos = childPos;
	}

	public final View getChildView(int groupPos, int childPos, boolean isLastChild, View convertView, ViewGroup parent)
	{
		// Child rows are built by the superclass unchanged.
		return super.getChildView(groupPos, childPos, isLastChild, convertView, parent);
	}

	private int selectedGroupPos = -1;
	private int selectedChildPos = -1;
	private LayoutInflater inflater;

}
