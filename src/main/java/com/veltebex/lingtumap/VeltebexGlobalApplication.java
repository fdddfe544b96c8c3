/*
 * Holds app-wide state shared across activities: the current search results and paging, the route
 * list, start and end names and points, candidate points, the selected city, the location overlay
 * and the activity stack. Values are stored and returned as given, except that setResultIndex
 * wraps the index and resetSearch clears search paging. The activity stack reference stays null
 * until onCreate runs.
 */
package com.veltebex.lingtumap;

import android.app.Application;

import com.veltebex.mapapi.GeoPoint;
import com.veltebex.mapapi.PoiSearch;

import java.util.List;

public class VeltebexGlobalApplication extends Application {

	private String selectedCity;
	private TapOverlay myLocationOverlay;
	/**
	 * This is set to true here, but nothing in this class reads or changes it.
	 */
	private boolean firstLaunch = true;
	private int searchState;
	
	private List searchResults = null;
	private int resultIndex = 0;
	private int pageCount = 0;
	private int currentPage = 0;
	private PoiSearch poiSearch = null;
	private List routeList = null;
	private String startName = null;
	private String endName = null;
	private int selectedIndex = 0;
	private int stepIndex = 0;
	private List poiList = null;
	private GeoPoint startPoint = null, endPoint = null;	
	private List pointCandidates = null;
	private ActivityStack activityManager = null;
	

	public final ActivityStack getActivityManager() {
		return activityManager;
	}

	// wraps around at both ends of the result list
	public final void setResultIndex(int index) {
		if(index >= searchResults.size())
			resultIndex = 0;
		else if(index < 0)
			resultIndex = searchResults.size() - 1;
		else
			resultIndex = index;
	}

	public final void setStartPoint(GeoPoint point) {
		startPoint = point;
	}

	public final int getSearchState() {
		return searchState;
	}

	public final void setSearchState(int state) {
		searchState = state;
	}

	public final void setPoiSearch(PoiSearch ps) {
		poiSearch = ps;
	}

	public final void setMyLocationOverlay(TapOverlay overlay) {
		myLocationOverlay = overlay;
	}

	public final void setStartName(String name) {
		startName = name;
	}

	public final void setSearchResults(List results) {
		searchResults = results;
	}

	public final List getSearchResults() {
		return searchResults;
	}

	public final void setEndPoint(GeoPoint point) {
		endPoint = point;
	}

	public final void setEndName(String name) {
		endName = name;
	}
	
	public final void setRouteList(List list) {
		routeList = list;
	}
	
	public final void setPageCount(int count) {
		pageCount = count;
	}
	
	public final int getResultIndex() {
		return resultIndex;
	}
	
	public final void setCurrentPage(int page) {
		currentPage = page;
	}
	
	public final void setPoiList(List list) {
		poiList = list;
	}
	
	public final void setSelectedCity(String city) {
		selectedCity = city;
	}
		
	public final int getPageCount() {
		return pageCount;
	}
	
	public final void setPointCandidates(List list) {
		pointCandidates = list;
	}
	
	public final void setSelectedIndex(int index) {
		selectedIndex = index;
	}
	
	public final int getCurrentPage() {
		return currentPage;
	}
	
	public final void setStepIndex(int index) {
		stepIndex = index;
	}	
	
	public final PoiSearch getPoiSearch() {
		return poiSearch;
	}

	public final void resetSearch() {
		// The list is cleared in place, so any holder of the same list reference also sees it
		// empty afterward.
		if (searchResults != null)
			searchResults.clear();
		currentPage = 0;
		pageCount = 0;		
		// Dropping the PoiSearch together with the page counters leaves no paging state for a
		// later search to reuse.
		poiSearch = null;
	}
	
	public final List getRouteList() {
		return routeList;
	}

	public final String getStartName() {
		return startName;
	}

	public final String getEndName() {
		return endName;
	}
	
	public final int getSelectedIndex() {
		return selectedIndex;
	}
		
	public final int getStepIndex() {
		return stepIndex;
	}
	
	public final List getPoiList() {
		return poiList;
	}
	
	public final GeoPoint getStartPoint() {
		return startPoint;
	}
	
	public final GeoPoint getEndPoint() {
		return endPoint;
	}
	
	@Override
	public void onCreate() {			
		super.onCreate();
		// The singleton is fetched once at startup. getActivityManager returns null before this
		// line runs.
		activityManager = ActivityStack.getInstance();
	}

	public final TapOverlay getMyLocationOverlay() {
		return myLocationOverlay;
	}

	public final List getPointCandidates() {
		return pointCandidates;
	}

	public final String getSelectedCity() {
		return selectedCity;
	}

}
