package com.veltebex.mapapi;

/**
 * 可被ConvexHullOverlay和PointOverlay使用的过滤器。
 * 当你设定过一个filter以后，只有被接受的点，才会被该覆盖物显示。
 */
public interface ItemFilter{
	/**
	 * 是否接受渲染。
	 * @param i 原覆盖物中点的索引号
	 * @return true 接受，false不接受
	 */
	public abstract boolean accept(int i);
}
