/*
 * Reads a downloaded POI search reply and adds one OverlayItem per result to the owning
 * PoiSearch's results list. parse reads the XML with a pull parser and collects each result's id,
 * name, address, telephone, position, category and distance into fields. The closing tag of an rs
 * or r element turns them into an item and clears them for the next result. It also records the
 * total count, status code, error text and suggested words. Parsing stops at a closing result or r
 * tag, or at the end of the document.
 */
package com.veltebex.mapapi;

import android.util.Log;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

final class SearchResultParser
{
	/**
	 * Set to 1 when a center element starts; reset to 0 when center closes or when a res or r
	 * element starts.
	 */
	private int inCenter;  //是否处于center节点内
	private final String tagResult = "result";
	private final String tagCenter = "center";
	private final String tagRs = "rs";
	private final String tagLsid = "lsid";
	private final String tagName = "na";
	private final String tagGeo = "geo";
	private final String tagAdd = "add";
	private final String tagTel = "tel";
	private final String tagDis = "dis";
	private final String tagAdmin = "admin";
	private final String tagClass = "class";
	private final String tagWo = "wo";
	
	private final String tagRes = "res";
	private final String tagCode = "code";
	private final String tagError = "error";
	private final String tagMsg = "msg";
	private final String tagR = "r";
	
    private XmlPullParser parser;
	private FileInputStream inputStream = null;
	
	
	 /**
	  * Fields of the result being read; clearCurrent resets them after each item, so a tag missing
	  * from the next result leaves null or 0 rather than the previous value.
	  */
	 private String lsId = null;
	 private GeoPoint center = null;
	 private String name = null;
	 private String address = null;
	 private String category = null;
	 private String telephone = null;
	 private String extraInfo = null;
	 private String extraTag = null;
	 private int distance = 0;
	 private int resultError;
	 private int statusCode;
	 
	 private String errorText;

    private String filePath = "";
    
    /**
     * Total match count from the res tag's total attribute; PoiSearch reads it directly to size
     * its pages, and it stays 0 when no res tag appears.
     */
    public int total = 0;
    
    ArrayList points = new ArrayList();   
    /**
     * Values of wo tags, collected in file order across the whole reply.
     */
    ArrayList words = new ArrayList();
    
    /**
     * Its results list must already exist when parse runs, since items are added to it directly.
     */
    final PoiSearch owner;
    
    public SearchResultParser(PoiSearch poisearch, String fileName)
    {
        inCenter = 0;
        
        owner = poisearch;
    	filePath = fileName;
    }
    
