/*
 * Adapts a list of bus-stop maps for PoiOverlay: for each index it supplies the stop's GeoPoint, a
 * marker icon with its pixel size, and a popup view filled with three text fields. The first index
 * uses the start icon, the last index the end icon and any others the transfer icon, all decoded
 * from assets in the constructor. Clicking a popup view calls refresh on the Refreshable set
 * through setListener.
 */
package com.veltebex.mapapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.veltebex.lingtumap.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

/**
 * 类型定义、公交线路数据绑定（内部实现）
 */
public final class BusLineItems extends OverlayAdapter {

	/**
	 * Each element is a Map holding String values under textKeys and a GeoPoint under pointKey;
	 * the list size decides which index counts as last.
	 */
	private ArrayList items;
	private int layoutId;
	private LayoutInflater inflater;
	private String[] textKeys;
	private int textIds[];
	private String pointKey;
	private GeoPoint point = null;
	Refreshable listener;
	private Drawable startIcon = null;
	private Drawable endIcon = null;
	private Drawable transferIcon = null;
	MapActivity activity;
	private int startHeight;
	private int startWidth;
	private int endHeight;
	private int endWidth;
	private int transferHeight;
	private int transferWidth;

	public BusLineItems(MapActivity act, ArrayList items, String[] textKeys, int[] textIds, String pointKey) {
		this.items = items;
		this.activity = act;
		this.layoutId = R.layout.lt_buspopup;
		this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The arrays are copied, so later changes to the caller's arrays do not affect the views
		// built here.
		this.textKeys = new String[textKeys.length];
		this.textIds = new int[textIds.length];
		System.arraycopy(textKeys, 0, this.textKeys, 0, textKeys.length);
		System.arraycopy(textIds, 0, this.textIds, 0, textIds.length);
		this.pointKey = pointKey;
		// A missing asset is only logged: the icon stays null and its size 0, and PoiOverlay then
		// draws its balloon icon for that index instead.
		try (InputStream in = this.activity.getAssets().open("lt_bus_start.png")) {
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			this.startIcon = new BitmapDrawable(bitmap);
			this.startHeight = bitmap.getHeight();
			this.startWidth = bitmap.getWidth();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try (InputStream in = this.activity.getAssets().open("lt_bus_end.png")) {
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			this.endIcon = new BitmapDrawable(bitmap);
			this.endHeight = bitmap.getHeight();
			this.endWidth = bitmap.getWidth();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try (InputStream in = this.activity.getAssets().open("lt_bus_transferpoint.png")) {
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			this.transferIcon = new BitmapDrawable(bitmap);
			this.transferHeight = bitmap.getHeight();
			this.transferWidth = bitmap.getWidth();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final View getView(int index) {
		// Only the first three ids and keys are read, so both arrays need at least three entries;
		// a key absent from the map passes null to setText.
		View view = this.inflater.inflate(this.layoutId, null);
		TextView firstText = (TextView) view.findViewById(this.textIds[0]);
		TextView secondText = (TextView) view.findViewById(this.textIds[1]);
		TextView thirdText = (TextView) view.findViewById(this.textIds[2]);
		firstText.setText((String) ((Map) items.get(index)).get(this.textKeys[0]));
		secondText.setText((String) ((Map) items.get(index)).get(this.textKeys[1]));
		thirdText.setText((String) ((Map) items.get(index)).get(this.textKeys[2]));
		view.setOnClickListener(new BusStationClickListener(this));
		return view;
	}

	public final void setListener(Refreshable listener) {
		this.listener = listener;
	}

	@Override
	public final Drawable getDrawable(int index) {
		// With one item, index 0 is both first and last and gets the start icon; with three items,
		// indexes 0, 1 and 2 get start, transfer and end.
		return index == 0 ? startIcon : index == this.items.size() - 1 ? endIcon : transferIcon;
	}

	@Override
	public final int getIconWidth(int index) {
		return index == 0 ? startWidth : index == this.items.size() - 1 ? endWidth : transferWidth;
	}

	@Override
	public final int getIconHeight(int index) {
		return index == 0 ? startHeight : index == this.items.size() - 1 ? endHeight : transferHeight;
	}

	@Override
	public final GeoPoint getPoint(int i) {
		// The looked-up point is also kept in point, which each call overwrites.
		point = (GeoPoint) ((Map) items.get(i)).get(pointKey);
		return point;
	}

}
