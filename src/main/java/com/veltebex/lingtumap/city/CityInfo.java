/*
 * Plain holder for one province or city row. The copy constructor copies every field. reset
 * returns every field to the value a new instance has.
 */
package com.veltebex.lingtumap.city;

/**
 * 城市列表中的一个省或城市（经纬度单位为1e-5度）
 */
final class CityInfo
{
	String name;
	String type;
	String abbr;	//简称，用于联想输入
	String pinyin;
	int lng, lat, minX, minY, maxX, maxY;
	/**
	 * Paired with lastChild; -1 in both means there is no child range.
	 */
	int firstChild = -1;	//省内第一个城市在城市集合中的序号
	int lastChild = -1;

	CityInfo()
	{
	}

	CityInfo(CityInfo info)
	{
		name = info.name;
		type = info.type;
		abbr = info.abbr;
		pinyin = info.pinyin;
		lng = info.lng;
		lat = info.lat;
		minX = info.minX;
		minY = info.minY;
		maxX = info.maxX;
		maxY = info.maxY;
		firstChild = info.firstChild;
		lastChild = info.lastChild;
	}

	void reset()
	{
		name = type = abbr = pinyin = null;
		lng = lat = minX = minY = maxX = maxY = 0;
		firstChild = lastChild = -1;
	}
}
