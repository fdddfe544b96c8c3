/*
 * Turns a scale level into TileMath.tileSizeMeters for that scale divided by MapView.tileSize.
 */
package com.veltebex.lingtumap.util;

import com.veltebex.lingtumap.tile.TileMath;
import com.veltebex.mapapi.MapView;

public final class ScaleConverter {
    public static double scaleToDistance(final int scale) {
        // Dividing by 1.0 first makes the division floating-point even when both operands are
        // integers.
        return TileMath.tileSizeMeters(scale) / 1.0 / MapView.tileSize;
    }
}
