/*
 * Turns a downloaded bus-transfer XML file into a list of transfer plans for a BusRouteSearch.
 * parse reads the file once with a pull parser. Start tags copy attributes into the plan and the
 * segment being built. End tags commit them: a closing line appends the segment to the plan, and a
 * closing changeroute appends the plan to the result list. After each commit a fresh plan or
 * segment is made, seeded from the owning search's origin, destination and city. Callers run parse
 * first, then read getBusType and getRoutes.
 */
package com.veltebex.mapapi;

import android.util.Log;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

final class BusRouteParser {    
    /**
     * Tag names are matched ignoring case, so these mixed-case spellings also match tags cased
     * differently in the file.
     */
    final private String TAG_BUS = "bus";    
    final private String TAG_CHANGE_ROUTE = "changeroute";    
    final private String TAG_LINE = "line";
    final private String TAG_WALK = "walk";    
    final private String TAG_START_STOP = "startStop";    
    final private String TAG_END_STOP = "endStop";
    final private String TAG_START_GEO = "startGeo";    
    final private String TAG_END_GEO = "endGeo";    
    final private String TAG_END_TO_DES = "endToDes";
    
    private XmlPullParser parser;
    private String filePath = null;
    private FileInputStream inputStream = null;
    
    /**
     * Segment being filled from line, walk, startStop and endStop tags; walk and stop data read
     * before a line closes belong to the segment that close commits.
     */
    private BusRouteQuery currentSegment;
    /**
     * Plan being filled from changeroute and endToDes tags; its routes list collects committed
     * segments in file order.
     */
    private BusRouteSearch currentRoute;
    /**
     * Finished plans in file order; stays empty when the file is missing or the bus type is
     * non-zero.
     */
    private List routes;
    
    /**
     * Search whose origin, destination and city seed every new plan and segment.
     */
    final BusRouteSearch owner;
    
    /**
     * Value of the bus tag's type attribute; plans are read only while it is 0, and any other
     * value stops parse at once.
     */
    private int busType = 0;
    private int busCount = 0;
    /**
	 * 从一个路线文件中分析出所有换乘方案，包括多段换乘的详细数据。
	 * @param busroutesearch
	 * @param fileName
	 */
    public BusRouteParser(BusRouteSearch busroutesearch, String fileName)
    {
        filePath = null;
        inputStream = null;
        busType = 0;
        busCount = 0;
        owner = busroutesearch;
    	filePath = fileName;
    	routes =new ArrayList();
        // The first plan and segment are created here; parse makes later ones after each commit.
        currentRoute=new BusRouteSearch(busroutesearch.origin, busroutesearch.destination);
        currentSegment = new BusRouteQuery();
        currentSegment.city = busroutesearch.city;
    }
	
