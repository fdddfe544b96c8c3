/*
 * Reads a bus route XML file and appends its stations and shape points to a BusRouteQuery. The
 * constructor opens the file and binds a pull parser only if the path exists; parse then walks the
 * events once, filling store.stepList and store.pathList in step from station elements and
 * store.points from point elements. parse returns 0 after the closing bus tag or when the bus type
 * is not 0, and -1 on any exception or if no closing bus tag was seen.
 */
package com.veltebex.mapapi;

import android.util.Log;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;

/**
 * XML 文件解析器，用于从手机存储器读取 XML 格式的公交信息，并生成 GeoPoint 列表。
 */
final class BusXmlParser {

	final private String busTag;
	final private String stationTag;
	final private String lineTag;
	final private String pointTag;
	private FileInputStream inFs;
	private XmlPullParser pullPaser;
	final BusRouteQuery store;
	private int mtype;
	private int busnum;
	
	/** 
	 * 功能描述：构造函数
	 */
	public BusXmlParser(BusRouteQuery points, String xmlData) {
		this.busTag = "bus";
		this.stationTag = "station";
		this.lineTag = "line";
		this.pointTag = "point";
		this.store = points;
		this.inFs = null;
		this.mtype = 0;
		this.busnum = 0;
		try {
			File file = new File(xmlData);
			// When the file is missing pullPaser stays null, so parse fails inside its try and
			// returns -1.
			if (file.exists()) {
				this.inFs = new FileInputStream(xmlData);
				if (this.inFs != null) {
					this.pullPaser = Xml.newPullParser();
					this.pullPaser.setInput(this.inFs, "UTF-8");
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** 
	 * 功能描述：解析数据
	 * 
	 * @return int 结果码（<0 表示解析错误）
	 */
	public final int parse() {
		int tag = -1;
		try {
			int eventType = this.pullPaser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String name = pullPaser.getName().toLowerCase();
					if (name.equalsIgnoreCase(this.busTag)) {
						// A missing or non-numeric type or count attribute throws here, which
						// parse turns into -1.
						this.mtype = Integer.parseInt(pullPaser.getAttributeValue(null, "type"));
						if (this.mtype == 0) {
							this.busnum = Integer.parseInt(pullPaser.getAttributeValue(null, "count"));
						} else {
							// Non-zero types stop at once with 0 and nothing is added; finally
							// still closes the stream.
							return 0;
						}
					} else if (name.equalsIgnoreCase(this.stationTag)) {
						String stationName = pullPaser.getAttributeValue(null, "name");

						float longti = Float.parseFloat(pullPaser.getAttributeValue(null, "lo"));
						float lati = Float.parseFloat(pullPaser.getAttributeValue(null, "la"));
						int sid = Integer.parseInt(pullPaser.getAttributeValue(null, "sid"));

						// Degrees are scaled by 100000 and truncated to int: lo 116.5 and la 39.25
						// give 11650000 and 3925000.
						int longti_e5 = (int) (longti * 100000);
						int lati_e5 = (int) (lati * 100000);
						GeoPoint gp = new GeoPoint(lati_e5, longti_e5);
						// Name and point are added together so stepList and pathList keep matching
						// indexes.
						this.store.stepList.add(stationName);
						this.store.pathList.add(gp);
					} else if (name.equalsIgnoreCase(this.pointTag)) {
						float longti = Float.parseFloat(pullPaser.getAttributeValue(null, "lo"));
						float lati = Float.parseFloat(pullPaser.getAttributeValue(null, "la"));
						
						int longti_e5 = (int) (longti * 100000);
						int lati_e5 = (int) (lati * 100000);
						GeoPoint gp = new GeoPoint(lati_e5, longti_e5);
						this.store.points.add(gp);
					} else if (name.equalsIgnoreCase(this.lineTag)) {
					}
					break;
				case XmlPullParser.END_TAG:
					String currentTag = pullPaser.getName().toLowerCase();
					if (currentTag.equalsIgnoreCase(this.lineTag) || currentTag.equalsIgnoreCase(this.stationTag)) {
					} else if (currentTag.equalsIgnoreCase(this.pointTag)) {
					} else if (currentTag.equalsIgnoreCase(this.busTag)) {
						tag = 0;
						//文档到头了
					}
					break;
				}
				eventType = this.pullPaser.next();
			}
		} catch (Exception e) {
			Log.e("AndroidNews::PullFeedParser", e.getMessage(), e);
			return -1;
		} finally {
			try {
				if (this.inFs != null)
					this.inFs.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return tag;
	}
}
