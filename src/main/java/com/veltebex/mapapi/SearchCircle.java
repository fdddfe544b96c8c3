/*
 * Search area, made of a center and a radius that the constructor always sets to 500.
 */
package com.veltebex.mapapi;

public final class SearchCircle {

	public SearchCircle(GeoPoint center) {
        this.radius = 500;
        this.center = center;
        radius = 500;
    }
	
    
    GeoPoint center;
    int radius;
}
