/*
 * Immutable record of a size and two offsets, one named for data and one for the index, fixed at
 * construction.
 */
package com.veltebex.lingtumap.tile;

final class CacheEntry {

	final int size;
	final long dataOffset;
	final long indexOffset;

	CacheEntry(int size, long dataOffset, long indexOffset) {
		this.size = size;
		this.dataOffset = dataOffset;
		this.indexOffset = indexOffset;
	}
}
