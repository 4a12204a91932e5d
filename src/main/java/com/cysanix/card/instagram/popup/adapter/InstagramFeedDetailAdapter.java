/*
 * Supplies a ViewPager with one InstagramFeedDetailFragment for each MainData entry, handing every
 * page the same play listener, token and the two wallpaper flags. The isCreated flag reaches only
 * the first fragment that getItem builds, and is then cleared, so only that page asks its listener
 * to start video as it is created. getFragment finds a page that is already attached by the tag
 * FragmentPagerAdapter gives it, which is why it needs the ViewPager's id.
 */
package com.cysanix.card.instagram.popup.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cysanix.card.instagram.network.response.data.ResponseCommonfeed.MainData;
import com.cysanix.card.instagram.popup.adapter.InstagramFeedDetailFragment.IPlayEventListener;

import java.util.ArrayList;

/**
 * Feed Detail item을 보여주기 위한 adapter
 *
 */
public class InstagramFeedDetailAdapter extends FragmentPagerAdapter {

	private ArrayList<MainData> feedData;
	private IPlayEventListener eventListener;
	private FragmentManager manager;
	private boolean isCreated;
	private String token;
	private boolean livebackon;
	private boolean multiwallpaper;
	
	public InstagramFeedDetailAdapter(FragmentManager fm, ArrayList<MainData> feedData, IPlayEventListener eventListener, 
			boolean isCreated, String token, boolean livebackon, boolean multiwallpaper) {
		super(fm);
		this.manager = fm;
		this.feedData = feedData;
		this.eventListener = eventListener;
		this.isCreated = isCreated;
		this.token = token;
		this.livebackon = livebackon;
		this.multiwallpaper = multiwallpaper;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment newItem = null; 
		// Both branches build the same fragment. The first call passes true and then clears the
		// flag, so every later page gets false, including pages rebuilt after the pager dropped
		// them.
		if(isCreated) {
			newItem = new InstagramFeedDetailFragment().newInstance(feedData.get(position), eventListener, isCreated, token, 
					livebackon, multiwallpaper);
			isCreated = false;
		} else {
			newItem = new InstagramFeedDetailFragment().newInstance(feedData.get(position), eventListener, isCreated, token, 
					livebackon, multiwallpaper); 
		}
		return newItem;
	}

	@Override
	public int getCount() {
		return feedData.size();
	}

	public InstagramFeedDetailFragment getFragment(int viewPagerId, int position) {
		return (InstagramFeedDetailFragment)manager.findFragmentByTag(getFragmentTag(viewPagerId, position));
	}
	
	// Tag under which FragmentPagerAdapter registers its fragments
	private String getFragmentTag(int viewpagerId, int position) {
	    return "android:switcher:" + viewpagerId + ":" + position;
	}
}
