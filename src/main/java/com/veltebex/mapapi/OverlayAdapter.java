package com.veltebex.mapapi;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * 该类示例用来生成覆盖物集合中各个覆盖物的图标和覆盖物的位置。该类只适用于生成Marker覆盖物及相关Marker覆盖物。
 */
public abstract class OverlayAdapter{
	
	/**
	 * 根据相应覆盖物的索引号，返回相应的覆盖物图标。
	 * @param index 覆盖物索引号
	 * @return
	 */
	public abstract Drawable getDrawable(int index);
	/**
	 * 根据相应覆盖物的索引号，返回相应的覆盖物图标宽度。
	 * @param index 覆盖物索引号
	 * @return
	 */
	public abstract int getIconWidth(int index);
	/**
	 * 根据相应覆盖物的索引号，返回相应的覆盖物图标高度。
	 * @param index 覆盖物索引号
	 * @return
	 */
	public abstract int getIconHeight(int index);
	/**
	 * 获取覆盖物集合中覆盖物的数目。
	 * @return
	 */
	public abstract int getCount();
	/**
	 * 根据相应覆盖物的索引号，返回相应的覆盖物位置点。
	 * @param index 覆盖物索引号
	 * @return
	 */
	public abstract GeoPoint getPoint(int index);
	/**
	 * 根据相应覆盖物的索引号，返回相应的覆盖物View显示模式。
	 * @param i
	 * @return
	 */
	public abstract View getView(int i);
}
