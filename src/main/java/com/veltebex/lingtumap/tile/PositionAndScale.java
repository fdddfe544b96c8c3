/*
 * Mutable holder for a scale factor that starts at 1.0.
 */
package com.veltebex.lingtumap.tile;

public final class PositionAndScale {

	private float scale = 1.0F;

	public final float getScale() {
		return scale;
	}

	public final void setScale(float scale) {
		this.scale = scale;
	}
}
