/*
 * Stores downloaded tiles on the sdcard in two files: an append-only data file of raw tile bytes,
 * and an index file of fixed 100-byte text records. open runs from the constructor when the card
 * is available. It opens writable and read-only handles to both files, derives a size cap from
 * free space, and then either replays the index into 101 in-memory buckets of CacheEntry through
 * recover or empties the data file. put appends under lock. get finds a key's bucket, checks the
 * key against the index record, reads the bytes and posts the tile to the handler as message 11.
 * Every handle, counter and bucket is static, so all instances share one cache.
 */
package com.veltebex.lingtumap.tile;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;

import com.veltebex.mapapi.MapView;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public final class TileCache {

	private static long freeBytes;
	private static RandomAccessFile dataFile = null;
	private static RandomAccessFile readDataFile = null;
	private static RandomAccessFile indexFile = null;
	private static RandomAccessFile readIndexFile = null;
	private static ArrayList buckets = null;
	/**
	 * These hold the current ends of the data and index files. put writes at these offsets and
	 * advances them, and recover can shrink them.
	 */
	public static long dataLength = 0L;
	public static long indexLength = 0L;
	/**
	 * This caps dataLength + indexLength. Once the cap is reached, put closes the writable files,
	 * so later puts return early while get keeps reading through the read-only handles.
	 */
	private static long maxBytes = 0L;
	/**
	 * put holds this for its whole append.
	 */
	public static Object lock = new Object();
	public final int readBufferSize = 512;
	public Handler handler;

	public TileCache(Handler handler) {
		this.handler = handler;
		if (MapView.sdcardAvailable)
			open();
	}

	/**
	 * Returns the bucket index: the key length plus the sum of its char codes, mod 101, matching
	 * the 101 buckets built in open. For example, "ab" gives (2 + 97 + 98) % 101 = 96.
	 */
	private static int hashKey(String s) {
		int hash = s.length();
		for (int j = 0; j < s.length(); j++)
			hash += s.charAt(j);
		return hash % 101;
	}

	private static void open() {
		if (!MapView.sdcardAvailable)
			return;
		try {
			// A failed open only nulls its own handle. Each later step checks for null before
			// relying on it.
			dataFile = new RandomAccessFile("/sdcard/mapcache/tiles.dat","rw");
			dataLength = dataFile.length();
		} catch (Exception e) {
			dataFile = null;
		}
		try {
			indexFile = new RandomAccessFile("/sdcard/mapcache/tiles.index","rw");
			indexLength = indexFile.length();
		} catch (Exception e) {
			e.printStackTrace();
			indexFile = null;
		}
		try {
			if (dataFile != null && indexFile != null) {
				// Example: 10 MB already used, 50 MB free and a 20 MB MapView.cacheSize give a cap
				// of 10 + (50 - 20) = 40 MB. If free space is at or below cacheSize, the cap
				// freezes at the current size.
				long usedBytes = dataFile.length() + indexFile.length();
				File file = new File("/sdcard/mapcache");
				StatFs stat = new StatFs(file.getPath());
				long blocks = stat.getAvailableBlocks();
				long blockSize = stat.getBlockSize();
				freeBytes = blocks * blockSize;
				// the cache may grow into the free space beyond the reserved amount
				maxBytes = usedBytes + (freeBytes > MapView.cacheSize ? freeBytes- MapView.cacheSize : 0L);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			readDataFile = new RandomAccessFile("/sdcard/mapcache/tiles.dat","r");
		} catch (Exception e) {
			e.printStackTrace();
			readDataFile = null;
		}
		try {
			readIndexFile = new RandomAccessFile("/sdcard/mapcache/tiles.index", "r");
		} catch (Exception e) {
			readIndexFile = null;
		}
		if (indexFile == null)
			return;
		// Buckets exist only when the writable index opened, and get returns false while buckets
		// is null.
		buckets = new ArrayList(101);
		for (int i = 0; i < 101; i++) {
			ArrayList bucket = new ArrayList(0);
			buckets.add(bucket);
		}

		// A non-empty index is replayed into the buckets. An empty index has no records pointing
		// into the data file, so the data file is truncated to zero.
		if (indexLength > 0L) {
			recover();
			return;
		}
		try {
			dataFile.setLength(0L);
			dataLength = dataFile.length();
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This is reached only when the truncation throws, including when the data file failed to
		// open. Dropping every handle makes both put and get return early.
		dataFile = null;
		indexFile = null;
		readDataFile = null;
		readIndexFile = null;
	}

	/**
	 * Appends the bytes at dataLength and adds a CacheEntry to the key's bucket, then writes a
	 * "key;offset;size;" record into the next 100-byte index slot. Repeated keys are not detected,
	 * and get returns the earliest matching entry in the bucket.
	 */
	public static void put(String key, byte bytes[]) {
		synchronized (lock) {
			if (!MapView.sdcardAvailable || indexFile == null|| dataFile == null)
				return;
			try {
				// At the cap, the writable files are closed instead of written to. Because put
				// checks both for null, this call and all later ones store nothing.
				if (dataLength + indexLength >= maxBytes) {
					try {
						indexFile.close();
						indexFile = null;
						dataFile.close();
						dataFile = null;
					} catch (Exception closeError) {
						closeError.printStackTrace();
						indexFile = null;
						dataFile = null;
					}
					return;
				}
				// The data goes in before its index record, so a record is only ever written for
				// bytes that are already in the data file.
				dataFile.seek(dataLength);
				dataFile.write(bytes);
				int bucket = hashKey(key);
				CacheEntry entry = new CacheEntry(bytes.length,dataLength, indexLength);
				((ArrayList) buckets.get(bucket)).add(entry);
				// each index record is "key;offset;size;" padded to 100 bytes
				String record = (new StringBuilder(String.valueOf(key))).append(";").append(Long.toString(dataLength)).append(";").append(Integer.toString(bytes.length)).append(";").toString();
				// dataLength is advanced only after the record text is built, so the record holds
				// the offset where this tile starts.
				dataLength += bytes.length;
				indexFile.seek(indexLength);
				// The slot is first filled with zero bytes, so whatever the shorter record leaves
				// unused is zero rather than older content.
				byte padding[] = new byte[100];
				indexFile.write(padding);
				indexFile.seek(indexLength);
				indexFile.writeBytes(record);
				indexLength += 100L;
			} catch (Exception e) {
				e.printStackTrace();
				// If the card is still mounted, the failure is treated as running out of space:
				// the cap is pinned at the current size and only the writers are closed. Otherwise
				// the card is marked unavailable and all four handles are dropped.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					try {
						maxBytes = dataLength + indexLength;
						dataFile.close();
						dataFile = null;
						indexFile.close();
						indexFile = null;
					} catch (Exception closeError) {
						closeError.printStackTrace();
						dataFile = null;
						indexFile = null;
					}
				} else {
					MapView.sdcardAvailable = false;
					try {
						maxBytes = 0L;
						dataFile.close();
						dataFile = null;
						indexFile.close();
						indexFile = null;
						readDataFile.close();
						readDataFile = null;
						readIndexFile.close();
						readIndexFile = null;
					} catch (Exception closeError) {
						closeError.printStackTrace();
						dataFile = null;
						indexFile = null;
						readDataFile = null;
						readIndexFile = null;
					}
				}
			}
		}
	}

	// rebuilds the buckets from the index file and cuts off records that point past the data file
	private static void recover() {
		// lastSize and lastOffset keep the last accepted record, so the data file can be cut right
		// after that tile's bytes.
		int lastSize = 0;
		long lastOffset = 0L;
		long position = 0L;
		int size = 0;
		long offset = 0L;
		while (position < indexLength) {
			try {
				indexFile.seek(position);
				byte record[] = new byte[100];
				if (indexFile.read(record) == -1)
					break;
				String s = new String(record);
				int first = s.indexOf(';');
				int second = s.indexOf(';', first + 1);
				int third = s.indexOf(';', second + 1);
				// A slot lacking any of the three separators, such as a zeroed or partly written
				// one, ends the scan.
				if (first >= 0 && second >= 0 && third >= 0) {
					String key = s.substring(0, first);
					offset = Long.parseLong(s.substring(first + 1, second));
					size = Integer.parseInt(s.substring(second + 1, third));
					int bucket = hashKey(key);
					CacheEntry entry = new CacheEntry(size, offset, position);
					// A record is kept only if its bytes lie inside the data file. For example,
					// offset 4000 with size 800 needs dataLength of at least 4800.
					if (size + offset <= dataLength) {
						((ArrayList) buckets.get(bucket)).add(entry);
						position += 100L;
						lastSize = size;
						lastOffset = offset;
						continue;
					}
					// At the first record whose bytes run past the data file, the index is cut at
					// that record and the data file after the previous kept record.
					indexFile.setLength(position);
					indexLength = indexFile.length();
					dataFile.setLength(lastSize + lastOffset);
					dataLength = dataFile.length();
				} else {
					indexFile.setLength(position);
					indexLength = indexFile.length();
					// size and offset still hold the last values that were parsed, so the data
					// file ends after those bytes.
					dataFile.setLength(size + offset);
					dataLength = dataFile.length();
				}
			} catch (Exception e) {
				// A record that throws, for example on an unparsable number, is skipped rather
				// than ending the scan.
				e.printStackTrace();
				position += 100L;
				continue;
			}
			// Both truncation branches fall through to here and stop the scan.
			break;
		}
	}

	/**
	 * Walks the key's bucket, checks each entry's index record against the key, and on a match
	 * loads the tile bytes and posts message 11 to the handler. It returns true after posting, and
	 * false when the cache is closed, nothing matches or a read fails.
	 */
	public final boolean get(TileItem tileitem) {
		if (!MapView.sdcardAvailable || readIndexFile == null
				|| readDataFile == null || buckets == null)
			return false;
		int bucketIndex = hashKey(tileitem.key);
		ArrayList bucket = (ArrayList) buckets.get(bucketIndex);
		int j = 0;
		do {
			if (j >= bucket.size())
				break;
			try {
				long offset = ((CacheEntry) bucket.get(j)).indexOffset;
				// Reading the key length plus one byte and comparing with key + ";" keeps a key
				// from matching a record for a longer key it prefixes. For example, "/5/1" reads
				// "/5/12" from a "/5/12;" record and does not match.
				byte bytes[] = new byte[tileitem.key.length() + 1];
				readIndexFile.seek(offset);
				int remaining = readIndexFile.read(bytes);
				if (remaining == bytes.length && (new String(bytes)).equalsIgnoreCase(tileitem.key + ";")) {
					remaining = ((CacheEntry) bucket.get(j)).size;
					offset = ((CacheEntry) bucket.get(j)).dataOffset;
					bytes = new byte[remaining];
					byte chunk[] = new byte[readBufferSize];
					readDataFile.seek(offset);
					int position = 0;
					// Data is read in 512-byte chunks, and the final chunk is trimmed to what is
					// still wanted. For example, 1100 bytes are copied as 512, then 512, then 76.
					while (remaining > 0) {
						int read = readDataFile.read(chunk);
						if (read == -1)
							break;
						if (remaining - read <= 0)
							read = remaining;
						System.arraycopy(chunk, 0, bytes, position, read);
						remaining -= read;
						position += read;
					}
					try {
						tileitem.data = new byte[bytes.length];
						System.arraycopy(bytes, 0, tileitem.data, 0,bytes.length);
					} catch (OutOfMemoryError ex) {
						System.gc();
						ex.printStackTrace();
						tileitem.data = null;
					}
					// When the copy ran out of memory, data is null and the message carries null,
					// but true is still returned.
					Message message = new Message();
					message.what = 11;
					if (tileitem.data == null)
						message.obj = null;
					else
						message.obj = tileitem;
					handler.sendMessage(message);
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Every read error returns false. If the card is no longer mounted, the whole
				// cache is also shut down the same way put does it.
				if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					MapView.sdcardAvailable = false;
					try {
						maxBytes = 0L;
						dataFile.close();
						dataFile = null;
						indexFile.close();
						indexFile = null;
						readDataFile.close();
						readDataFile = null;
						readIndexFile.close();
						readIndexFile = null;
					} catch (Exception closeError) {
						closeError.printStackTrace();
						dataFile = null;
						indexFile = null;
						readDataFile = null;
						readIndexFile = null;
					}
				}
				return false;
			}
			j++;
		} while (true);
		return false;
	}
}
