/*
 * Lists the accounts in one of the signed-in user's relationships and lets the button on each row
 * follow or unfollow that account. The type extra picks the list: "follows" loads the follows
 * list, and any other value loads the followed-by list and then asks for the relationship of every
 * row so the buttons know each row's state. Rows live in mfriendListData, which the adapter and
 * the reply handlers share. Later pages come in from onScroll through nextUrl and are appended to
 * that same list. A full-screen loading view covers the requests and is hidden as they settle.
 */
package com.cysanix.card.instagram.popup;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cysanix.card.instagram.R;
import com.cysanix.card.instagram.adapter.FriendAdapter;
import com.cysanix.card.instagram.network.InstagramNetworkManager;
import com.cysanix.card.instagram.network.RequestFactory;
import com.cysanix.card.instagram.network.response.data.ResponseRelationShips;
import com.cysanix.card.instagram.network.response.data.ResponseTargetUserRelationShips;
import com.cysanix.card.instagram.util.InstagramNativeFontManager;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.text.NumberFormat;

/**
 * 인스타그램 팔로잉/팔로우 관리 팝업화면
 *
 */
public class InstagramFollowingManageActivity extends Activity implements AbsListView.OnScrollListener, FriendAdapter.onClickListener {
	private ListView friendList;
	private FriendAdapter friendAdapter;
	
	/**
	 * Taken from the launching intent, except nextUrl, which holds the next page link from the
	 * latest list reply. type must be non-null, since initData, onScroll and onFollowerClick call
	 * equals on it.
	 */
	private String token, nextUrl, followerCount,type;
	private TextView follower, followerCnt, noData_txt;
	private LinearLayout noData;
	/**
	 * Gate for paging. It is cleared when a page request starts and set again once its reply or
	 * its failure arrives.
	 */
	private boolean loading = true;
	/**
	 * The list reply itself. The adapter is built over it, relationship and follow replies update
	 * its rows in place, and pages are appended to it rather than replacing it.
	 */
	private ResponseRelationShips mfriendListData;

