/*
 * Shows the signed-in user's profile header and a grid of their own posts, and pages in more posts
 * when the grid is scrolled to its end. onCreate queues the first feed request and builds the
 * views. onResume asks for the profile again, so the header is refilled each time the screen
 * returns. The first feed reply replaces feedData and each later page is appended to it, with
 * nextUrl carrying the paging link between requests. Tapping a post opens a detail screen with a
 * slice of the list, and tapping a count row opens the relationship screen with the token and one
 * of the profile counts.
 */
package com.cysanix.card.instagram.popup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cysanix.card.instagram.R;
import com.cysanix.card.instagram.network.InstagramNetworkManager;
import com.cysanix.card.instagram.network.RequestFactory;
import com.cysanix.card.instagram.network.response.data.ResponseCommonfeed;
import com.cysanix.card.instagram.network.response.data.ResponseMyProfile;
import com.cysanix.card.instagram.util.BitmapLruCache;
import com.cysanix.card.instagram.util.InstagramNativeFontManager;
import com.cysanix.card.instagram.util.VolleyCustomizedImageLoader;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;

/**
 * 인스타그램 사진관리 팝업 화면
 */
public class InstagramFeedManageActivity extends Activity implements
	AdapterView.OnItemClickListener, View.OnClickListener, AbsListView.OnScrollListener {
	private static final String TAG = InstagramFeedManageActivity.class.getSimpleName();
    /**
     * Request code for the detail screen that startDetailFeed opens.
     */
    private static final int FEED_DETAIL = 10000;

	private ImageView ivProfilePicture;
	private TextView tvUserName, tvFullName, tvPosts_txt, tvFollows_txt,
			tvFollowing_txt, tvPosts, tvFollows, tvFollowing;
	private LinearLayout noData;
	private FeedManagePostsAdapter feedAdapter;
	/**
	 * Backing list for the grid. The first feed reply replaces this reference, so the adapter has
	 * to be rebuilt then; later pages are appended to it in place.
	 */
	private ArrayList<ResponseCommonfeed.MainData> feedData = new ArrayList<ResponseCommonfeed.MainData>();
	/**
	 * Profile counts kept for the relationship screen. Both stay null until the profile reply
	 * arrives, and onClick passes them on as they are.
	 */
	private String followed_by, followerCnt;
	private GridView gvPosts;

	/**
	 * Access token from the launching intent, used by every request here and passed on to each
	 * screen this one opens.
	 */
	private String token = "";
	/**
	 * Paging gate. onScrollStateChanged clears it before asking for a page, and the page's reply
	 * or failure sets it again, so only one page request is in flight.
	 */
	private boolean loding = true;
	/**
	 * Link to the next feed page from the latest reply; null or empty means there is no further
	 * page.
	 */
	private String nextUrl = "";
	
	/**
	 * Written by onScroll and read by onScrollStateChanged, so a page is asked for only when
	 * scrolling stops with the last post on screen.
	 */
	private boolean lastitemVisibleFlag = false;

    private FrameLayout loadingView;
    private TextView noData_txt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_manage);
		
		token = getIntent().getStringExtra("token");

		// The reply handlers use gvPosts and noData, which initView sets, so they rely on the
		// reply coming after initView has run.
		requestSelfFeed();
		initView();
	}

	private void initView() {
		ivProfilePicture = (ImageView) findViewById(R.id.profile_picture);
		tvUserName = (TextView) findViewById(R.id.tv_feed_manage_user_name);
		tvFullName = (TextView) findViewById(R.id.tv_feed_manage_full_name);
		tvPosts_txt = (TextView) findViewById(R.id.tv_feed_manage_posts_txt);
		tvFollows_txt = (TextView) findViewById(R.id.tv_feed_manage_follows_txt);
		tvFollowing_txt = (TextView) findViewById(R.id.tv_feed_manage_following_txt);
		tvPosts = (TextView) findViewById(R.id.tv_feed_manage_posts);
		tvFollows = (TextView) findViewById(R.id.tv_feed_manage_follows);
		tvFollowing = (TextView) findViewById(R.id.tv_feed_manage_following);
        noData_txt = (TextView) findViewById(R.id.no_content_text);
        loadingView = (FrameLayout)findViewById(R.id.wait);
		
		LinearLayout llFollows = (LinearLayout) findViewById(R.id.ll_feed_manage_follows);
		LinearLayout llFollowing = (LinearLayout) findViewById(R.id.ll_feed_manage_following);

		llFollows.setOnClickListener(this);
		llFollowing.setOnClickListener(this);

		noData = (LinearLayout) findViewById(R.id.no_content);

		gvPosts = (GridView) findViewById(R.id.gv_feed_manage_posts);
		// Scroll callbacks drive paging. Item clicks are hooked up only in setSelfData, once there
		// are posts.
		gvPosts.setOnScrollListener(this);
		// Built over the current feedData. In onCreate that is the empty starting list; when
		// initView runs again after a failed request, it is the posts loaded so far.
		feedAdapter = new FeedManagePostsAdapter(this, feedData);
		gvPosts.setAdapter(feedAdapter);
		setFont();
	}
    /**
     * Takes every typeface from the shared font manager: bold for the user name, regular for the
     * labels, and the third face for the counts and the empty notice.
     */
    private void setFont(){
        tvUserName.setTypeface(InstagramNativeFontManager.getInstance(this).getFont(InstagramNativeFontManager.FONT_LATO_BOLD));
        tvFullName.setTypeface(InstagramNativeFontManager.getInstance(this).getFont(InstagramNativeFontManager.FONT_LATO_REGULER));
        tvPosts_txt.setTypeface(InstagramNativeFontManager.getInstance(this).getFont(InstagramNativeFontManager.FONT_LATO_REGULER));
        tvFollows_txt.setTypeface(InstagramNativeFontManager.getInstance(this).getFont(InstagramNativeFontManager.FONT_LATO_REGULER));
        tvFollowing_txt.setTypeface(InstagramNativeFontManager.getInstance(this).getFont(InstagramNativeFontManager.FONT_LATO_REGULER));
        tvPosts.setTypeface(InstagramNativeFontManager.getInstance(this).getFont(InstagramNativeFontManager.FONT_SKP_GO));
        tvFollows.setTypeface(InstagramNativeFontManager.getInstance(this).getFont(InstagramNativeFontManager.FONT_SKP_GO));
        tvFollowing.setTypeface(InstagramNativeFontManager.getInstance(this).getFont(InstagramNativeFontManager.FONT_SKP_GO));
        noData_txt.setTypeface(InstagramNativeFontManager.getInstance(this).getFont(InstagramNativeFontManager.FONT_SKP_GO));
    }

	/**
	 * 자신이 업로드한 사진을 요청
	 */
	private void requestSelfFeed() {
		InstagramNetworkManager.getInstance(this).request(
			new RequestFactory().getSelffeed(token, new Response.Listener<ResponseCommonfeed>() {

				@Override
				public void onResponse(ResponseCommonfeed data) {
					// A reply with any other meta code changes nothing on screen.
					if (InstagramNetworkManager.NETWORK_CODE_SUCCESS.equals(data.meta.code)) {
						// A null or empty first page hides the grid and shows the empty notice.
						// nextUrl then stays empty, so no further page is ever requested.
						if (data.data == null || data.data.isEmpty()) {
							gvPosts.setVisibility(View.GONE);
							noData.setVisibility(View.VISIBLE);
						} else {
							nextUrl = data.pagination.next_url;
							// Takes over the reply's list instead of copying it, which is why
							// setSelfData builds a new adapter.
							feedData = data.data;
							setSelfData();
						}
					}

				}

			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					Log.d("Manage", "response fail");
                    // Rebuilds the view references and an adapter over feedData; the request
                    // itself is not sent again.
                    initView();
				}

			}));
	}

	/**
	 * 자신의 프로필 정보를 요청
	 */
	private void initData() {
		InstagramNetworkManager.getInstance(this).request(
			new RequestFactory().getMyProfile(token, new Response.Listener<ResponseMyProfile>() {

				@Override
				public void onResponse(ResponseMyProfile data) {
					if (InstagramNetworkManager.NETWORK_CODE_SUCCESS.equals(data.meta.code)) {
						Log.d("Manage", "response ok");
						
						tvUserName.setText(data.data.username);
						tvFullName.setText(data.data.full_name);
						tvPosts.setText(data.data.counts.media);
						tvFollows.setText(data.data.counts.followed_by);
						tvFollowing.setText(data.data.counts.follows);
						setImage(data.data.profile_picture);
						// followerCnt gets counts.follows and followed_by gets counts.followed_by.
						// onClick sends followed_by from the follows row and followerCnt from the
						// following row.
						followerCnt = data.data.counts.follows;
						followed_by = data.data.counts.followed_by;
					}

				}

			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					Log.d("Manage", "response fail");
				}

			}));
	}

	private void setImage(String profile_picture) {
		// Each call uses the card's one request queue but builds its own LRU cache, so no bitmap in
		// memory is reused between calls.
		RequestQueue mImageReqQueue = InstagramNetworkManager.getInstance(this).getRequestQueue();
	    ImageLoader mImageLoader = new ImageLoader(mImageReqQueue, new BitmapLruCache());
	    mImageLoader.get(profile_picture, VolleyCustomizedImageLoader.getCircleImageListener(ivProfilePicture, 0, 0));
	}

	private void setSelfData() {
		// A new adapter is needed because feedData now points at the reply's list, not the one the
		// initView adapter was given.
		feedAdapter = new FeedManagePostsAdapter(this, feedData);
		gvPosts.setAdapter(feedAdapter);
		// Only set once there are posts, so taps on an empty grid do nothing.
		gvPosts.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		startDetailFeed(position);
	}

	/**
	 * 디테일 페이지 호출
	 * @param position
	 */
	private void startDetailFeed(int position) {
		/**
		 * 선택한 항목부터 최대 20개를 잘라서 넘기므로 상세 화면은 0번 위치에서 시작한다.
		 */
        ArrayList<ResponseCommonfeed.MainData> resultData = new ArrayList<ResponseCommonfeed.MainData>();
        resultData.clear();
        int totalSize = feedData.size();
        int count = 0;
        // Copies at most 20 posts, starting at the tapped one. With 35 posts and a tap on position
        // 30, posts 30 to 34 are sent, five in all.
        while(position < totalSize && count < 20){
            resultData.add(feedData.get(position++));
            count++;
        }

		Intent popupIntent = new Intent(this, EmptyActivity.class);
        popupIntent.putExtra("position", 0);
        // The ArrayList goes in as a Serializable extra, so every post object must be serializable
        // for the intent to be delivered.
        popupIntent.putExtra("key", resultData);
        popupIntent.putExtra("token", token);
		startActivityForResult(popupIntent, FEED_DETAIL);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_feed_manage_follows:
			Intent follows = new Intent(this, InstagramFollowingManageActivity.class);
			follows.putExtra("token", token);
			follows.putExtra("followerCnt", followed_by);
			// Any type other than "follows" makes the relationship screen load the followed-by
			// list and check each row's relationship.
			follows.putExtra("type", "following");
			startActivity(follows);
			break;

		case R.id.ll_feed_manage_following:
			Intent following = new Intent(this, InstagramFollowingManageActivity.class);
			following.putExtra("token", token);
			following.putExtra("followerCnt", followerCnt);
			// Type "follows" makes the relationship screen load the follows list and toggle follow
			// state on tap without per-row checks.
			following.putExtra("type", "follows");
			startActivity(following);
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        Log.d(TAG, "totalItemCount = " + totalItemCount);
        // True once the last item is on screen. With the first visible item at 12, 9 visible and
        // 21 in all, 12 + 9 = 21 meets 21. The count check keeps an empty grid from counting as
        // scrolled to the end.
        lastitemVisibleFlag = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastitemVisibleFlag) {
            Log.d(TAG, "feedGridview page end");
            // Clearing the gate first keeps repeated idle events from sending a second request for
            // the same page.
            if (loding) {
                loding = false;
                ruequestMoreFeed();
            }

        }
	}

	/**
	 * 추가로 다음 목록을 요청
	 */
	private void ruequestMoreFeed() {
		// With no next link the gate stays cleared, so later scrolls no longer reach this method.
		if (nextUrl == null || nextUrl.equals("")) {
			return;
		}
        showLoading();
		
		InstagramNetworkManager.getInstance(this).request(
			new RequestFactory().getMorefeed(nextUrl, new Response.Listener<ResponseCommonfeed>() {

				@Override
				public void onResponse(ResponseCommonfeed data) {
					if (InstagramNetworkManager.NETWORK_CODE_SUCCESS.equals(data.meta.code)) {
						nextUrl = data.pagination.next_url;
						// Reopens the gate for the next page.
						loding = true;
						
						// Appends to the list the grid already shows, then hands that list to the
						// adapter again and redraws.
						feedData.addAll(data.data);
						feedAdapter.setData(feedData);
						feedAdapter.notifyDataSetChanged();
						
						hideLoading();
					} else {
						// A reply with any other meta code adds nothing but still reopens the
						// gate, so the next scroll to the end tries the same link again.
						loding = true;
						hideLoading();
					}

				}

			}, new Response.ErrorListener() {


				@Override
				public void onErrorResponse(VolleyError error) {
					Log.d("Manage", "response fail");
					loding = true;
                    hideLoading();
                    // Rebuilds the views and an adapter over feedData, so posts loaded so far stay
                    // on the grid.
                    initView();
					
				}

			}));
	}

    private void showLoading(){
        // loadingView is null until initView has run, hence the check.
        if (loadingView != null)
            loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoading(){
        if (loadingView != null)
            loadingView.setVisibility(View.GONE);
    }

	@Override
	protected void onResume() {
		super.onResume();
		// Asked for on every resume, so the header and the counts passed on by onClick come from
		// the latest profile reply each time the screen returns.
		initData();
	}
}