    private void clearCurrent()
    {
    	 lsId = null;
    	 center = null;
    	 name = null;
    	 address = null;
    	 category = null;
    	 telephone = null;
    	 extraInfo = null;
    	 extraTag = null;
    	 distance = 0;
    }
    
    
    /** 
     * 分析xml格式的搜索结果数据。
     */
    public final int parse() {
    	// Returns 0 when a closing result or r tag is reached, 1 when the file does not exist, and
    	// -1 when the document ends without either tag or any exception occurs; items added before
    	// an error stay in the owner's list.
    	try {
	        File in = new File(filePath);
	        
	        if(!in.exists())
	        {
	        	return 1;
	        }
	        else
	        {
		        inputStream = new FileInputStream (filePath);   
		        
		        parser = Xml.newPullParser();
		        //设置文档解析器需要解析内容，inputStream为上边获取的文档流
		        parser.setInput(inputStream, "UTF-8"); 
		        
		        //第一个事件不是标签，而是文档的开始的事件
        		int eventType = parser.getEventType();
        		boolean bDone = false;
        	    // Stays -1 unless a closing result or r tag is met.
        	    int status = -1;
        	    while (eventType != XmlPullParser.END_DOCUMENT && !bDone) {
        	      switch(eventType) 
        	      {
        	         case XmlPullParser.START_DOCUMENT:
        	            break;	
        	         case XmlPullParser.START_TAG:
        	            String name=parser.getName().toLowerCase();
        	         
        	            if(name.equalsIgnoreCase(tagResult)) 
        	            {
        	            	 resultError = Integer.parseInt(parser.getAttributeValue(null, "error"));
        	            }
        	            else if (name.equalsIgnoreCase(tagCode))
        	            {
        	            	// nextText reads the element's text and leaves the parser on its end
        	            	// tag, so the next() at the end of the loop moves past the element.
        	            	statusCode = Integer.parseInt(parser.nextText());
        	            }
        	            else if (name.equalsIgnoreCase(tagError))
        	            {
        	            	errorText = parser.nextText();        	            	
        	            }
        	            else if (name.equalsIgnoreCase(tagCenter))
        	            {
        	            	inCenter = 1;
        	            }
        	            else if (name.equalsIgnoreCase(tagRes))
        	            {
        	            	total = Integer.parseInt(parser.getAttributeValue(null, "total"));
        	            	inCenter = 0;
        	            }
        	            else if (name.equalsIgnoreCase(tagR))
        	            {
        	            	inCenter = 0;
        	            }
        	            else if (name.equalsIgnoreCase(tagRs)) 
        	            {
        	            	
        	            }
        	            else if(name.equalsIgnoreCase(tagLsid)) {
        	            	lsId = parser.getAttributeValue(null, "v");  	            		                	                		                
        	            }
        	            else if(name.equalsIgnoreCase(tagName)) {
        	            	this.name = parser.getAttributeValue(null, "v");
        	            }
        	            else if(name.equalsIgnoreCase(tagAdd)) {
        	            	address = parser.getAttributeValue(null, "v");
        	            }
        	            else if(name.equalsIgnoreCase(tagMsg)) { //neglect
        	            }
        	            else if(name.equalsIgnoreCase(tagTel)) {    	            		                	                		                
        	            	telephone = parser.getAttributeValue(null, "v");
        	            }
        	            else if(name.equalsIgnoreCase(tagGeo)) {
        	            	// lo and la are integers passed to GeoPoint unchanged, latitude first,
        	            	// unlike the bus stop coordinates, which are scaled from float
        	            	// degrees.
        	            	int protected_x = Integer.parseInt(parser.getAttributeValue(null, "lo"));
        	            	int protected_y = Integer.parseInt(parser.getAttributeValue(null, "la"));
        	            	center = new GeoPoint(protected_y, protected_x);	
        	            	category= parser.getAttributeValue(null, "cla");
        	            }
        	            else if(name.equalsIgnoreCase(tagDis)) {
        	            	distance = Integer.parseInt(parser.getAttributeValue(null, "v")); 	            		                	                		                
        	            }
        	            else if(name.equalsIgnoreCase(tagAdmin)) {   //no used
        	            }
        	            else if(name.equalsIgnoreCase(tagClass)) {   //no used
        	            }
        	            else if(name.equalsIgnoreCase(tagWo)) {    	            		                	                		                
        	            	words.add(parser.getAttributeValue(null, "v"));
        	            }
        	            break;        	                      	                	                
        	            
        	         case XmlPullParser.END_TAG:
        	            name = parser.getName().toLowerCase();
        	         
        	            if(name.equalsIgnoreCase(tagResult)) {
        	            	bDone = true;
        	            	status = 0;
        	            }
        	            
        	            // Closing an r element adds its item and ends the loop at once, so parsing
        	            // stops after the first r result.
        	            if (name.equalsIgnoreCase(tagR))
        	            {
        	            	OverlayItem overItem = new OverlayItem(lsId, center, this.name, address);
        	            	overItem.setTelephone(telephone);
        	            	overItem.setDistance(distance);
        	            	overItem.setCategory(category);
        	            	owner.results.add(overItem);
    	            	
        	            	clearCurrent();
    	            	
        	            	bDone = true;
        	            	status = 0;
        	            }
        	            else if(name.equalsIgnoreCase(tagRs)) {
        	            	// On an end tag, getDepth gives the depth of the element being closed:
        	            	// in result, res, rs the rs closes at depth 3 and is added, while an
        	            	// rs nested one level deeper closes at depth 4 and is skipped.
        	            	if(parser.getDepth() < 4)    	            		                	                		                
        	            	{
            	            	OverlayItem overItem = new OverlayItem(lsId, center, this.name, address);
            	            	overItem.setTelephone(telephone);
            	            	overItem.setDistance(distance);
            	            	overItem.setCategory(category);
            	            	owner.results.add(overItem);
        	            		
            	            	clearCurrent();
        	            	}        	                  	                		                
        	            }
        	            else if (name.equalsIgnoreCase(tagCenter))
        	            {
        	            	inCenter = 0;
        	            }
        	            	        	            
        	         break;
        	      }
        	      //如果xml没有结束，则导航到下一个开始节点
        	      eventType = parser.next();
        	    }
        	    
        	    return status;
        	}
    	} catch (Exception e) {
            // Exceptions fall through to the final return of -1; the finally block closes the
            // stream on every path once it has been opened.
            Log.e("AndroidNews::PullFeedParser", e.getMessage(), e);
                        
        } finally {
            try {
				if(inputStream != null)
					inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
        // We failed to parse correctly
        return -1;
  }
}
