/*
 * Serves as Volley's ImageCache by mapping getBitmap and putBitmap onto the LRU's get and put,
 * keyed by URL.
 */
package com.cysanix.card.instagram.util;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader.ImageCache;

/**
 * Volley image cache on an LRU of bitmaps, sized in kilobytes to an eighth of the app's memory.
 */
public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageCache {

	public BitmapLruCache() {
		// The limit is in kilobytes: with 256 MB of max memory it is 262144 / 8 = 32768 KB, and
		// the least recently used bitmaps leave once it is passed.
		super((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
	}

	@Override
	protected int sizeOf(String key, Bitmap value) {
		// Must use the same unit as the limit; a bitmap under 1 KB counts as 0.
		return value.getByteCount() / 1024;
	}

	@Override
	public Bitmap getBitmap(String url) {
		return get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		put(url, bitmap);
	}
}
