/*
 * Collects the criteria, optional circle and activity for a PoiSearch. build runs the constructor,
 * which already sends the count request, so setCircle must be called before build.
 */
package com.veltebex.mapapi;

import java.io.UnsupportedEncodingException;

public final class PoiSearchBuilder {
	
	private SearchCriteria criteria = null;
	private SearchCircle circle = null;
	private MapActivity activity;
	
    public PoiSearchBuilder(MapActivity activity, SearchCriteria criteria) {
        this.criteria = criteria;
        this.activity = activity;
    }

    public final PoiSearch build() throws UnsupportedEncodingException {
        PoiSearch search = new PoiSearch(criteria, circle);
        search.activity = activity;
        return search;
    }
    
    public final void setCircle(SearchCircle circle) {
        this.circle = circle;
    }
  
}
