/*
 * Holds the card's merged feed and drives its loading for the mini and full cards. A fetch round
 * starts with requestFeedData (first load) or requestMoreFeed (paging); each first sets
 * requestTotalCount to the number of answers expected, then sends my-feed, optional popular and
 * per-tag requests through the network manager. Every success or error callback stores its items
 * in myData, popularData or tagData and bumps requestItemCount. Once the count reaches the total,
 * setData replaces feedData or setUpdateData appends to it, and both hand feedData to the two
 * cards. Per-source next-page URLs decide whether more data exists, and a connectivity receiver
 * registered in the constructor refetches an empty feed.
 */
package com.cysanix.card.instagram;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Log;

import com.cysanix.card.instagram.network.InstagramNetworkManager;
import com.cysanix.card.instagram.network.RequestFactory;
import com.cysanix.card.instagram.network.response.data.ResponseCommonfeed;
import com.cysanix.card.instagram.picasso.CustomPicasso;
import com.cysanix.card.instagram.preferences.InstagramContextPreferencesManager;
import com.cysanix.card.instagram.util.InstagramCommonUtil;
import com.cysanix.cfw.FullCard;
import com.cysanix.cfw.L;
import com.cysanix.cfw.MiniCard;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;

public class InstagramCardContext extends com.cysanix.cfw.CardContext {
    private static final String TAG = InstagramCardContext.class.getName();
    /**
     * Static and shared: the mini card reads it as InstagramCardContext.picasso, and it is
     * replaced every time a context is constructed.
     */
    public static CustomPicasso picasso;

    private InstagramMiniCard mInstagramMiniCard = null;
    private InstagramFullCard mInstagramFullCard = null;

    /**
     * The merged list that both cards display; it is rebuilt from the three per-source lists below
     * when a round completes.
     */
    private ArrayList<ResponseCommonfeed.MainData> feedData = new ArrayList<ResponseCommonfeed.MainData>();
    /**
     * Per-source buffers filled during a round and cleared right after each merge, so items reach
     * feedData only once.
     */
    private ArrayList<ResponseCommonfeed.MainData> popularData = new ArrayList<ResponseCommonfeed.MainData>();
    private ArrayList<ResponseCommonfeed.MainData> myData = new ArrayList<ResponseCommonfeed.MainData>();
    private ArrayList<ResponseCommonfeed.MainData> tagData = new ArrayList<ResponseCommonfeed.MainData>();

    /**
     * Next-page URL for my feed; an empty string means no further page, which both
     * requestMoreMyFeed and moreDataCheck rely on.
     */
    private String myFeedMoreRueqstUrl = "";
    /**
     * Next-page URLs for the tags at positions 0, 1 and 2; a tag at position 3 or beyond gets no
     * stored URL.
     */
    public String tagFeedMoreRequestUrl = "";
    public String tagFeedMoreRequestUrl2 = "";
    public String tagFeedMoreRequestUrl3 = "";

    /**
     * Set by moreDataCheck: true while at least one of the four next-page URLs is non-empty.
     */
    public boolean moreDataFlg = false;
    /**
     * The mini card's update clears this before starting a round, and only a completed merge sets
     * it back to true, so update starts at most one round at a time.
     */
    public boolean lodingFlg = true;

    /**
     * Decide whether popular and tag requests join a round and whether setRequestCount counts
     * them; nothing in this class sets them.
     */
    public boolean mPopularFlg = false;
    public boolean mTagFlg = false;


    /**
     * Answers expected and answers received in the current round; both go back to 0 when a round
     * merges, so a total of 0 also means no round is pending.
     */
    private int requestTotalCount = 0;
    private int requestItemCount = 0;
    /**
     * Tag strings; a tag's index is the position under which its next-page URL is kept.
     */
    public ArrayList<String> mTTagStringarray = new ArrayList<String>();
    private boolean mIsLogin = false;

