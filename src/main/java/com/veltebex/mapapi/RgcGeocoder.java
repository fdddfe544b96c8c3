/*
 * Turns a GeoPoint into an address line: reverseGeocode builds a query from the point's E5
 * longitude and latitude, fetches the reply as text and returns the address RgcXmlParser takes
 * from its msg element, or null when none is found.
 */
package com.veltebex.mapapi;

import com.veltebex.lingtumap.download.HttpDownloader;

/**
 * 逆向检索类，可以根据经纬度进行逆向检索
 */
public final class RgcGeocoder {

    /** URL基地址 */
    private String baseUrl;
    
    /** 
	 * 功能描述：构造函数
	 */
    public RgcGeocoder() {
		this.baseUrl = "http://rgc.geo-service.example/rgc?";
	}

    /** 
     * 功能描述：逆向检索
     * 
     * @param centPt 逆向检索中心点信息
     * @return String 检索结果信息
     */
	public final String reverseGeocode(GeoPoint centPt) {
		StringBuffer requestStr = new StringBuffer();
		requestStr.append("pos=" + centPt.getLongitudeE5() + "," + centPt.getLatitudeE5() + "&type=1");
		String totalSearchUrl = this.baseUrl + requestStr;
		String result = HttpDownloader.fetchText(totalSearchUrl);
		RgcXmlParser parser = new RgcXmlParser(this, result);
		parser.parse();
		return parser.address;
	}
}
