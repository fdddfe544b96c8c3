/*
 * Feeds the category screen's expandable list from two lists owned by SearchActivity.
 * categoryNames gives one group row per name, and categoryItems holds, at the same index, that
 * group's list of child strings. Every row, group or child, is a freshly built TextView with the
 * same look, and ids are simply positions.
 */
package com.veltebex.lingtumap.poisearch;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;

public final class CategoryAdapter extends BaseExpandableListAdapter
{

	public CategoryAdapter(SearchActivity searchActivity, Activity activity)
	{
		super();
		this.searchActivity = searchActivity;
		this.activity = activity;
	}

	/**
	 * Builds a new view on every call instead of reusing a recycled one: full width, 49 pixels
	 * tall, 52 pixels of left padding, and opaque black text at size 20
	 * in scaled pixels.
	 */
	private TextView createItemView(String s)
	{
		//19:left|center_vertical
		//48:top
		//80:bottom
		android.widget.AbsListView.LayoutParams layoutparams = new android.widget.AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 49);
		TextView textview = new TextView(activity);
		textview.setLayoutParams(layoutparams);
		textview.setGravity(19);
		textview.setPadding(52, 0, 0, 0);//left, top, right, and bottom
		textview.setText(s);
		textview.setTextColor(Color.BLACK);
		textview.setTextSize(20F);

		return textview;
	}

	public final Object getChild(int i, int j)
	{
		return ((List)searchActivity.categoryItems.get(i)).get(j);
	}

	public final long getChildId(int i, int j)
	{
		return j;
	}

	public final View getChildView(int i, int j, boolean flag, View view, ViewGroup viewgroup)
	{
		return createItemView((String)((List)searchActivity.categoryItems.get(i)).get(j));
	}

	public final int getChildrenCount(int i)
	{
		return ((List)searchActivity.categoryItems.get(i)).size();
	}

	public final Object getGroup(int i)
	{
		return searchActivity.categoryNames.get(i);
	}

	public final int getGroupCount()
	{
		return searchActivity.categoryNames.size();
	}

	public final long getGroupId(int i)
	{
		return i;
	}

	public final View getGroupView(int i, boolean flag, View view, ViewGroup viewgroup)
	{
		return createItemView((String)searchActivity.categoryNames.get(i));
	}

	public final boolean hasStableIds()
	{
		return false;
	}

	/**
	 * Every child is selectable, which lets child clicks be reported to the list's child-click
	 * listener.
	 */
	public final boolean isChildSelectable(int i, int j)
	{
		return true;
	}

	final SearchActivity searchActivity;
	Activity activity;
}
