/*
 * Immutable holder for a POI search's keyword, category and city; PoiSearch GBK-encodes each one
 * and sends a null value as the text "null".
 */
package com.veltebex.mapapi;

public final class SearchCriteria {
	public SearchCriteria(String keyword, String category, String city) {
        this.keyword = null;
        this.city = null;
        this.category = null;
        this.keyword = keyword;
        this.city = city;
        this.category = category;
    }

	public final String getCategory() {
		return category;
	}
	public final String getKeyword() {
		return keyword;
	}

	public final String getCity() {
		return city;
	}
	
	private String keyword = null;
    private String city = null;
    private String category = null;
}
