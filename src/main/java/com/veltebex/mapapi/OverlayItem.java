/*
 * Map item that also carries an id, a level, a category and further text fields, with equality
 * based on the id. It keeps the constructor's title and description as name and description.
 */
package com.veltebex.mapapi;

public final class OverlayItem extends OverlayItemBase {
	private String id = null;
	private String name;
	private String address = null;
	private String category = null;
	private String description;
	private String tag = null;
	private int level = 0;
	private GeoPoint location;

	public OverlayItem(String id, GeoPoint point, String title, String desc) {
		super(point, title, desc);
		this.id = id;
		this.location = point;
		this.name = title;
		this.description = desc;
	}

	public final void setDistance(int level) {
		this.level = level;
	}

	public final void setCategory(String category) {
		this.category = category;
	}

	public final void setTelephone(String telephone) {
		this.tag = telephone;
	}

	public final String getTel() {
		return this.tag;
	}

	public final String getId() {
		return this.id;
	}

	/**
	 * Two items are equal when they are the same item or have the same non-null id; equal items
	 * hash alike.
	 */
	public final boolean equals(Object o) {
		return this == o || o instanceof OverlayItem && this.id != null && this.id.equals(((OverlayItem) o).id);
	}

	public final int hashCode() {
		return this.id != null ? this.id.hashCode() : super.hashCode();
	}

	public final String getType() {
		return this.category;
	}

	public final String getAddress() {
		return this.description;
	}

	public final int getDistance() {
		return this.level;
	}

	/**
	 * Returns the name, which comes from the constructor's title.
	 */
	public final String toString() {
		return this.name;
	}
}
