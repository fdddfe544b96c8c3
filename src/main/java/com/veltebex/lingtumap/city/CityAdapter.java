/*
 * Backs the search box's drop-down. It shows the current items list as single-line text rows and
 * hands out a CityFilter, which replaces that list with the matches for what the user types. The
 * filter keeps the unfiltered names in allItems and pairs each with the entry at the same index in
 * pinyins, so both lists given to the constructor must stay in step.
 */
package com.veltebex.lingtumap.city;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市搜索自动提示adapter
 */
public final class CityAdapter extends BaseAdapter implements Filterable
{

	private LayoutInflater inflater;
	final Object lock = new Object(); // 封装一个object容易使线程同步化。
	/**
	 * Rows currently shown. getCount and getItem read it, and CityFilter.publishResults swaps in a
	 * new list.
	 */
	List items;
	List pinyins;
	/**
	 * Null until the first filter run copies items into it. After that it is the full list every
	 * search starts from.
	 */
	ArrayList allItems;
	private CityFilter cityFilter;
	private int dropDownResource;
	private int resource;
	private int textViewId = 0;
	private boolean dataChanged = true;
	private Context context;

	public CityAdapter(Context context, List items, List pinyins)
	{
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dropDownResource = android.R.layout.simple_dropdown_item_1line;
		resource = android.R.layout.simple_dropdown_item_1line;
		this.items = items;
		this.pinyins = pinyins;
		textViewId = 0;
	};

	private View createViewFromResource(int position, View convertView,
			ViewGroup parent, int resource)
	{
		View view;
		TextView text;

		if (convertView == null)
		{
			view = inflater.inflate(resource, parent, false);
		}
		else
		{
			view = convertView;
		}

		try
		{
			// textViewId is 0 from the constructor, so the inflated row itself must be a TextView,
			// which holds for the platform one-line drop-down layout.
			if (textViewId == 0)
			{
				// If no custom field is assigned, assume the whole resource is
				// a TextView
				text = (TextView) view;
			}
			else
			{
				// Otherwise, find the TextView field within the layout
				text = (TextView) view.findViewById(textViewId);
			}
		}
		catch (ClassCastException e)
		{
			Log.e("ArrayAdapter",
					"You must supply a resource ID for a TextView");
			throw new IllegalStateException(
					"ArrayAdapter requires the resource ID to be a TextView", e);
		}

		text.setText(getItem(position).toString());

		return view;
	}

	public final int getCount()
	{
		return items.size();
	}

	public final View getDropDownView(int position, View convertView,
			ViewGroup parent)
	{
		return createViewFromResource(position, convertView, parent,
				dropDownResource);
	}

	public final Filter getFilter()
	{
		// Created lazily and reused, so every call returns the same filter, which shares allItems
		// with this adapter.
		if (cityFilter == null)
			cityFilter = new CityFilter(this);
		return cityFilter;
	}

	public final Object getItem(int position)
	{
		return items.get(position);
	}

	public final long getItemId(int position)
	{
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent)
	{
		return createViewFromResource(position, convertView, parent, resource);
	}

	public final void notifyDataSetChanged()
	{
		super.notifyDataSetChanged();
		dataChanged = true;
	}
}
