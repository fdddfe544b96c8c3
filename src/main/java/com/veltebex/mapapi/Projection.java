package com.veltebex.mapapi;

import android.graphics.Point;

/**
 * 坐标系转换类。该类提供物理屏幕坐标点（pixel）与地理坐标点（GeoPoint）的互相转换接口。
 */
public interface Projection {
	/**
	 * 将地理坐标点转换为物理屏幕坐标点。
	 * @param in 传入的地理坐标点GeoPoint格式
	 * @param out 传出的物理屏幕坐标点
	 * @return
	 */
	public Point toPixels(GeoPoint in, Point out);
	/**
	 * 将物理屏幕坐标点转换为地理坐标点。
	 * @param x 传入的物理屏幕坐标点x轴数值
	 * @param y 传入的物理屏幕坐标点y轴数值
	 * @return
	 */
	public GeoPoint fromPixels(int x, int y);
}