    private FrameLayout loadingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.follwing_manage);
		
		token = getIntent().getStringExtra("token");
		type = getIntent().getStringExtra("type");	
		followerCount = getIntent().getStringExtra("followerCnt");
        try {
            if(followerCnt != null && followerCnt.getText().toString().equals(""))
            {
                NumberFormat nf = NumberFormat.getInstance();
                followerCount = nf.format( Integer.parseInt(followerCount.substring(0,9)));
            }
        }catch (Exception e){
            Log.e("InstagramFollowingManageActivity", e.toString());
        }

		// initView must run before initData, which writes into followerCnt and the other views.
		initView();
		initData();
	}

	private void initView() {
		follower = (TextView) findViewById(R.id.follower);
		followerCnt = (TextView) findViewById(R.id.follower_cnt);
        loadingView = (FrameLayout)findViewById(R.id.wait);
        noData_txt = (TextView) findViewById(R.id.no_content_text);
        noData = (LinearLayout) findViewById(R.id.no_content);
		friendList = (ListView) findViewById(R.id.friendlist);
		friendList.setOnScrollListener(this);
		friendList.setDivider(null);
        setFont();

	}
    private void setFont(){
        follower.setTypeface(InstagramNativeFontManager.getInstance(this).getFont(InstagramNativeFontManager.FONT_LATO_BOLD));
        followerCnt.setTypeface(InstagramNativeFontManager.getInstance(this).getFont(InstagramNativeFontManager.FONT_SKP_GO));
        noData_txt.setTypeface(InstagramNativeFontManager.getInstance(this).getFont(InstagramNativeFontManager.FONT_SKP_GO));
    }

	private void initData() {
        // Shows the count string passed in by the caller as it is.
        followerCnt.setText(followerCount);

        showLoading();
		if (type.equals("follows")) {
            follower.setText(getApplicationContext().getString(R.string.friend_manage_follow));
			InstagramNetworkManager.getInstance(this).request(
					new RequestFactory().getFollowsUser(token, new Response.Listener<ResponseRelationShips>() {

						@Override
						public void onResponse(ResponseRelationShips data) {
							if (InstagramNetworkManager.NETWORK_CODE_SUCCESS.equals(data.meta.code)) {
								Log.d("Manage", "response ok");

                                // An empty reply shows the empty notice, but the reply is still
                                // kept and the adapter still built, so nextUrl is read from it as
                                // usual.
                                if (data.data == null || data.data.isEmpty()) {
                                    noData.setVisibility(View.VISIBLE);
                                    friendList.setVisibility(View.GONE);
                                }

								mfriendListData = data;
								nextUrl= mfriendListData.pagination.next_url;
								setAdapter();
							}
							// Hidden for any meta code, since this list needs no relationship
							// checks.
							hideLoading();

						}

					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							Log.d("Manage", "response fail");
							hideLoading();
						}

					}));
		} else {
            follower.setText(getApplicationContext().getString(R.string.friend_manage_follower));
			InstagramNetworkManager.getInstance(this).request(
					new RequestFactory().getFollowedUser(token, new Response.Listener<ResponseRelationShips>() {

						@Override
						public void onResponse(ResponseRelationShips data) {
							if (InstagramNetworkManager.NETWORK_CODE_SUCCESS.equals(data.meta.code)) {
								Log.d("Manage", "response ok");

								if (data.data == null || data.data.isEmpty()) {
									noData.setVisibility(View.VISIBLE);
									friendList.setVisibility(View.GONE);
                                    // The overlay is hidden here only when no rows came back. With
                                    // rows, it stays up until the relationship reply for the last
                                    // index.
                                    hideLoading();
								} else {
									mfriendListData = data;
									nextUrl= mfriendListData.pagination.next_url;
	
									// One relationship request per row, each carrying its row
									// index so its reply can tell whether it is the last.
									for (int i = 0; i < data.data.size(); i++) {
										checkTargetUserCheck(token, data.data.get(i).id, i);
									}
	
									// The adapter is built before the relationship replies arrive,
									// so rows first show without that state and are refreshed by
									// the reply for the last index.
									setAdapter();
								}
							} else {
								hideLoading();
							}

						}

					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							Log.d("Manage", "response fail");
							hideLoading();
						}

					}));
		}
	}

	private void setAdapter() {
		friendAdapter = new FriendAdapter(getApplicationContext(), mfriendListData);
		friendAdapter.setEventListener(this);
		friendList.setAdapter(friendAdapter);
	}

	/**
	 * Asks for the signed-in user's relationship to userId and copies incoming status, outgoing
	 * status and privacy onto every row with that id. Rows are found by id, not by i, so a row is
	 * updated wherever it now sits; i only decides whether this reply redraws the list.
	 */
	private void checkTargetUserCheck(String token, String userId, int i) {
		InstagramNetworkManager.getInstance(this).request(new RequestFactory().getTargetUserRelationship(token, userId, new Response.Listener<ResponseTargetUserRelationShips>() {

			@Override
			public void onResponse(ResponseTargetUserRelationShips data) {
				if (InstagramNetworkManager.NETWORK_CODE_SUCCESS.equals(data.meta.code)) {
					for (int j = 0; j < mfriendListData.data.size(); j++) {
						if (userId.equals(mfriendListData.data.get(j).id)) {
							mfriendListData.data.get(j).incoming_status = data.data.incoming_status;
							mfriendListData.data.get(j).outgoing_status = data.data.outgoing_status;
							mfriendListData.data.get(j).target_user_is_private = data.data.target_user_is_private;						
						}
					}
					
					// Only the reply whose index is the current last one redraws and hides the
					// overlay. With 3 rows, the reply for i = 2 does it, whichever order the
					// replies come in; updates from replies landing after it stay in the data
					// until the next redraw.
					if (i + 1 == mfriendListData.data.size()) {
						friendAdapter.notifyDataSetChanged();
                        hideLoading();
					}

				} else {
					// Any other meta code hides the overlay without touching the rows.
					hideLoading();
				}

			}


		},  new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.d("Manage", "response fail");
                hideLoading();
			}

		}));
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// True once the visible range reaches the next-to-last item. With the first visible item
		// at 10, 8 visible and 19 in all, 10 + 8 = 18 meets 19 - 1.
		boolean loadMore =
        firstVisibleItem + visibleItemCount >= totalItemCount - 1;

		// firstVisibleItem != 0 keeps a list that has not been scrolled from paging, and loading
		// lets only one page request through at a time.
		if (loadMore && (firstVisibleItem != 0) && loading) {
			loading = false;
            showLoading();
			if (nextUrl != null && !nextUrl.equals("")) {
				InstagramNetworkManager.getInstance(this).request(
						new RequestFactory().getMoreFollowsUser(nextUrl, new Response.Listener<ResponseRelationShips>() {

							@Override
							public void onResponse(ResponseRelationShips data) {
								if (InstagramNetworkManager.NETWORK_CODE_SUCCESS.equals(data.meta.code)) {
									Log.d("Manage", "response ok");
									loading = true;
									nextUrl = data.pagination.next_url;
									
									// Only the followed-by list needs per-row relationship checks;
									// rows of the follows list are added without them.
									if (!type.equals("follows")) {
										for (int i = 0; i < data.data.size(); i++) {
											// The index counts in the whole list, as the new rows will stand in it.
											checkTargetUserCheck(token, data.data.get(i).id, mfriendListData.data.size() + i);
										}
									}
									
									// The relationship replies look rows up by id, so the new rows
									// must be in the list when those replies arrive. addAll runs
									// in this same callback, right after the requests are queued.
									mfriendListData.data.addAll(data.data);
									friendAdapter.notifyDataSetChanged();

                                    // For the followed-by list the overlay hides here, before the
                                    // relationship replies for the new rows; the reply for the
                                    // last index redraws and hides it again.
                                    hideLoading();
								} else {
									loading = true;
									hideLoading();
								}

							}

						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								Log.d("Manage", "response fail");
								loading = true;
                                hideLoading();
							}

						}));
			}else {
                // With no next link the overlay goes away but loading stays false, so no later
                // scroll asks for a page.
                hideLoading();
            }
		}
	}

    private void showLoading(){
        if (loadingView != null)
            loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoading(){
        if (loadingView != null)
            loadingView.setVisibility(View.GONE);
    }


	/**
	 * Paging is driven from onScroll alone, so scroll state changes are ignored.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onFollowerClick(View v) {
        showLoading();
		// The row's tag carries its index into mfriendListData.data.
		FriendAdapter.Position position = (FriendAdapter.Position) v.getTag();
		
		// For the follows list, a status of "none" follows the account and any other value, null
		// included, unfollows it.
		if (type.equals("follows")) {
			// 팔로잉/팔로우
            if(mfriendListData.data.get(position.position).outgoing_status != null && mfriendListData.data.get(position.position).outgoing_status.equals("none")) {
				followUser(position, mfriendListData.data.get(position.position).id);
            } else {
				unFollowUser(position, mfriendListData.data.get(position.position).id);
            }
		} else {
			// 팔로잉
			// outgoing_status stays null until checkTargetUserCheck fills it in.
			if ("follows".equals(mfriendListData.data.get(position.position).outgoing_status)) {
				unFollowUser(position, mfriendListData.data.get(position.position).id);
			} else if ("none".equals(mfriendListData.data.get(position.position).outgoing_status)) {
				// target_user_is_private must be non-null.
				if (mfriendListData.data.get(position.position).target_user_is_private.equals("true")) {
                    followUser(position, mfriendListData.data.get(position.position).id);
				} else {
					// A public account is shown as followed before the request is sent; a private
					// one keeps its status until the reply comes back.
					mfriendListData.data.get(position.position).outgoing_status = "follows";
					followUser(position, mfriendListData.data.get(position.position).id);
				}
			} else {
				// A status other than "follows" or "none", or none yet, sends no request.
				hideLoading();
			}
			

		}
		// Redraws at once, so any status set above shows while the request runs; the follow or
		// unfollow reply redraws again.
		friendAdapter.notifyDataSetChanged();
	}
	
	// 팔로우 상태를 unfollow상태로 변경
	
	private void unFollowUser(final FriendAdapter.Position position, String userid) {
		// On success the row takes the outgoing status the server returns; on failure the list is
		// redrawn with the row unchanged. The overlay is hidden in each case.
		InstagramNetworkManager.getInstance(this).request(
			new RequestFactory().setTargetUserunfollow(token, userid, new Response.Listener<ResponseTargetUserRelationShips>() {

				@Override
				public void onResponse(ResponseTargetUserRelationShips data) {
					if (InstagramNetworkManager.NETWORK_CODE_SUCCESS.equals(data.meta.code)) {
						// position.position is read when the reply arrives, so the row must still
						// sit at that index.
						mfriendListData.data.get(position.position).outgoing_status = data.data.outgoing_status;
						friendAdapter.notifyDataSetChanged();
					}
					hideLoading();

				}


			},  new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
                    friendAdapter.notifyDataSetChanged();
                    hideLoading();
				}

			}));
	}
	
	// 팔로우 상태로 변경
	
	private void followUser(final FriendAdapter.Position position, String userid) {
		// Works like unFollowUser but sends a follow. The returned outgoing status replaces any
		// value onFollowerClick set on the row.
		InstagramNetworkManager.getInstance(this).request(
			new RequestFactory().setTargetUserfollow(token, userid, new Response.Listener<ResponseTargetUserRelationShips>() {

				@Override
				public void onResponse(ResponseTargetUserRelationShips data) {
					if (InstagramNetworkManager.NETWORK_CODE_SUCCESS.equals(data.meta.code)) {
						mfriendListData.data.get(position.position).outgoing_status = data.data.outgoing_status;
						friendAdapter.notifyDataSetChanged();
					}
					hideLoading();

				}


			},  new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
                    friendAdapter.notifyDataSetChanged();
                    hideLoading();
				}

			}));
	}

	public interface onClickListener {
		void onFollowerClick(View v);
	}
}
