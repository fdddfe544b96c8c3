package com.veltebex.mapapi;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 地图视图覆盖物参数类，定义了覆盖物对齐方式，在地图视图中地理位置，坐标偏移量
 */
public class MapView$LayoutParams extends android.view.ViewGroup.LayoutParams {

	/**
	 * 覆盖物对齐方式 
	 * 
	 */
	public int alignment = 5008;

	/** The mode. */
	public int mode = 5100;

	/** The geographic position. */
	public GeoPoint point = null;

	/** The horizontal pixel offset. */
	public int offsetX = 0;

	/** The vertical pixel offset. */
	public int offsetY = 0;

	/**
	 * Instantiates a new map view$ layout params.
	 * 
	 * @param width
	 *            the width
	 * @param height
	 *            the height
	 * @param point
	 *            the point
	 * @param offsetY
	 *            the vertical pixel offset
	 */
	public MapView$LayoutParams(int width, int height, GeoPoint point, int offsetY) {
		super(width, height);
		this.point = point;
		this.offsetX = 0;
		this.offsetY = offsetY;

		this.alignment = 5008;
	}

	/**
	 * Instantiates a new map view$ layout params.
	 * 
	 * @param c
	 *            the context
	 * @param attrs
	 *            the attrs
	 */
	public MapView$LayoutParams(Context c, AttributeSet attrs) {
		super(c, attrs);
	}
}
