/*
 * Reads the city list XML in one pass and flattens all city elements into one list. Each province,
 * or the direct-controlled-city group, is recorded as an entry whose firstChild and lastChild
 * bound its cities in that list. One working CityInfo per level is filled from start-tag
 * attributes, copied into its list at the matching end tag, then reset for reuse. Call parseXml
 * once before reading getProvinces or getCities.
 */
package com.veltebex.lingtumap.city;

import android.content.res.XmlResourceParser;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

/**
* 解析省级城市xml文件
*/
public final class CityXmlParser
{
	private XmlResourceParser parser; // xml解析器

	private ArrayList provinces; //保存省级的集合
	private ArrayList cities; //保存城市的集合
	private CityInfo currentProvince;
	private CityInfo currentCity;

	private final String tagPlace = "place";
	private final String tagProvince = "province";
	private final String tagCity = "city";
	private final String tagDirectCity = "directcity";
	
	public CityXmlParser(XmlResourceParser xmlResourceParser)
	{
		this.parser = xmlResourceParser;
		try
		{
			this.provinces = new ArrayList();
			this.cities = new ArrayList();
			currentProvince = new CityInfo ();
			currentCity = new CityInfo ();
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}
	
	public final int parseXml()
	{
		// Stays -1 unless a closing place tag is reached, so a document that ends without one, or
		// any exception, reports failure.
		int result = -1;

		try
		{
			int eventType = this.parser.getEventType();
			boolean done = false;	//全局停止标志
			String nodeTxt;			//存放当前字符串值
			while (eventType != XmlPullParser.END_DOCUMENT && !done)
			{
				switch (eventType)
				{
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
					{
						nodeTxt = this.parser.getName().toLowerCase();
						if (nodeTxt.equalsIgnoreCase(tagProvince))	//省级节点
						{
							currentProvince.name = this.parser.getAttributeValue(null, "name");
							currentProvince.type = this.parser.getAttributeValue(null, "type");
							
							nodeTxt = this.parser.getAttributeValue(null, "lng");
							// Missing coordinate attributes are skipped. A non-numeric one throws
							// NumberFormatException, which ends parsing with -1.
							if(nodeTxt != null)
								currentProvince.lng = Integer.parseInt(nodeTxt);
							
							nodeTxt = this.parser.getAttributeValue(null, "lat");
							if(nodeTxt != null)
								currentProvince.lat = Integer.parseInt(nodeTxt);
							// The province's cities start at the next free index. For example,
							// with 12 cities already stored, a province holding 3 gets firstChild
							// 12 and, at its end tag, lastChild 14.
							currentProvince.firstChild = cities.size();
						}
						else if (nodeTxt.equalsIgnoreCase(tagCity))	//城市节点
						{
							currentCity.name = this.parser.getAttributeValue(null, "name");
							currentCity.type = this.parser.getAttributeValue(null, "type");
							currentCity.abbr = this.parser.getAttributeValue(null, "JC");
							currentCity.pinyin = this.parser.getAttributeValue(null, "py").toLowerCase();
							nodeTxt = this.parser.getAttributeValue(null, "lng");
							if(nodeTxt != null)
								currentCity.lng = Integer.parseInt(nodeTxt);
							nodeTxt = this.parser.getAttributeValue(null, "lat");
							if(nodeTxt != null)
								currentCity.lat = Integer.parseInt(nodeTxt);
							nodeTxt = this.parser.getAttributeValue(null, "minX");
							if(nodeTxt != null)
								currentCity.minX = Integer.parseInt(nodeTxt);
							nodeTxt = this.parser.getAttributeValue(null, "minY");
							if(nodeTxt != null)
								currentCity.minY = Integer.parseInt(nodeTxt);
							nodeTxt = this.parser.getAttributeValue(null, "maxX");
							if(nodeTxt != null)
								currentCity.maxX = Integer.parseInt(nodeTxt);
							nodeTxt = this.parser.getAttributeValue(null, "maxY");
							if(nodeTxt != null)
								currentCity.maxY = Integer.parseInt(nodeTxt);
						}
						else if (nodeTxt.equalsIgnoreCase(tagDirectCity))//直辖市节点
						{
							// Direct-controlled cities are grouped under a synthetic group named
							// 直辖市, with no type or coordinates read from the tag.
							currentProvince.name = "直辖市";
							currentProvince.firstChild = cities.size();
						}
						break;
					}
					
					case XmlPullParser.END_TAG:	//当节点元素结束时...
					{
						nodeTxt = this.parser.getName();
						if (nodeTxt.equalsIgnoreCase(tagPlace))
						{
							// The closing place tag ends the loop at once and is the only way to
							// return 0.
							done = true;
							result = 0;
						}
						else if (nodeTxt.equalsIgnoreCase(tagProvince))
						{
							// For a province with no cities, lastChild becomes firstChild - 1,
							// which ProSelectActivity treats as an empty group.
							currentProvince.lastChild = cities.size() - 1;
							// A copy is stored because currentProvince is reset and refilled for
							// the next province.
							provinces.add(new CityInfo(currentProvince));
							currentProvince.reset();
						}
						else if (nodeTxt.equalsIgnoreCase(tagDirectCity))
						{
							currentProvince.lastChild = cities.size() - 1;
							provinces.add(new CityInfo(currentProvince));
							currentProvince.reset();
						}
						else if (nodeTxt.equalsIgnoreCase(tagCity))
						{
							cities.add(new CityInfo(currentCity));
							currentCity.reset();
						}
						break;
					}
				}
				eventType = this.parser.next();
			}
		}
		catch (Exception e)
		{
			Log.e("AndroidNews::PullFeedParser", e.getMessage(), e);
			return -1;
		}
		return result;
	}

	public final ArrayList getProvinces()
	{
		return provinces;
	}

	public final ArrayList getCities()
	{
		return cities;
	}
}