    /**
     * Both cards are built first because the request methods call the full card's loading view;
     * preferences are initialized before the token is read.
     */
    public InstagramCardContext(String id, Context context,
                                HashMap<String, Object> metainfo) {
        super(id, context, metainfo);
        mInstagramMiniCard = new InstagramMiniCard(this);
        mInstagramFullCard = new InstagramFullCard(this);
        InstagramContextPreferencesManager.getInstance().initialize(mContext);
        // The cast applies to the whole product, e.g. density 2.75 gives 2.75 * 60 * 300 * 300 =
        // 14,850,000 and density 0.75 gives 4,050,000.
        picasso = new CustomPicasso(mContext, (int) (context.getResources().getDisplayMetrics().density * 60 * 300 * 300));
        InstagramContextPreferencesManager.getInstance().setString("InstagramCardContext", "Initialized");

        // Login state is derived only from whether a non-empty token is stored.
        String tokenString = InstagramContextPreferencesManager.getInstance().loadAuthToken();
        if (tokenString == null || tokenString.equals("")) {
            mIsLogin = false;
        } else {
            mIsLogin = true;
        }
        //네트워크 변화 인식하도록 Registering networkStatusReceiver
        IntentFilter netIntentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        mContext.registerReceiver(mNetworkStatusReceiver, netIntentFilter);
        // Starts the first round at once. With no stored token nothing is sent and the counts stay
        // as set, so the round ends only when a later requestFeedData resets them, as saveToken
        // does.
        requestFeedData();
    }

    public FullCard getFullCard() {

        Log.d(TAG, "instagram fullcard call");
        return mInstagramFullCard;
    }

    public MiniCard getMiniCard() {
        L.d();
        return mInstagramMiniCard;
    }

    public MiniCard getMiniCard(int w) {
        return mInstagramMiniCard;

    }

    /**
     * 카드가 지원하는 메뉴 타입을 반환
     */
    public int[] getSupportMenuType() {


        // Five menu flags, all powers of two from 1 to 32; the third slot is 8 when logged in and
        // 4 otherwise.
        int[] menuType = new int[5];
        menuType[0] = 1;
        menuType[1] = 2;
        menuType[2] = mIsLogin ? 8 : 4;
        menuType[3] = 16;
        menuType[4] = 32;

        return menuType;
    }

    public boolean isLogin() {
        return mIsLogin;
    }

    public void setLogin(boolean isLogin) {
        this.mIsLogin = isLogin;
    }

    /**
     * True when the merged feed holds at least one item; the connectivity receiver uses this to
     * skip reloading a filled feed.
     */
    public boolean isDataExist() {
        boolean isDataExist;
        if (feedData.isEmpty()) {
            isDataExist = false;
        } else {
            isDataExist = true;
        }
        return isDataExist;
    }

