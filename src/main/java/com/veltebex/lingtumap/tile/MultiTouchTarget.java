/*
 * Contract TouchInterceptor drives during a pinch: select, read the scale, write new scales,
 * deselect.
 */
package com.veltebex.lingtumap.tile;

public interface MultiTouchTarget {

	public Object getDraggableObject();

	public void getPositionAndScale(PositionAndScale positionAndScale);

	/**
	 * Its return value becomes TouchInterceptor's consumed flag for each move.
	 */
	public boolean setPositionAndScale(PositionAndScale positionAndScale);

	public void selectObject(Object object);
}
