/*
 * Provides Picasso's memory Cache as an Android LruCache of bitmaps measured in bytes, sized from
 * the app's memory class. Besides Picasso's get, set, size and clear, it offers removal of listed
 * keys and a prefix lookup used by CustomPicasso.
 */
package com.cysanix.card.instagram.picasso;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.squareup.picasso.Cache;

import java.util.List;
import java.util.Set;

public class LruCachePicasso implements Cache {

	private LruCache<String, Bitmap> mMemoryCache;
	final int cacheSize;

	public LruCachePicasso(Context context, int maxSize) {

		this.cacheSize = calculateMemoryCacheSize(context, maxSize);
		
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
			
		};
	}

	int calculateMemoryCacheSize(Context context, int maxsize) {
        ActivityManager am = ((ActivityManager) context.getSystemService(
                Context.ACTIVITY_SERVICE));
        int memoryClass = am.getMemoryClass();
        // About a seventh of the available heap, capped at maxsize.
        int size = 1024 * 1024 * memoryClass / 7;
        if(size < maxsize){
        	return size;
        } else return maxsize;
    }

	@Override
	public void clear() {
		if (mMemoryCache != null) {
			mMemoryCache.evictAll();
		}
	}

	/** Removes the cached entries whose keys appear in the given list. */
	public void subClear(List<String> skipList) {
		if (mMemoryCache != null) {
			// Iterates over a snapshot so removing entries does not alter the collection being
			// walked.
			Set<String> keySet = mMemoryCache.snapshot().keySet();
			Object[] keys = keySet.toArray();

			for(int i=0; i<keys.length; i++){
				int j;
				for(j=0; j<skipList.size(); j++){
					if(skipList.get(j).equals(keys[i])){
						break;
					}
				}
				
				// j stops below the list size only when a match broke the inner loop, so only keys
				// found in the list are removed.
				if(j != skipList.size()){
					mMemoryCache.remove(keys[i].toString());
				}
			}
		}
	}
	
	@Override
	public Bitmap get(String key) {
		if (mMemoryCache != null) {
			return mMemoryCache.get(key);
		} else {
			return null;
		}
	}
	
	public boolean has(String key){
		boolean isHas = false;
		if(mMemoryCache != null){
			Set<String> keySet = mMemoryCache.snapshot().keySet();
			Object[] keys = keySet.toArray();
			for(int i=0; i<keys.length; i++){
				String str = keys[i].toString();
				// A hit is any key that starts with the given string, not only an exact match.
				if(str.startsWith(key)){
					isHas = true;
					break;
				}
			}
		}
		
		return isHas;
	}

	/** Retrieve the maximum possible size of the cache. */
	@Override
	public int maxSize() {
		return cacheSize;
	}

	/** Add a bitmap to the cache for the specified key. */
	@Override
	public void set(String key, Bitmap bitmap) {
		// An existing entry for the key is kept and the new bitmap dropped.
		if (get(key) == null){
			mMemoryCache.put(key, bitmap);
		}
	}

	/** Return the current size of the cache. */
	@Override
	public int size() {
		if (mMemoryCache != null) {
			return mMemoryCache.size();
		} else {
			return -1;
		}
	}

}
