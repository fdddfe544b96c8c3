/*
 * Runs a bus transfer search between two points and returns the parsed plans. The same class also
 * holds each plan that BusRouteParser builds, with its segments, transfer count, total distance
 * and final walk. search downloads the result file, parses it, and records the file's bus type as
 * the status.
 */
package com.veltebex.mapapi;

import com.veltebex.lingtumap.download.HttpDownloader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 公交导航API。
 */
public final class BusRouteSearch {
	public static String BUS_URL="http://mbus.engine.mapservice.example/bus?";
	String endWalkDirection;
	GeoPoint origin;
	GeoPoint destination;
	int endWalkDistance;
	protected List routes;
	int transferCount;
	int weight;
	int totalDistance;      //公交总距离
	String city;
	/**
	 * Holds -100 until a search downloads successfully, then the parsed bus type.
	 */
	private int status = -100;
	
	public BusRouteSearch(GeoPoint start, GeoPoint end){
		origin = start;
		destination = end;
		routes = new ArrayList();
	}
	
	public final int getTotalDistance(){
		return this.totalDistance;
	}
	
	/**
	 * Valid indices run from 0 to transferCount; with one transfer, indices 0 and 1 return
	 * segments and 2 returns null.
	 */
	public final PointListHolder getRoute(int busNo) {
        if (busNo > transferCount)
            return null;
        else
            return (PointListHolder)routes.get(busNo);
    }
	
	public final List search(String city, GeoPoint start, GeoPoint end) throws UnsupportedEncodingException {
		String host="";
		String xmlFile="/data/data/com.veltebex.lingtumap/busbc.xml";
		int ret;
		this.origin = start;
		this.destination = end;
		this.city = city;
		StringBuffer SB = new StringBuffer();
		
		// E5 integers are divided by 100000.0, so 11650000 is sent as 116.5.
		String start_coord = "&slo="+Double.toString(start.getLongitudeE5()/100000.0)+
		              "&sla="+Double.toString(start.getLatitudeE5()/100000.0);
		String end_coord = "&elo="+Double.toString(end.getLongitudeE5()/100000.0)+
		                   "&ela="+Double.toString(end.getLatitudeE5()/100000.0);
		SB.append("tp=bc&cy=" + URLEncoder.encode(String.valueOf(city),"GBK") + start_coord + end_coord + "&mn=10&st=1");
		
    	String url = SB.toString();
		
		host = BUS_URL+url;
		ret = HttpDownloader.downloadToFile(host, xmlFile);
		// On a failed download null is returned and status keeps its previous value.
		if( ret != 0 ) return null;
		
    	BusRouteParser parser = new BusRouteParser(this, xmlFile);
		// The parse result code is not checked, so the returned list may be partial or empty.
		parser.parse();
		
		status = parser.getBusType();
		return parser.getRoutes();
	}

	public final GeoPoint getOrigin()
	{
		return origin;
	}

	public final int getRouteCount()
	{
		return transferCount + 1;
	}

	public final GeoPoint getDestination()
	{
		return destination;
	}
	
	public final int getEndWalkDistance(){
		return this.endWalkDistance;
	}
	
	public final String getEndWalkDirection(){
		return this.endWalkDirection;
	}
	
	public final int getStatus(){
		return status;
	}
}
