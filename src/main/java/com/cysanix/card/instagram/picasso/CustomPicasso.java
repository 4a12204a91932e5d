/*
 * Wraps one lazily built Picasso instance whose memory cache is an LruCachePicasso, and adds
 * helpers to clear that cache, delete files in a disk cache folder and test whether a url is
 * cached. with() creates both the cache and the Picasso instance on its first call and returns the
 * same instance afterwards. Until then mCache is null, so clear and the has-checks do nothing or
 * report false. subClear has no such guard.
 */
package com.cysanix.card.instagram.picasso;

import android.content.Context;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class CustomPicasso {

	private static final String PICASSO_CACHE = "picasso-cache";
	/**
	 * Context given at construction; when it is null, the context passed to the first with() call
	 * is used instead. clearDiskCache needs this one.
	 */
	private Context mContext;
	/**
	 * Upper bound in bytes for the memory cache; LruCachePicasso may choose a smaller size.
	 */
	private int mMaxSize;

	private LruCachePicasso mCache;
	private Picasso mPicasso;

	public CustomPicasso(Context context, int maxSize) {
		this.mContext = context;
		this.mMaxSize = maxSize;
	}

	@SuppressWarnings("deprecation")
	public Picasso with(Context context) {
		// Only the first call builds anything, so the context argument of later calls is ignored.
		if (mPicasso == null) {

			Picasso.Builder builder;
			if (mContext == null) {
				mCache = new LruCachePicasso(context, mMaxSize);
				builder = new Picasso.Builder(context);
				builder.memoryCache(mCache);
			} else {
				mCache = new LruCachePicasso(mContext, mMaxSize);
				builder = new Picasso.Builder(mContext);
				builder.memoryCache(mCache);
			}

			mPicasso = builder.build();
		}
		return mPicasso;
	}

	public void clear() {
		if (mCache != null) {
			mCache.clear();
		}
	}

	/**
	 * Deletes only the direct children of the cache folder, leaving the folder itself; a child
	 * that is a non-empty directory is not emptied. Does nothing without a constructor context.
	 */
	public void clearDiskCache() {

		if (mContext != null) {
			File file = new File(mContext.getApplicationContext().getCacheDir(), PICASSO_CACHE);
			if (file.exists()) {
				if (file.isDirectory()) {
					String[] children = file.list();
					if (children == null) {
						return;
					}
					for (String child : children) {
						File f = new File(file.getAbsolutePath(), child);
						if (f.exists()) {
							f.delete();
						}
					}
				}
			}
		}
	}

	/**
	 * Requires with() to have run first, since mCache is only created there.
	 */
	public void subClear(List<String> skipList) {
		mCache.subClear(skipList);
	}

	public boolean hasBitmap(String url) {
		if (mCache != null) {
			// The cache matches by prefix, so this finds the url cached with or without any
			// further key parts, such as a resize.
			String key = url + '\n';
			return mCache.has(key);
		} else {
			return false;
		}
	}

	public boolean hasCenterCropBitmap(String url, int viewWidth, int viewHeight) {
		if (mCache != null) {
			// For url "u" and a 300x200 view the prefix is "u\nresize:300x200\ncenterCrop\n".
			String key = url + '\n' + "resize:" + viewWidth + 'x' + viewHeight + '\n' + "centerCrop" + '\n';
			return mCache.has(key);
		} else {
			return false;
		}
	}

}