    /**
     * Returns 0 when the bus tag closes or its type is non-zero, and -1 when the file is absent,
     * any exception occurs, or the document ends without a closing bus tag; plans committed before
     * an error stay in routes.
     */
    public final int parse()
    {
    	int status;
    	try {
	        File in = new File(filePath);
	        
	        // A missing file returns -1 before any stream is opened, so the finally block has
	        // nothing to close.
	        if(!in.exists())
	        {
	        	return -1;
	        }
	        else
	        {
		        inputStream = new FileInputStream (filePath);   
		        
		        if (inputStream != null)
		        {
			         parser = Xml.newPullParser();
			         //设置文档解析器需要解析内容，inputStream为上边获取的文档流
			         parser.setInput(inputStream, "UTF-8"); 
	        	}
		        
		        //第一个事件不是标签，而是文档的开始的事件
        		int eventType = parser.getEventType();
        		// Stays -1 unless a closing bus tag is seen.
        		status = -1;
        	    while (eventType != XmlPullParser.END_DOCUMENT) {
        	      switch(eventType) 
        	      {
        	         case XmlPullParser.START_DOCUMENT:
        	            break;	
        	         case XmlPullParser.START_TAG:
        	            String name=parser.getName().toLowerCase();
        	         
        	            if(name.equalsIgnoreCase(TAG_BUS)) 
        	            {
        	            	// A non-zero type returns 0 with no plans read, and the caller tells
        	            	// this case apart through getBusType; a missing attribute makes
        	            	// Integer.parseInt throw, which the catch turns into -1.
        	            	this.busType = Integer.parseInt(parser.getAttributeValue(null, "type")); 	            		                	                		                
        	            	if( this.busType != 0 )
        	            		return 0;
        	            	this.busCount = Integer.parseInt(parser.getAttributeValue(null, "count")); 	            		                	                		                
        	            }
        	            else if(name.equalsIgnoreCase(TAG_CHANGE_ROUTE)) {
        	            	// Plan-level totals; for example times="1" gives a plan whose
        	            	// getRouteCount reports 2 segments.
        	            	currentRoute.transferCount = Integer.parseInt(parser.getAttributeValue(null, "times"));
        	            	currentRoute.weight = Integer.parseInt(parser.getAttributeValue(null, "weight"));
        	            	currentRoute.totalDistance = Integer.parseInt(parser.getAttributeValue(null, "distance"));
        	            }
        	            else if(name.equalsIgnoreCase(TAG_LINE)) {
        	            	currentSegment.routeId = Integer.parseInt(parser.getAttributeValue(null, "rid"));
        	            	// rsid is stored as routeType, which BusRouteQuery.fetch later sends
        	            	// as the first value of its id parameter.
        	            	currentSegment.routeType = Integer.parseInt(parser.getAttributeValue(null, "rsid"));
        	            	currentSegment.routeName = parser.getAttributeValue(null, "name");  //名称    	            		                	                		                
        	            	currentSegment.stopNum = Integer.parseInt(parser.getAttributeValue(null, "viaStopNum")); 
        	            	currentSegment.routeWeight = Integer.parseInt(parser.getAttributeValue(null, "viaDistance"));
        	            }
        	            else if(name.equalsIgnoreCase(TAG_WALK)) {
        	            	currentSegment.distance = Integer.parseInt(parser.getAttributeValue(null, "distance"));
        	            	currentSegment.direction = parser.getAttributeValue(null, "direction");
        	            }
        	            else if(name.equalsIgnoreCase(TAG_START_STOP)) { 
        	            	// The ssid and nodeNum values read here are among those fetch later
        	            	// sends to get the segment's detailed path; lo and la are parsed as
        	            	// float degrees.
        	            	currentSegment.startStopId = Integer.parseInt(parser.getAttributeValue(null, "sid"));
        	            	currentSegment.startStationId = Integer.parseInt(parser.getAttributeValue(null, "ssid"));
        	            	currentSegment.stationName = parser.getAttributeValue(null, "name");
        	            	currentSegment.startNodeNum = Integer.parseInt(parser.getAttributeValue(null, "nodeNum"));
        	            	currentSegment.originLon = Float.parseFloat(parser.getAttributeValue(null, "lo"));  
        	            	currentSegment.originLat = Float.parseFloat(parser.getAttributeValue(null, "la"));  
        	            }
        	            else if(name.equalsIgnoreCase(TAG_END_STOP))   {
        	            	currentSegment.endStopId = Integer.parseInt(parser.getAttributeValue(null, "sid"));
        	            	currentSegment.endStationId = Integer.parseInt(parser.getAttributeValue(null, "ssid"));
        	            	currentSegment.endName = parser.getAttributeValue(null, "name");
        	            	currentSegment.endNodeNum = Integer.parseInt(parser.getAttributeValue(null, "nodeNum"));      	            		                	                		                
        	            	currentSegment.destLon = Float.parseFloat(parser.getAttributeValue(null, "lo"));    
        	            	currentSegment.destLat = Float.parseFloat(parser.getAttributeValue(null, "la"));    
        	            }
        	            else if(name.equalsIgnoreCase(TAG_START_GEO))   { 
        	            }
        	            else if(name.equalsIgnoreCase(TAG_END_GEO))   {
        	            }
        	            else if(name.equalsIgnoreCase(TAG_END_TO_DES))   {
        	            	// The final walk to the destination belongs to the plan, not to any
        	            	// segment.
        	            	currentRoute.endWalkDistance = Integer.parseInt(parser.getAttributeValue(null, "distance"));
        	            	currentRoute.endWalkDirection = parser.getAttributeValue(null, "direction");
        	            }	                	                		                    	                                		                
        	         break;        	         
        	            
        	         case XmlPullParser.END_TAG:
        	            name = parser.getName().toLowerCase();
        	         
        	            if(name.equalsIgnoreCase(TAG_LINE)) {
        	            	// Replacing the segment after adding it means later tags cannot change
        	            	// one already stored in a plan.
        	            	currentRoute.routes.add(currentSegment);
        	            	currentSegment = new BusRouteQuery();
        	            	currentSegment.city = owner.city;
        	            }
        	            else if(name.equalsIgnoreCase(TAG_CHANGE_ROUTE)) {
        	            	// The plan is stored and replaced in the same way, so the next
        	            	// changeroute starts with an empty segment list.
        	            	routes.add(currentRoute);
        	            	currentRoute = new BusRouteSearch(owner.origin, owner.destination);
        	            }
        	            else if(name.equalsIgnoreCase(TAG_BUS)) {
        	            	// Only a closing bus tag marks the parse as complete.
        	            	status = 0;        	            	        	            	        	            	
        	            }
        	            	        	            
        	         break;
        	      }
        	      //如果xml没有结束，则导航到下一个开始节点
        	      eventType = parser.next();
        	    }
        	  
        	}
    	} catch (Exception e) {
            // Any exception, including NumberFormatException from a missing numeric attribute,
            // yields -1.
            Log.e("AndroidNews::PullFeedParser", e.getMessage(), e);
            status = -1;
        } finally {
            // Closing in finally also covers the early return for a non-zero bus type.
            try {
				if(inputStream != null)
					inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
        return status;	 	
   
    }
    
 	public final int getBusType() {
 		return this.busType;
 	}
 	
 	public final List getRoutes()
 	{
 		return this.routes;
 	}
}
