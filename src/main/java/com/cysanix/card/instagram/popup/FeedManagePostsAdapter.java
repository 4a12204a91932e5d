/*
 * Backs the manage screen's grid with a list of feed items. getCount and getItem read the list as
 * it stands, and getView reuses a recycled cell or inflates view_feed_manage, then asks Volley's
 * ImageLoader for the thumbnail. Pictures go through the shared request queue of
 * InstagramNetworkManager but into a cache owned by this adapter.
 */
package com.cysanix.card.instagram.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.cysanix.card.instagram.R;
import com.cysanix.card.instagram.network.InstagramNetworkManager;
import com.cysanix.card.instagram.network.response.data.ResponseCommonfeed;
import com.cysanix.card.instagram.util.BitmapLruCache;

import java.util.ArrayList;

/**
 * Grid adapter of the user's own posts on the manage screen: one thumbnail a cell, with the video
 * marker on items whose type is not "image".
 */
public class FeedManagePostsAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final ImageLoader imageLoader;
	private ArrayList<ResponseCommonfeed.MainData> feedList;

	public FeedManagePostsAdapter(Context context, ArrayList<ResponseCommonfeed.MainData> feedList) {
		inflater = LayoutInflater.from(context);
		imageLoader = new ImageLoader(InstagramNetworkManager.getInstance(context).getRequestQueue(),
				new BitmapLruCache());
		this.feedList = feedList;
	}

	public void setData(ArrayList<ResponseCommonfeed.MainData> feedList) {
		// Only swaps the list reference; the grid redraws after notifyDataSetChanged.
		this.feedList = feedList;
	}

	@Override
	public int getCount() {
		return feedList.size();
	}

	@Override
	public Object getItem(int position) {
		return feedList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow the list order rather than the item.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.view_feed_manage, parent, false);
		}
		ResponseCommonfeed.MainData data = feedList.get(position);
		ImageView post = (ImageView) convertView.findViewById(R.id.iv_feed_manage_post);
		// The listener shows cv10_insta_pic_empty both while loading and on error.
		imageLoader.get(data.images.thumbnail.url,
				ImageLoader.getImageListener(post, R.drawable.cv10_insta_pic_empty, R.drawable.cv10_insta_pic_empty));
		// Set on every call because a recycled cell keeps the marker of its last item; any type
		// other than "image", null included, shows the marker.
		convertView.findViewById(R.id.feed_image_video)
				.setVisibility("image".equals(data.type) ? View.GONE : View.VISIBLE);
		return convertView;
	}
}
