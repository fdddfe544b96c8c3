/*
 * Extracts an address from reverse-geocoding XML held in a string. parse ignores code elements;
 * for each msg element it keeps the text before the first comma as head and after the last comma
 * as tail, joining them as address, so the last msg element wins.
 */
package com.veltebex.mapapi;

import android.util.Log;
import android.util.Xml;

import java.io.FileInputStream;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

/**
 * XML 解析器，用于解析逆向检索返回的 XML 格式数据。
 */
final class RgcXmlParser {

	final private String codeTag;
	final private String msgTag;
	private FileInputStream inFs;
	private XmlPullParser pullPaser;
	public String address;
    public String head;
    public String tail;
    final RgcGeocoder owner;

    /** 
	 * 功能描述：构造函数
	 */
	public RgcXmlParser(RgcGeocoder geocoder, String xmlData) {
		this.codeTag = "code";
		this.msgTag = "msg";
		this.owner = geocoder;
		this.inFs = null;
		this.address = null;
		this.head = null;
		this.tail = null;
		try {
			// A null reply leaves pullPaser null, so parse fails inside its try and returns -1
			// with address still null.
			if (xmlData != null) {
				this.pullPaser = Xml.newPullParser();
				this.pullPaser.setInput(new StringReader(xmlData));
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
					if (name.equalsIgnoreCase(this.codeTag)) {
						
					} else if (name.equalsIgnoreCase(this.msgTag)) {
						String temp = pullPaser.nextText();
						int idx1 = temp.indexOf("，");
						int idx2 = temp.indexOf(",");
						// Text with no comma becomes both head and address, and tail stays null.
						if (idx2 == -1 && idx1 == -1) {
							this.head = temp;
							this.address = temp;
						} else {
							// 取第一个出现的逗号（全角或半角）之前的部分
							if (idx1 != -1 && (idx2 > idx1 || idx2 == -1)) {
								this.head = temp.substring(0, idx1);
							} else {
								this.head = temp.substring(0, idx2);
							}
							idx1 = temp.lastIndexOf("，");
							idx2 = temp.lastIndexOf(",");
							if (idx2 >= idx1) {
								this.tail = temp.substring(idx2 + 1);
							} else {
								this.tail = temp.substring(idx1 + 1);
							}
							// Middle parts are dropped: A，B,C gives head A, tail C and address
							// A,C, while A,B stays A,B.
							this.address = this.head + "," + this.tail;
						}
						// 0 means a msg element was read, but an exception later in the document
						// still resets the result to -1.
						tag = 0;
					}
					break;
				default:
					break;
				}
				eventType = this.pullPaser.next();
			}
		} catch (Exception e) {
			Log.e("AndroidNews::PullFeedParser", e.getMessage(), e);
			tag = -1;
		}
		return tag;
	}
}
