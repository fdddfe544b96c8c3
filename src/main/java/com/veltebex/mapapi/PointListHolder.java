package com.veltebex.mapapi;

import java.util.List;

/**
 * 本类是一个可继承的POI信息点数据类，所有点以GeoPoint形式存储在points内。
 */
public class PointListHolder {

	/** 点列表 **/
	protected List points;

	/** 
	 * 功能描述：取得点列表
	 * 
	 * @return List 点列表
	 */
	final public List getPoints() {
		return this.points;
	}
}
