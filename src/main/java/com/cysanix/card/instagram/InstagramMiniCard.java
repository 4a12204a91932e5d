/*
 * Shows the first item of the context's merged feed as a compact card with image, video marker,
 * caption, author and age, and opens the full card through the host callback when tapped. The
 * context pushes each completed round's list through setData, and onCreateView pulls the current
 * list once itself. update asks the context for a new round, guarded by the context's lodingFlg. A
 * logout overlay is shown while the stored token is empty and hidden once data is shown.
 */
package com.cysanix.card.instagram;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysanix.card.instagram.network.response.data.ResponseCommonfeed;
import com.cysanix.card.instagram.preferences.InstagramContextPreferencesManager;
import com.cysanix.card.instagram.util.InstagramCommonUtil;
import com.cysanix.card.instagram.util.InstagramFontManager;
import com.cysanix.cfw.L;

import java.util.ArrayList;

public class InstagramMiniCard extends com.cysanix.cfw.MiniCard {
    private static final String TAG = InstagramMiniCard.class.getName();

    public static final String ACTION_UPDATE_MINICARD = "com.cysanix.card.instagram.ACTION_UPDATE_MINICARD";

    private ImageView mainIamge, mVideoImage;
    private TextView titleText, authorText, updateText, updateTimeText;
    private FrameLayout logoutFrame;
    /**
     * Filled from the context when the view is created; setData works on its argument, not on this
     * list.
     */
    private ArrayList<ResponseCommonfeed.MainData> mDataList = new ArrayList<ResponseCommonfeed.MainData>();
    private InstagramCardContext mInstagramCardContext;

    public InstagramMiniCard(InstagramCardContext context) {
        super(context);
        mInstagramCardContext = context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        L.d();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.d();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView()");
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // A tap on anywhere in the card hands this context to the host's onShowFullCard.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Callback cbk = getCallback();
                cbk.onShowFullCard(mInstagramCardContext);
            }
        });

        mDataList.clear();
        mDataList.addAll(mInstagramCardContext.getmFeedData());

        mainIamge = (ImageView) v.findViewById(R.id.instagram_mini_main_image);
        mVideoImage = (ImageView) v.findViewById(R.id.instagram_mini_main_video_image);
        authorText = (TextView) v.findViewById(R.id.instagram_mini_author);
        updateText = (TextView) v.findViewById(R.id.instagram_mini_update_time);
        titleText = (TextView) v.findViewById(R.id.instagram_mini_title);
        updateTimeText = (TextView) v.findViewById(R.id.instagram_mini_time);
        logoutFrame = (FrameLayout) v.findViewById(R.id.instagram_mini_logout);


        // The token check runs before setData, so loaded data can still hide the overlay that the
        // check may have shown.
        tokenCheck();

        titleText.setTypeface(InstagramFontManager.getInstance().getFont(InstagramFontManager.FONT_LATO_REGULER));
        authorText.setTypeface(InstagramFontManager.getInstance().getFont(InstagramFontManager.FONT_SKP_GO));
        updateText.setTypeface(InstagramFontManager.getInstance().getFont(InstagramFontManager.FONT_LATO_BOLD));
        updateTimeText.setTypeface(InstagramFontManager.getInstance().getFont(InstagramFontManager.FONT_SKP_GO));

        setData(mInstagramCardContext.getmFeedData());

        return v;
    }

    /**
     * An empty stored token shows the logout overlay; onResume repeats the check so a login or
     * logout made elsewhere shows up when the card returns.
     */
    private void tokenCheck() {
        InstagramContextPreferencesManager pref = InstagramContextPreferencesManager.getInstance();
        String tokenString = pref.loadAuthToken();
        if (tokenString.equals("")) {
            logoutFrame.setVisibility(View.VISIBLE);
        } else {
            logoutFrame.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        L.d();
    }

    @Override
    public void onStart() {
        super.onStart();
        L.d();
    }

    @Override
    public void onResume() {
        super.onResume();
        L.d();
        tokenCheck();
    }


    @Override
    public void onPause() {
        super.onPause();
        L.d();
    }

    @Override
    public void onStop() {
        super.onStop();
        L.d();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        L.d();
    }


    @Override
    public void onDestroy() {
        // View references are dropped; a later setData call then fails inside its try block and is
        // only logged.
        mainIamge = null;
        mVideoImage = null;
        titleText = null;
        authorText = null;
        updateText = null;
        updateTimeText = null;
        super.onDestroy();
        L.d();
    }


    @Override
    public void onDetach() {
        super.onDetach();
        L.d();
    }


    public int getCardLayout() {
        L.d();
        return R.layout.instagram_mini_card;
    }


    @Override
    public void onSelected() {
        super.onSelected();
        L.d();
    }

    /**
     * Works only while the context's lodingFlg is true and clears it first, so repeated calls
     * start no new round until the current one merges.
     */
    public void update() {
        L.d();
        Log.d(TAG, "InstagramMiniCard update call");
        if (mInstagramCardContext != null && mInstagramCardContext.lodingFlg) {
            mInstagramCardContext.lodingFlg = false;
            mInstagramCardContext.requestFeedData();
        }
    }


    /**
     * Only the first item is shown; a null or empty list leaves every view unchanged. Any
     * exception, such as from view fields still null before onCreateView or after onDestroy, is
     * logged and dropped.
     */
    public void setData(ArrayList<ResponseCommonfeed.MainData> _data) {
        try {
            if (_data != null && _data.size() > 0) {
                InstagramCardContext.picasso.with(mContext).load(_data.get(0).images.low_resolution.url).fit().into(mainIamge);
                // The type "image" hides the video marker; every other type shows it.
                if (_data.get(0).type.equals("image")) {
                    mVideoImage.setVisibility(View.GONE);
                } else {
                    mVideoImage.setVisibility(View.VISIBLE);
                }
                logoutFrame.setVisibility(View.GONE);
                if (_data.get(0).caption != null) {
                    titleText.setText(_data.get(0).caption.text);
                } else {
                    titleText.setText("");
                }
                if (_data.get(0).user != null) {
                    authorText.setText(_data.get(0).user.username);
                }
                updateText.setText("Updated " + InstagramCommonUtil.getTodayDate());
                // created_time holds seconds, so it is multiplied by 1000 for milliseconds, e.g.
                // "1400000000" becomes 1,400,000,000,000.
                updateTimeText.setText(InstagramCommonUtil.timeCalc(mContext, Long.valueOf(_data.get(0).created_time) * 1000));
            }
        } catch (Exception e) {
            Log.d(TAG, "InstagramMiniCard setData Exception");
            e.printStackTrace();
        }

    }

}
