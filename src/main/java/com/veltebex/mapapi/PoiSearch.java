/*
 * Runs a keyword search against the local search service and pages through the results. The
 * constructor sends a one-result request to learn the total count, which getPageCount turns into
 * pages of ten. getPage downloads one page, and SearchResultParser appends its items to this
 * object's results field. Query strings are GBK-encoded, and then every '+' is replaced by %20.
 */
package com.veltebex.mapapi;

import android.os.Looper;
import android.widget.Toast;

import com.veltebex.lingtumap.download.HttpDownloader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索API。
 */
public final class PoiSearch{
	private static String SEARCH_URL = "http://mls.engine.mapservice.example/LocalSearch?LocalSearch3";
	private int resultCount = 0;
	private SearchCriteria criteria;
	private SearchCircle circle; 
	
	/**
	 * Replaced by a new list before each parse; SearchResultParser adds items to it through its
	 * owner reference, so it must be non-null before parse runs.
	 */
	ArrayList results = null;
	/**
	 * PoiSearchBuilder sets this after construction, so it is still null during the constructor's
	 * request.
	 */
	public MapActivity activity;
	
	/**
	 * A failed download leaves resultCount at 0 and results null.
	 */
	public PoiSearch(SearchCriteria criteria, SearchCircle circle) throws UnsupportedEncodingException
	{
		String host="";
		String xmlFile="/data/data/com.veltebex.lingtumap/search.xml";
		int ret;
		this.criteria = criteria;		
		this.circle = circle;
		StringBuffer SB = new StringBuffer();
		SB.append("&city=");
		SB.append(URLEncoder.encode(String.valueOf(this.criteria.getCity()),"GBK"));
		// Without a circle, no area or radius parameters are sent.
		if (this.circle != null)
		{
			SB.append("&area=POINT(");
			SB.append(String.valueOf(this.circle.center.getLongitudeE5()));
			SB.append("%20");
			SB.append(String.valueOf(this.circle.center.getLatitudeE5()));			
			SB.append(")");
			SB.append("&radius=");
			SB.append(String.valueOf(this.circle.radius));
		}
		
		SB.append("&words=");
		SB.append(URLEncoder.encode(String.valueOf(this.criteria.getKeyword()),"GBK"));
		SB.append("&class=");
		SB.append(URLEncoder.encode(String.valueOf(this.criteria.getCategory()),"GBK"));		
		SB.append("&showName=1");
		SB.append("&start=1");
		// The constructor reads only the total from this reply.
		SB.append("&pagecap=1");
		
    	String url = SB.toString();
    	url = encodeSpaces(url);
		
		host = SEARCH_URL + url;		
		
		ret = HttpDownloader.downloadToFile(host, xmlFile);
		if( ret != 0 ) {
			resultCount = 0;
			return;
		}
		
		results = new ArrayList();
		SearchResultParser parser = new SearchResultParser(this, xmlFile);
		// The parse return code is not checked; a reply without a res tag leaves total, and so
		// resultCount, at 0.
		parser.parse();
		
		//设定结果总条数
		resultCount = parser.total;
	}
	
    /**
	 * 将字符串中的"+"用%20表示
	 * 
	 * @param url  待编码的字符串
	 * @return 编码后的字符串
	 */
	private static String encodeSpaces(String url)
	{
		int i = 0;				
		String buffer = "";
		String revrt="";
		char c;
		
		// URLEncoder turns a space into '+' and a literal plus into %2B, so "a b" becomes "a+b"
		// and then "a%20b", while encoded plus signs are left alone.
		for (i=0; i<url.length(); i++)  
		{
			c = url.charAt(i);		
			 
			if(c == '+')   //URLEncoder把空格编码为"+"，改用%20表示
			{
				buffer = "%20";
				revrt = revrt + buffer;
			}
			else
			{
				revrt = revrt + url.charAt(i);
			}
		}
		
		return revrt;
	}
    
	
	
    public final int getPageCount()
    {
    	if(resultCount == 0)
    		//无结果的情况
    		return 0;
    	
    	// Ten results per page: 25 results give 24/10+1 = 3 pages, and 10 results give 1.
    	int iSize = (resultCount-1)/10;
    	
    	return iSize+1;
    }
    
    public final List getPage(int pageIndex) throws UnsupportedEncodingException
    {
    	// Pages are counted from 1; with 25 results the highest allowed index is 24/10+1 = 3, so 4
    	// returns null.
    	if(pageIndex>(resultCount-1)/10+1)
    		//超过页数
    		return null;
    	
    	String host="";
		String xmlFile="/data/data/com.veltebex.lingtumap/search.xml";
		int ret;
		StringBuffer SB = new StringBuffer();
		SB.append("&city=");
		SB.append(URLEncoder.encode(String.valueOf(this.criteria.getCity()),"GBK"));
		if (this.circle != null)
		{
			SB.append("&area=POINT(");
			SB.append(String.valueOf(this.circle.center.getLongitudeE5()));
			SB.append("%20");
			SB.append(String.valueOf(this.circle.center.getLatitudeE5()));			
			SB.append(")");
			SB.append("&radius=");
			SB.append(String.valueOf(this.circle.radius));
		}
		
		SB.append("&words=");
		SB.append(URLEncoder.encode(String.valueOf(this.criteria.getKeyword()),"GBK"));
		SB.append("&class=");
		SB.append(URLEncoder.encode(String.valueOf(this.criteria.getCategory()),"GBK"));		
		SB.append("&showName=1");
		// start takes the page index itself, not a result offset.
		SB.append("&start="+String.valueOf(pageIndex));
		SB.append("&pagecap=10");
		
    	String url = SB.toString();
    	url = encodeSpaces(url);
		
		host = SEARCH_URL + url;		
		
		ret = HttpDownloader.downloadToFile(host, xmlFile);
		if( ret != 0 ) {
			// a toast needs a looper: a background caller, such as the result list's next page, tells the user itself
			if (activity != null && Looper.myLooper() != null)
				Toast.makeText(activity,"数据连接中断，请确认您的网络", Toast.LENGTH_LONG).show();
			return null;
		}
		
		results = new ArrayList();
		SearchResultParser parser = new SearchResultParser(this, xmlFile);
		parser.parse();
    	
    	// owner is this object, so this is the same list now stored in results.
    	return parser.owner.results;

    }
}
