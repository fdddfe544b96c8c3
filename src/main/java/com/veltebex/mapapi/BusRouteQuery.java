/*
 * Holds one leg of a bus transfer plan as BusRouteParser fills it in, and exposes its names, stop
 * count, walking data and stop positions. Stop coordinates are kept as float degrees and converted
 * to a GeoPoint on each getter call. fetch asks the bus service for the leg's detailed path, using
 * ids read from the plan file, and passes the downloaded XML to BusXmlParser along with this
 * object to fill.
 */
package com.veltebex.mapapi;

import com.veltebex.lingtumap.download.HttpDownloader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 公交换乘分段数据。记载一段公交换乘的详细数据。
 */
public final class BusRouteQuery extends PointListHolder {
    
	private static String BUS_URL = "http://mbus.engine.mapservice.example/bus?";
	
    /**
     * 城市名称。
     */
    protected String city;
    
    protected String lineType = null;
    protected String lineId = null;
    protected String routeName = null; //路线的名称
    protected int routeId = 0;
    
    protected int routeType = 0;   //路线的类型
    protected int stopNum = 0;     //线路途径站点的个数
    protected int routeWeight = 0; //线路长度，表示权值
    
    protected int distance = 0;    //步行距离
    protected String direction = null; //方向
    
    protected int startStopId = 0;
    protected int startStationId = 0;   //上车站的station id
    protected String stationName = null;  //上车站的名称
    protected int startNodeNum = 0;
    protected float originLon = 0.0f;    //上车站的经度点
    protected float originLat = 0.0f;    //上车站的纬度点
    
    protected int endStopId = 0;         //下车站点  sid
    protected int endStationId = 0;
    protected String endName = null;   //下车站的名称
    protected int endNodeNum = 0;
    protected float destLon = 0.0f;    //下车站的经度点
    protected float destLat = 0.0f;    //下车站的纬度点
    
    /**
     * fetch clears these, together with points, before each detail parse.
     */
    protected List stepList = new ArrayList();
    protected List pathList = new ArrayList();
    
    public BusRouteQuery() {
		super();
		this.points = new ArrayList();		
	}     

	/**
     * 获取本次换乘方式（公交名称）。
     * @return
     */
    public final String getRouteName() {
        return routeName;
    }
    
    /**
     * 获取下车站名称。
     * @return
     */
    public final String getEndName() {
        return endName;
    }
    
    /**
     * 获取下车点。
     * @return
     */
    public final GeoPoint getDestPoint() {
    	// Degrees are scaled by 100000 and truncated toward zero, so 116.5 becomes 11650000;
    	// GeoPoint takes latitude first.
    	int protected_x = (int)(destLon * 100000);
    	int protected_y = (int)(destLat * 100000);
        return new GeoPoint(protected_y, protected_x);
    }
    
    /**
     * 获取上车站名称。
     * @return
     */
    public final String getStationName() {
        return stationName;
    }
    
    /**
     * 获取上车点。
     * @return
     */
    public final GeoPoint getOriginPoint() {
    	int protected_x = (int)(originLon * 100000);
    	int protected_y = (int)(originLat * 100000);
        return new GeoPoint(protected_y, protected_x);
    }
    
    /**
     * 获取站数。
     * @return
     */
    public final int getStopNum() {
        return stopNum;
    }
    
    /**
     * 获取步行距离。
     * @return
     */
    public final int getDistance() {
        return distance;
    }
    
    /**
     * 获取步行方向
     * @return
     */
    public final String getDirection() {
        return direction;
    }
    
	/**
	 * Returns the downloader's non-zero code if the download fails, otherwise BusXmlParser's
	 * result; throws if the GBK encoding is unavailable.
	 */
	public final int fetch() throws UnsupportedEncodingException {
		String host="";
		String xmlFile="/data/data/com.veltebex.lingtumap/busbcl.xml";
		int ret;
		StringBuffer SB = new StringBuffer();
		// String.valueOf turns a null city into the text "null" instead of throwing.
		SB.append("tp=bcl&cy=" + URLEncoder.encode(String.valueOf(this.city),"GBK") + "&id=");
		// The id parameter joins five values with commas in this order: route type, start station
		// id, start node number, end node number, end station id.
		SB.append(String.valueOf(this.routeType)+","+String.valueOf(this.startStationId)+","
		                   +String.valueOf(this.startNodeNum)+","+String.valueOf(this.endNodeNum)+","
		                   +String.valueOf(this.endStationId));

    	String url = SB.toString();
		
		host = BUS_URL+url;
		ret = HttpDownloader.downloadToFile(host, xmlFile);
		if( ret != 0 ) return ret;
		
		// Fresh lists are made before parsing so a repeated fetch does not add to the previous
		// result.
		this.points = new ArrayList();
		this.stepList = new ArrayList();
		this.pathList = new ArrayList();
    	BusXmlParser parser = new BusXmlParser(this, xmlFile);
		ret = parser.parse();
		return ret;
	}
}