    /**
     * tag feed request
     */
    public void requestTagFeed(String _tag, final int _position) {
        // The tag is passed through the utility encoder before it is put into the request.
        String tagstring = InstagramCommonUtil.setEncodeionString(_tag);
        String tokenString = InstagramContextPreferencesManager.getInstance().loadAuthToken();
        if (tokenString != null && !tokenString.equals("")) {
            InstagramNetworkManager.getInstance(mContext).request(
                    new RequestFactory().getTagFeed(tagstring, tokenString, new Response.Listener<ResponseCommonfeed>() {
                        @Override
                        public void onResponse(ResponseCommonfeed response) {
                            // Only a "200" meta code keeps the items and the next URL; every answer
                            // counts toward the round.
                            if (InstagramNetworkManager.NETWORK_CODE_SUCCESS.equals(response.meta.code)) {
                                Log.d(TAG, "tag request success");
                                String tagurlString = "";
                                if (response.pagination.next_url != null && !response.pagination.next_url.equals("")) {
                                    Log.d(TAG, "myfeed next feed ok");
                                    tagurlString = response.pagination.next_url;
                                } else {
                                    Log.d(TAG, "myfeed next feed null");
                                    tagurlString = "";
                                }
                                // The URL is stored under this tag's position so that
                                // requestMoreTagFeed(position) pages the same tag later.
                                setTagRequestUrl(_position, tagurlString);
                                // Tag results are appended rather than assigned, so the answers
                                // for several tags in one round collect in tagData together.
                                onTagFirstSuccess(response);

                            }
                            requestItemCount++;
                            setData();
                        }


                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.d(TAG, "tag1 request fail");
                            requestItemCount++;
                            setData();
                        }
                    })
            );
        } else {
            Log.d(TAG, "InstagramContext token is null");

        }
    }

    /**
     * Positions 0 to 2 map to the three URL fields; any other position is silently dropped.
     */
    private void setTagRequestUrl(int _position, String _url) {
        switch (_position) {
            case 0:
                tagFeedMoreRequestUrl = _url;
                break;
            case 1:
                tagFeedMoreRequestUrl2 = _url;
                break;
            case 2:
                tagFeedMoreRequestUrl3 = _url;
                break;
            default:
                break;
        }
    }

    /**
     * Returns "" for positions outside 0 to 2, which requestMoreTagFeed treats as having no next
     * page.
     */
    private String getTagRequestUrl(int _position) {
        String url = "";
        switch (_position) {
            case 0:
                url = tagFeedMoreRequestUrl;
                break;
            case 1:
                url = tagFeedMoreRequestUrl2;
                break;
            case 2:
                url = tagFeedMoreRequestUrl3;
                break;
            default:
                break;
        }

        return url;
    }

    /**
     * popular feed
     */
    public void requestPopularFeed() {
        String tokenString = InstagramContextPreferencesManager.getInstance().loadAuthToken();
        if (tokenString != null && !tokenString.equals("")) {
            InstagramNetworkManager.getInstance(mContext).request(
                    new RequestFactory().getPopularfeed(tokenString, new Response.Listener<ResponseCommonfeed>() {
                        @Override
                        public void onResponse(ResponseCommonfeed response) {
                            // Popular results are only loaded in a first-load round;
                            // requestMoreFeed never pages them.
                            if (InstagramNetworkManager.NETWORK_CODE_SUCCESS.equals(response.meta.code)) {
                                onPopularSuccess(response);
                            }
                            requestItemCount++;
                            setData();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            requestItemCount++;
                            setData();
                        }
                    })
            );
        } else {
            Log.d(TAG, "InstagramContext token is null");
        }
    }

    /**
     * combine feed request
     */
    public void requestFeedData() {
        // The counts must be set before any request is sent, so that a callback arriving quickly
        // compares against this round's total rather than a stale one.
        setRequestCount(false);
        requestMyFeed();
        if (mPopularFlg) {
            requestPopularFeed();
        }
        if (mTagFlg && mTTagStringarray.size() > 0) {
            for (int i = 0; i < mTTagStringarray.size(); i++) {
                requestTagFeed(mTTagStringarray.get(i), i);
            }
        }

    }

    public void requestMoreFeed() {
        // Paging leaves popular out of the total because no popular page request is sent here.
        setRequestCount(true);
        requestMoreMyFeed();
        if (mTagFlg && mTTagStringarray.size() > 0) {
            for (int i = 0; i < mTTagStringarray.size(); i++) {
                requestMoreTagFeed(i);
            }
        }
    }

    /**
     * Example with popular on, tags on and two tags: a first load expects 1 + 1 + 2 = 4 answers, a
     * paging round 1 + 0 + 2 = 3. With tags on but an empty tag list, nothing is added.
     */
    private void setRequestCount(boolean _moreFeedRequestFlg) {
        requestTotalCount = 1;
        requestItemCount = 0;
        if (mPopularFlg && !_moreFeedRequestFlg) {
            requestTotalCount++;
        }
        if (mTagFlg) {
            requestTotalCount += mTTagStringarray.size();
        }
    }

    /**
     * RequestFeed
     * Myfeed
     */
    private void requestMyFeed() {
        String tokenString = InstagramContextPreferencesManager.getInstance().loadAuthToken();
        if (tokenString != null && !tokenString.equals("")) {
            // Shows the full card's loading view; setData hides it again on every answer.
            mInstagramFullCard.showLoadingView();
            InstagramNetworkManager.getInstance(mContext).request(
                    new RequestFactory().getMyfeed(tokenString, new Response.Listener<ResponseCommonfeed>() {
                        @Override
                        public void onResponse(ResponseCommonfeed response) {
                            if (InstagramNetworkManager.NETWORK_CODE_SUCCESS.equals(response.meta.code)) {
                                if (response.pagination.next_url != null && !response.pagination.next_url.equals("")) {
                                    Log.d(TAG, "myfeed next feed ok");
                                    // Kept for requestMoreMyFeed, which sends nothing once this is
                                    // empty.
                                    myFeedMoreRueqstUrl = response.pagination.next_url;
                                } else {
                                    Log.d(TAG, "myfeed next feed null");
                                    myFeedMoreRueqstUrl = "";
                                }
                                onMySuccess(response);
                            }
                            requestItemCount++;
                            setData();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            requestItemCount++;
                            setData();
                        }
                    })
            );
        } else {
            Log.d(TAG, "InstagramContext token is null");
        }
    }

    /**
     * RequestFeed
     * More My Feed
     */
    private void requestMoreMyFeed() {
        // Without a next page nothing is sent, but the slot is still counted as answered so the
        // other answers of the round can reach the total; no merge is triggered from here.
        if (myFeedMoreRueqstUrl != null && !myFeedMoreRueqstUrl.equals("")) {
            mInstagramFullCard.showLoadingView();
            InstagramNetworkManager.getInstance(mContext).request(
                    new RequestFactory().getMorefeed(myFeedMoreRueqstUrl, new Response.Listener<ResponseCommonfeed>() {
                        @Override
                        public void onResponse(ResponseCommonfeed response) {
                            if (InstagramNetworkManager.NETWORK_CODE_SUCCESS.equals(response.meta.code)) {
                                if (response.pagination.next_url != null && !response.pagination.next_url.equals("")) {
                                    myFeedMoreRueqstUrl = response.pagination.next_url;
                                } else {
                                    myFeedMoreRueqstUrl = "";
                                }
                                onMySuccess(response);
                            }
                            requestItemCount++;
                            // Paging answers use setUpdateData, which appends to feedData instead
                            // of replacing it.
                            setUpdateData();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            requestItemCount++;
                            setUpdateData();
                        }
                    })
            );
        } else {
            requestItemCount++;
        }
    }


    /**
     * RequestFeed
     * More Tag Feed
     */
    public void requestMoreTagFeed(final int _tagPosition) {
        String tokenString = InstagramContextPreferencesManager.getInstance().loadAuthToken();
        if (tokenString != null && !tokenString.equals("")) {
            // The URL comes from the per-position field that the last tag answer for this position
            // stored.
            String tagMoreUrl = getTagRequestUrl(_tagPosition);
            if (tagMoreUrl != null && !tagMoreUrl.equals("")) {
                mInstagramFullCard.showLoadingView();
                InstagramNetworkManager.getInstance(mContext).request(
                        new RequestFactory().getMorefeed(tagMoreUrl, new Response.Listener<ResponseCommonfeed>() {
                            @Override
                            public void onResponse(ResponseCommonfeed response) {
                                if (InstagramNetworkManager.NETWORK_CODE_SUCCESS.equals(response.meta.code)) {
                                    String tagurlString = "";
                                    if (response.pagination.next_url != null && !response.pagination.next_url.equals("")) {
                                        Log.d(TAG, "tagfeed next feed ok");
                                        tagurlString = response.pagination.next_url;
                                    } else {
                                        Log.d(TAG, "tagfeed next feed null");
                                        tagurlString = "";
                                    }
                                    setTagRequestUrl(_tagPosition, tagurlString);
                                    onTagFirstSuccess(response);
                                }
                                requestItemCount++;
                                setUpdateData();
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.d(TAG, "tag request fail");
                                requestItemCount++;
                                setUpdateData();
                            }
                        })
                );
            } else {
                // A tag with no next page counts as answered at once, just as in
                // requestMoreMyFeed.
                requestItemCount++;
            }
        } else {
            Log.d(TAG, "InstagramContext token is null");
        }
    }

    /**
     * token saving
     */
    public void saveToken(String _accessToken) {
        InstagramContextPreferencesManager.getInstance().saveAuthToken(_accessToken);
        setLogin(true);
        requestFeedData();
    }

    public ArrayList<ResponseCommonfeed.MainData> getmFeedData() {
        return feedData;
    }

    /**
     * My feed replaces the buffer, so only the latest answer's items are kept.
     */
    private void onMySuccess(ResponseCommonfeed _data) {
        if (_data != null && _data.data != null) {

            Log.d(TAG, "onSuccess item size = " + _data.data.size());
            myData = _data.data;
        }
    }

    private void onPopularSuccess(ResponseCommonfeed _data) {
        if (_data != null) {
            Log.d(TAG, "onSuccess item size = " + _data.data.size());
            popularData = _data.data;
        }
    }

    /**
     * Appends, unlike the my and popular handlers, because one round may carry answers for several
     * tags.
     */
    private void onTagFirstSuccess(ResponseCommonfeed _data) {
        if (_data != null) {
            Log.d(TAG, "onSuccess item size = " + _data.data.size());
            tagData.addAll(_data.data);
        }
    }

    /**
     * Runs on every answer and hides the loading view each time. Only when the count reaches the
     * total, e.g. the third answer of a round expecting 3, does it merge the buffers in a fixed
     * order (my, popular, tag), replacing feedData, reset the counts and push the list to both
     * cards.
     */
    private void setData() {
        mInstagramFullCard.hideLoingView();
        Log.d(TAG, "requestItemCount = " + requestItemCount + "   / requestTotalCount = " + requestTotalCount);
        if (requestItemCount >= requestTotalCount) {
            moreDataCheck();
            lodingFlg = true;
            // Clearing before the merge makes a first load replace older items instead of adding
            // to them.
            feedData.clear();
            requestItemCount = 0;
            requestTotalCount = 0;

            feedData.addAll(myData);
            feedData.addAll(popularData);
            feedData.addAll(tagData);

            // Buffers are emptied so the next round starts from nothing.
            myData.clear();
            popularData.clear();
            tagData.clear();
            mInstagramMiniCard.setData(feedData);
            mInstagramFullCard.setData(feedData);
        }
    }


    /**
     * Same merge as setData, but feedData is not cleared, so the new page lands after the existing
     * items; the full card gets updateData, and its loading view is hidden only once the round
     * completes.
     */
    private void setUpdateData() {
        Log.d(TAG, "requestItemCount = " + requestItemCount + "   / requestTotalCount = " + requestTotalCount);
        if (requestItemCount >= requestTotalCount) {
            moreDataCheck();
            lodingFlg = true;
            requestItemCount = 0;
            requestTotalCount = 0;

            feedData.addAll(myData);
            feedData.addAll(popularData);
            feedData.addAll(tagData);

            myData.clear();
            popularData.clear();
            tagData.clear();
            mInstagramMiniCard.setData(feedData);
            mInstagramFullCard.updateData(feedData);
            mInstagramFullCard.hideLoingView();
        }
    }

    /**
     * Stays true unless all four next-page URLs are null or empty.
     */
    private void moreDataCheck() {
        moreDataFlg = true;
        if ((myFeedMoreRueqstUrl == null || myFeedMoreRueqstUrl.equals("")) &&
                (tagFeedMoreRequestUrl == null || tagFeedMoreRequestUrl.equals("")) &&
                (tagFeedMoreRequestUrl2 == null || tagFeedMoreRequestUrl2.equals("")) &&
                (tagFeedMoreRequestUrl3 == null || tagFeedMoreRequestUrl3.equals(""))
                ) {
            moreDataFlg = false;
        }
    }

    /**
     * token delete
     */
    public void deleteToken() {

        InstagramContextPreferencesManager.getInstance().saveAuthToken("");
        feedData.clear();
        mInstagramMiniCard.setData(feedData);
        mInstagramFullCard.setData(feedData);
        setLogin(false);
    }

    /**
     * network connectivity catch
     */
    private final BroadcastReceiver mNetworkStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // EXTRA_NO_CONNECTIVITY false means a connection exists. A refetch only happens when
            // the feed is still empty, so a loaded feed is not reloaded on every change, and when
            // no round is waiting for answers, so a load in flight keeps its counts.
            if ((!intent.getExtras().getBoolean(ConnectivityManager.EXTRA_NO_CONNECTIVITY)) ? true : false) {
                if (!isDataExist() && requestTotalCount == 0) {
                    requestFeedData();
                }

            }
        }

    };
}
