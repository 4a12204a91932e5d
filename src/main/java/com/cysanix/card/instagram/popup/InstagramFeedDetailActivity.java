/*
 * Presents a feed list in a vertical pager, starting at the page passed by the intent, with every
 * intent extra forwarded to the adapter. Selecting a page locks paging until scrolling settles,
 * toasts at the first and last page, stops the video fragment being tracked and starts playback
 * when the new page is a video. Fragments report their own playback through onPlay, which makes
 * them the tracked fragment so a later page change stops them.
 */
package com.cysanix.card.instagram.popup;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.widget.Toast;

import com.cysanix.card.instagram.R;
import com.cysanix.card.instagram.network.response.data.ResponseCommonfeed;
import com.cysanix.card.instagram.popup.adapter.InstagramFeedDetailAdapter;
import com.cysanix.card.instagram.popup.adapter.InstagramFeedDetailFragment;

import java.util.ArrayList;

public class InstagramFeedDetailActivity extends FragmentActivity implements InstagramFeedDetailFragment.IPlayEventListener {


	private InstagramFeedDetailAdapter adapter;
	private VerticalViewPager detailPager;
	/**
	 * The fragment whose video was last started, either by page selection or via onPlay; it is
	 * stopped when another page is selected.
	 */
	private InstagramFeedDetailFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feed_detail_actvity);
		makeViewPager();
	}

	private void makeViewPager() {
		detailPager = (VerticalViewPager) findViewById(R.id.detail_pager);
		adapter = new InstagramFeedDetailAdapter(getSupportFragmentManager(), getIntentFeedData(), this, true, getToken(), getLivebackOn(), getMultiwallpaper());
		detailPager.setAdapter(adapter);
		// Keeps up to two pages on each side alive, so neighbouring fragments and their views
		// survive nearby swipes.
		detailPager.setOffscreenPageLimit(2);
		detailPager.setCurrentItem(getPosition(), false);

		detailPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				// Blocks further swipes until onPageScrollStateChanged reports the pager idle
				// again.
				detailPager.setPagingDisabled();

				Log.d("devlog", "onPageSelected()");
				if (position == getIntentFeedData().size()-1) {
					Toast.makeText(
							getApplicationContext(),
							getApplication().getResources().getString(
									R.string.feed_detail_last_page),
									Toast.LENGTH_SHORT).show();
				}
				// With a single item both toasts appear, since position 0 is also the last index.
				if (position == 0) {
					Toast.makeText(
							getApplicationContext(),
							getApplication().getResources().getString(
									R.string.feed_detail_first_page),
									Toast.LENGTH_SHORT).show();
				}

				// Nothing is stopped or started if the adapter has no fragment yet for this
				// position.
				if (adapter.getFragment(detailPager.getId(), position) != null) {
					if (fragment != null) {
						fragment.stopPlay();
						fragment = null;
					}

					if ("video".equals(getIntentFeedData().get(position).type)) {
						fragment = adapter.getFragment(detailPager.getId(), position);
						fragment.makeTypeVideo();
					}
				}

			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (state == ViewPager.SCROLL_STATE_IDLE)
					detailPager.setPagingEnabled();
			}
		});

	}

	@SuppressWarnings("unchecked")
	private ArrayList<ResponseCommonfeed.MainData> getIntentFeedData() {
		return (ArrayList<ResponseCommonfeed.MainData>) getIntent().getSerializableExtra("key");
	}

	private int getPosition() {
		return getIntent().getIntExtra("position", 0);
	}

	private String getToken() {
		return getIntent().getStringExtra("token");
	}

	private boolean getLivebackOn() {
		boolean livebackon = getIntent().getBooleanExtra("livebackon", false);
		Log.d("tag","getLivebackOn = "+livebackon);
		return livebackon;
	}

	private boolean getMultiwallpaper() {
		boolean multiwallpaper = getIntent().getBooleanExtra("multiwallpaper", false);
		Log.d("tag","getMultiwallpaper = "+multiwallpaper);
		return multiwallpaper;
	}

	@Override
	public void onPlay(InstagramFeedDetailFragment fragment) {
		fragment.makeTypeVideo();
		this.fragment = fragment;
	}
}
