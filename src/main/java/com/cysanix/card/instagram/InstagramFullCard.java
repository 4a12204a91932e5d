/*
 * Runs a full-screen card that shows a grid of feed items held by the shared card context, with
 * overlays for waiting, login and app-install prompts. onCreateView finds the views, wires the
 * listeners, fills the grid from the context's current list and then asks the context for fresh
 * data. setData, updateData, showLoadingView and hideLoingView are public so the grid and wait
 * overlay can be refreshed from outside. A tooltip menu opened through onContactViewClick toggles
 * the popular and tag filters, opens the manage screen or logs out, mostly by changing flags on
 * the context and requesting data again. Popups report back through onActivityResult using the
 * request codes below, and an empty stored auth token decides whether the login overlay covers the
 * card.
 */
package com.cysanix.card.instagram;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cysanix.card.instagram.adapter.InstagramFeedAdapter;
import com.cysanix.card.instagram.flurry.InstagramEventTracker;
import com.cysanix.card.instagram.network.response.data.ResponseCommonfeed.MainData;
import com.cysanix.card.instagram.popup.EmptyActivity;
import com.cysanix.card.instagram.popup.InstagramExceptionActivity;
import com.cysanix.card.instagram.popup.InstagramFeedManageActivity;
import com.cysanix.card.instagram.popup.InstagramGuideActivity;
import com.cysanix.card.instagram.popup.InstagramLoginActivity;
import com.cysanix.card.instagram.popup.InstagramTagPopupActivity;
import com.cysanix.card.instagram.preferences.InstagramContextPreferencesManager;
import com.cysanix.card.instagram.util.InstagramExceptionUtil;
import com.cysanix.card.instagram.util.InstagramFontManager;
import com.cysanix.card.instagram.view.InstagramMenuView;
import com.cysanix.card.instagram.view.InstagramToolTipContainer;
import com.cysanix.cfw.FullCard;
import com.cysanix.cfw.L;

import java.util.ArrayList;

public class InstagramFullCard extends FullCard implements OnKeyListener {

	public static final String ACTION_UPDATE_FULLCARD = "com.cysanix.card.instagram.ACTION_UPDATE_FULLCARD";
	private static final String TAG = InstagramFullCard.class.getName();

	/**
	 * LOGIN, FEED_DETAIL, TAG_POPUP and MANAGE_DETAIL are passed as request codes to
	 * startActivityForResult; LOGIN_OK and TAG_OK are compared against resultCode in
	 * onActivityResult.
	 */
	public static final int LOGIN = 10000;
	public static final int LOGIN_OK = 10001;
	public static final int LOGIN_FAIL = 10002;
	public static final int LOGIN_EXIT = 10003;
	public static final int FEED_DETAIL = 10004;
	public static final int TAG_POPUP = 10005;
	public static final int TAG_OK = 10006;
	public static final int MANAGE_DETAIL = 10007;

	/**
	 * Request code for the network exception popup launched from isException.
	 */
	private static final int EXCEPTION = 600;

	/**
	 * Compared in mToolTipOnClickListener against the Integer stored in the clicked tooltip item's
	 * tag under R.id.cv10_call_tag_tooltip_id to choose the action.
	 */
	private static final int INDEX_TOOLTIP_POPULAR = 0;
	private static final int INDEX_TOOLTIP_TAG = 1;
	private static final int INDEX_TOOLTIP_MANAGE = 2;
	private static final int INDEX_TOOLTIP_LOG_OUT = 3;
	/**
	 * The tooltip menu on screen, or null; created in onContactViewClick and dropped once its
	 * fade-out ends.
	 */
	private InstagramToolTipContainer mToolTipContainer = null;

	private InstagramCardContext mInstagramCardContext;
	private Activity mActivity;
	private SharedPreferences mPrefs;
	/**
	 * Pieces of the "theme" preference split on '|'; elements 11 and 12 are read by hasLiveback
	 * and hasMultiWallpaper, and it stays null if the preference is missing.
	 */
	private String[] mThemeInfo;

	private FrameLayout waitView = null;
	private ViewGroup fullView = null;
	private FrameLayout loginView = null;
	private FrameLayout appInstallView = null;
	private LinearLayout login = null;
	private LinearLayout appInstall = null;

	/**
	 * True from the moment a tooltip is added until its fade-out starts; it blocks opening a
	 * second tooltip and lets removeToolTipContainer start only one fade per tooltip.
	 */
	private boolean mIsOnAnimation = false;

	private FrameLayout mTitleLayout = null;
	private InstagramMenuView mMenuView = null;
	private ViewGroup noContentView = null;
	private GridView feedGridview = null;
	/**
	 * True between onResume and onPause; isException only launches its popup while this is set.
	 */
	private boolean mIsVisible = false;

	/**
	 * Mirrors whether appInstallView is showing, so onBackPressed can close that overlay before
	 * anything else.
	 */
	private boolean isInstallViewVisible = false;
	private InstagramFeedAdapter feedAdapter;
	
	/**
	 * Written on every scroll by onScroll and read when scrolling stops to decide whether to page
	 * in more items.
	 */
	private boolean lastitemVisibleFlag = false;

	public InstagramFullCard(InstagramCardContext context) {
		super(context);
		mInstagramCardContext = context;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		L.d();
		fullView = (ViewGroup) super.onCreateView(inflater, container,
				savedInstanceState);
		// Views are bound and the grid is filled from data the context already holds before fresh
		// data is requested.
		init(fullView);

		mInstagramCardContext.requestFeedData();

		return fullView;
	}

	private void init(View fullView) {
		waitView = (FrameLayout) fullView.findViewById(R.id.wait);
		login = (LinearLayout) fullView.findViewById(R.id.login);
		loginView = (FrameLayout) fullView.findViewById(R.id.login_view);
		appInstallView = (FrameLayout) fullView
				.findViewById(R.id.app_install_view);
		appInstall = (LinearLayout) fullView.findViewById(R.id.install_app);

		// An empty stored token means no login, so the login overlay covers the card; onResume and
		// logOut repeat the same check.
		if (InstagramContextPreferencesManager.getInstance().loadAuthToken()
				.equals("")) {
			loginView.setVisibility(View.VISIBLE);
		} else {
			loginView.setVisibility(View.GONE);
		}

		ImageView logoIcon = (ImageView) fullView
				.findViewById(R.id.logo_image);
		// Tapping the logo launches the target app when it is installed, otherwise excuteappCall
		// shows the install overlay.
		logoIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				InstagramEventTracker.sendFlurryEvent(mContext,
						InstagramEventTracker.Event.CLICK_LOGO);
				excuteappCall();
			}

		});

		noContentView = (ViewGroup) fullView.findViewById(R.id.no_content);

		feedGridview = (GridView) fullView
				.findViewById(R.id.instagram_feed_list);

		feedGridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Taps are ignored when checkIfNetworkAvailable reports no network.
				if (mCardViewer.checkIfNetworkAvailable()) {
					InstagramEventTracker.sendFlurryEvent(mContext,
							InstagramEventTracker.Event.CLICK_DETAIL);
					startDetailFeed(position);
				}
			}

		});

		feedGridview.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// More items load only when scrolling stops with the last item visible, the
				// context has more data and lodingFlg is true; clearing lodingFlg first means
				// later idle stops request nothing until lodingFlg is set true again.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE &&
						lastitemVisibleFlag) {
					Log.d(TAG, "feedGridview page end");
					if(mCardViewer.checkIfNetworkAvailable()
							&& mInstagramCardContext.moreDataFlg
							&& mInstagramCardContext.lodingFlg){
						mInstagramCardContext.lodingFlg = false;
						mInstagramCardContext.requestMoreFeed();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				Log.d(TAG, "totalItemCount = "+totalItemCount);
				// Example: 30 items, first visible 21, 9 visible gives 30 >= 30, so the flag is
				// true; an empty grid (total 0) never counts as reaching the end.
				lastitemVisibleFlag = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount);
			}
			
		});

		mTitleLayout = (FrameLayout) fullView
				.findViewById(R.id.custom_full_card_view);
		mMenuView = (InstagramMenuView) fullView.findViewById(R.id.menu_view);

		mMenuView.bindCallFullCard(this);

		((TextView) fullView.findViewById(R.id.instagram_text1))
				.setTypeface(InstagramFontManager.getInstance().getFont(InstagramFontManager.FONT_SKP_GO));
		((TextView) fullView.findViewById(R.id.instagram_text2))
				.setTypeface(InstagramFontManager.getInstance().getFont(InstagramFontManager.FONT_SKP_GO));
		((TextView) fullView.findViewById(R.id.no_content_text))
				.setTypeface(InstagramFontManager.getInstance().getFont(InstagramFontManager.FONT_SKP_GO));
		((TextView) fullView.findViewById(R.id.instagram_install_text1))
				.setTypeface(InstagramFontManager.getInstance().getFont(InstagramFontManager.FONT_SKP_GO));
		((TextView) fullView.findViewById(R.id.instagram_install_text2))
				.setTypeface(InstagramFontManager.getInstance().getFont(InstagramFontManager.FONT_SKP_GO));

		login.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mCardViewer.checkIfNetworkAvailable()) {
					InstagramEventTracker.sendFlurryEvent(mContext,
							InstagramEventTracker.Event.CARD_LOGIN);
					loginAuth();
				}
			}
		});

		appInstall.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Opens the store page, then hides the install overlay and clears its flag so
				// onBackPressed does not try to close it again.
				appGooglePlayCall();
				appInstallView.setVisibility(View.GONE);
				isInstallViewVisible = false;
			}

		});

		// A null or empty list here shows the no-content view instead of the grid.
		setData(mInstagramCardContext.getmFeedData());
	}

	// Passes at most 20 feed items, starting at the tapped one, to the detail screen.
	private void startDetailFeed(int position) {
		ArrayList<MainData> pagedata = new ArrayList<MainData>();
		ArrayList<MainData> allFeedData = mInstagramCardContext.getmFeedData();
		pagedata.clear();
		// Example: 50 items, tap at 10 gives 50 > 30, so items 10 to 29 are copied; 25 items, tap
		// at 10 falls to the else branch and copies items 10 to 24, 15 in all.
		if (allFeedData.size() > (position + 20)) {
			for (int index = 0; index < 20; index++) {
				pagedata.add(mInstagramCardContext.getmFeedData().get(position++));
			}
		} else {
			for (int index = position; index < allFeedData.size(); index++) {
				pagedata.add(mInstagramCardContext.getmFeedData().get(position++));
			}
		}

		// Loads mPrefs and mThemeInfo, which isLivebackOn and isMultiWallpaperOn read a few lines
		// below, so this call must come first.
		this.getNowLauncherMode();
		Intent popupIntent = new Intent(mContext, EmptyActivity.class);
		// The detail screen gets its own slice that begins at the tapped item, so its start index
		// is 0.
		popupIntent.putExtra("position", 0);
		popupIntent.putExtra("key", pagedata);
		popupIntent.putExtra("token", InstagramContextPreferencesManager.getInstance()
				.loadAuthToken());
		popupIntent.putExtra("livebackon", this.isLivebackOn());
		popupIntent.putExtra("multiwallpaper", this.isMultiWallpaperOn());
		mActivity.startActivityForResult(popupIntent, FEED_DETAIL);
	}

	public void getNowLauncherMode() {
		// MODE_MULTI_PROCESS makes the preferences reload from the file, so values written by
		// another process are seen; a missing key leaves mThemeInfo as it was.
		mPrefs = mActivity.getSharedPreferences("resource_pref",
				Context.MODE_MULTI_PROCESS);

		String theme = mPrefs.getString("theme", null);

		if (theme != null) {
			mThemeInfo = theme.split("\\|");
		}
	}

	private boolean hasLiveback() {
		if (mThemeInfo != null) {
			try {
				// Element 11 must parse to 1; a short array or a non-numeric value throws, is
				// caught, and the method returns false.
				if (Integer.valueOf(mThemeInfo[11]) == 1) {
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	private boolean hasMultiWallpaper() {
		if (mThemeInfo != null) {
			try {
				// Element 12 must equal the exact text; a short array throws, is caught, and gives
				// false.
				if ("MultiWallpaper".equals(mThemeInfo[12])) {
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	public boolean isLivebackOn() {
		// Needs both the theme's capability and the user's switch; mPrefs must already be set by
		// getNowLauncherMode.
		return hasLiveback() && mPrefs.getBoolean("theme.liveback_on", false);
	}

	public boolean isMultiWallpaperOn() {
		// A nexttype of 2 turns the feature off; a missing key reads as 0 and counts as on.
		return hasMultiWallpaper()
				&& mPrefs.getInt("wallpaper.multi.nexttype", 0) != 2;
	}

	private void loginAuth() {
		Intent popupIntent = new Intent(mContext,
				InstagramLoginActivity.class);
		mActivity.startActivityForResult(popupIntent, InstagramFullCard.LOGIN);
	}
	
	/**
	 * Checks airplane mode first, then no connection, then roaming, and returns true on the first
	 * match; the matching popup is only launched while the card is visible, and a null context
	 * returns false.
	 */
	private boolean isException() {
		boolean isException = false;

		if (mContext != null) {
			if (InstagramExceptionUtil.isAirplaneMode(mContext)) {
				Intent intent = new Intent(mContext, InstagramExceptionActivity.class);
				intent.putExtra(InstagramExceptionActivity.EXCEPTION_TYPE,
						InstagramExceptionActivity.EXCEPTION_TYPE_AIRPLANE_MODE);
				isException = true;
				if (mIsVisible) {
					mActivity.startActivityForResult(intent, EXCEPTION);
				}
			} else {
				if (!InstagramExceptionUtil.isNetworkConnected(mContext)) {
					Intent intent = new Intent(mContext, InstagramExceptionActivity.class);
					intent.putExtra(InstagramExceptionActivity.EXCEPTION_TYPE,
							InstagramExceptionActivity.EXCEPTION_TYPE_NETWORK_OFF);
					isException = true;
					if (mIsVisible) {
						mActivity.startActivityForResult(intent, EXCEPTION);
					}
				} else if (InstagramExceptionUtil.isNetworkRoaming(mContext)) {
					Intent intent = new Intent(mContext, InstagramExceptionActivity.class);
					intent.putExtra(InstagramExceptionActivity.EXCEPTION_TYPE,
							InstagramExceptionActivity.EXCEPTION_TYPE_INTERNATIONAL_ROMAING);
					isException = true;
					if (mIsVisible) {
						mActivity.startActivityForResult(intent, EXCEPTION);
					}
				}
			}
		}
		
		return isException;
	}

	public void onContactViewClick(InstagramMenuView clickedContactView) {
		// Clicks are ignored while a tooltip is already up; the new container uses the title bar
		// height and starts with the popular and tag items marked from the context's flags.
		if (fullView != null && !mIsOnAnimation) {
			mIsOnAnimation = true;
			mToolTipContainer = new InstagramToolTipContainer(mContext,
					clickedContactView, mToolTipOnClickListener, mTitleLayout.getHeight());
			mToolTipContainer.SetPopularSelctedState(mInstagramCardContext.mPopularFlg);
			mToolTipContainer.setTagSelectState(mInstagramCardContext.mTagFlg);
			mToolTipContainer.setView();
			mToolTipContainer.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// A click on the container itself, outside any item, fades it out and detaches
					// this listener.
					removeToolTipContainer();
					mToolTipContainer.setOnClickListener(null);
				}
			});
			fullView.addView(mToolTipContainer);
		}
	}

	private void removeToolTipContainer() {
		if (fullView == null || mToolTipContainer == null || !mIsOnAnimation) {
			return;
		}
		AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
		fadeOut.setDuration(InstagramToolTipContainer.FADE_IN_OUT_ANIMATION_DURATION);
		fadeOut.setAnimationListener(mToolTipFadeOutListener);
		mToolTipContainer.startAnimation(fadeOut);
	}

	private final OnClickListener mToolTipOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Without network or once detached, the click does nothing and the tooltip stays open.
			if (!mCardViewer.checkIfNetworkAvailable()) {
				return;
			}

			if (mActivity == null || mContext == null) {
				return;
			}
			switch ((Integer) v
					.getTag(R.id.cv10_call_tag_tooltip_id)) {
			case INDEX_TOOLTIP_POPULAR: {
				// Each branch flips mPopularFlg, shows the matching toast and refetches so the
				// grid reflects the new filter.
				if (mInstagramCardContext.mPopularFlg == false) {
					mInstagramCardContext.mPopularFlg = true;
					InstagramEventTracker.sendFlurryEvent(mContext,
							InstagramEventTracker.Event.CLICK_MENU_POPULAR);
					Toast.makeText(
							mActivity,
							mContext.getResources().getString(
									R.string.tooltip_popular_view),
							Toast.LENGTH_SHORT).show();
					mInstagramCardContext.requestFeedData();
				} else {
					mInstagramCardContext.mPopularFlg = false;
					Toast.makeText(
							mActivity,
							mContext.getResources().getString(
									R.string.tooltip_popular_hide),
							Toast.LENGTH_SHORT).show();
					mInstagramCardContext.requestFeedData();
				}
				break;
			}
			case INDEX_TOOLTIP_TAG: {
				// Turning tags on needs a tag choice, so a popup opens and mTagFlg is only set in
				// onActivityResult on TAG_OK; turning off clears the tags and all three paging
				// URLs before refetching.
				if (mInstagramCardContext.mTagFlg == false) {
					Intent popupIntent = new Intent(mContext, InstagramTagPopupActivity.class);
					mActivity.startActivityForResult(popupIntent, InstagramFullCard.TAG_POPUP);
				} else {
					mInstagramCardContext.mTagFlg = false;
					mInstagramCardContext.mTTagStringarray.clear();
					mInstagramCardContext.tagFeedMoreRequestUrl = "";
					mInstagramCardContext.tagFeedMoreRequestUrl2 = "";
					mInstagramCardContext.tagFeedMoreRequestUrl3 = "";
					mInstagramCardContext.requestFeedData();
					Toast.makeText(
							mActivity,
							mContext.getResources().getString(
									R.string.tooltip_tag_hide),
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
			case INDEX_TOOLTIP_MANAGE: {
				InstagramEventTracker.sendFlurryEvent(mContext,
						InstagramEventTracker.Event.CLICK_MENU_MANAGE);

				Intent popupIntent = new Intent(mContext, InstagramFeedManageActivity.class);
				popupIntent.putExtra("token",
						InstagramContextPreferencesManager.getInstance()
								.loadAuthToken());
				mActivity.startActivityForResult(popupIntent, InstagramFullCard.MANAGE_DETAIL);

				break;
			}
			case INDEX_TOOLTIP_LOG_OUT: {
				Toast.makeText(
						mActivity,
						mContext.getResources().getString(
								R.string.tooltip_logout), Toast.LENGTH_SHORT)
						.show();
				InstagramEventTracker.sendFlurryEvent(mContext,
						InstagramEventTracker.Event.CARD_LOGOUT);
				logOut();
				break;
			}
			default:
				break;
			}
			// Reached after every case, so any handled item click also closes the tooltip.
			removeToolTipContainer();
		}
	};

	private final AnimationListener mToolTipFadeOutListener = new AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
			// Cleared at fade start so a new tooltip can open and repeated removeToolTipContainer
			// calls return early instead of starting another fade.
			mIsOnAnimation = false;
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// The null checks cover the fade ending after onDestroy has cleared these fields.
			if (mToolTipContainer != null && fullView != null) {
				mToolTipContainer.removeAllViews();
				fullView.removeView(mToolTipContainer);
				mToolTipContainer = null;
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Log.d(TAG, "onactivityresult call " + requestCode + " / " + resultCode);

		if (requestCode == InstagramFullCard.LOGIN
				&& resultCode == InstagramFullCard.LOGIN_OK) {
			// The token is stored both in the preferences manager and in the context, and the
			// login overlay hides only when result data arrived.
			if (data != null) {
				String token = data.getStringExtra("token");
				Log.d(TAG, "onactivityresult token received");
				InstagramContextPreferencesManager.getInstance().saveAuthToken(
						token);
				mInstagramCardContext.saveToken(token);
				loginView.setVisibility(View.GONE);
			}
		}
		if (requestCode == InstagramFullCard.TAG_POPUP) {
			if (resultCode == InstagramFullCard.TAG_OK) {
				if (!mCardViewer.checkIfNetworkAvailable()) {
					return;
				}

				// The chosen tags replace any earlier list on the context before the refetch.
				ArrayList<String> tagString = data.getStringArrayListExtra("tag");
				InstagramEventTracker.sendFlurryEvent(mContext,
						InstagramEventTracker.Event.CLICK_MENU_TAG);
				mInstagramCardContext.mTagFlg = true;
				Toast.makeText(
						mActivity,
						mContext.getResources().getString(
								R.string.tooltip_tag_view), Toast.LENGTH_SHORT)
						.show();
				mInstagramCardContext.mTTagStringarray = tagString;
				mInstagramCardContext.requestFeedData();
				Log.d(TAG, "tagpopup = " + tagString);
			} else {
				// Any other result code resets the tag filter state but does not refetch, so the
				// grid keeps its current items.
				mInstagramCardContext.mTagFlg = false;
				mInstagramCardContext.mTTagStringarray.clear();
				mInstagramCardContext.tagFeedMoreRequestUrl = "";
				mInstagramCardContext.tagFeedMoreRequestUrl2 = "";
				mInstagramCardContext.tagFeedMoreRequestUrl3 = "";
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();

		// loginView is null before onCreateView; the token is rechecked on each resume because
		// login or logout may happen while the card is paused.
		if (loginView != null) {
			if (InstagramContextPreferencesManager.getInstance()
					.loadAuthToken().equals("")) {
				loginView.setVisibility(View.VISIBLE);
			} else {
				loginView.setVisibility(View.GONE);
			}
		}
		mIsVisible = true;
	}

	@Override
	public void onPause() {
		super.onPause();

		mIsVisible = false;
		
		// The tooltip is closed whenever the card stops being visible.
		removeToolTipContainer();
	}

	@Override
	public void onStop() {
		removeToolTipContainer();
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// References to the activity and views are dropped; methods that null-check fullView,
		// feedGridview, waitView or mToolTipContainer then return early.
		mActivity = null;
		mToolTipContainer = null;
		waitView = null;
		fullView = null;
		loginView = null;
		appInstallView = null;
		login = null;
		appInstall = null;
		mIsOnAnimation = false;
		mTitleLayout = null;
		mMenuView = null;
		noContentView = null;
		feedGridview = null;
		feedAdapter = null;
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	public int getCardLayout() {
		L.d();
		return R.layout.instagram_full_card;
	}

	public void update() {
		if (mInstagramCardContext == null) {
			return;
		}
		// Without network the grid keeps what it shows now.
		if (!mCardViewer.checkIfNetworkAvailable()) {
			return;
		}
		setData(mInstagramCardContext.getmFeedData());
	}

	private void appGooglePlayCall() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri
				.parse("market://details?id=com.instagram.android&hl=ko"));

		mActivity.startActivity(intent);
	}

	private void excuteappCall() {
		// A null launch intent means the target app is not installed, so the install overlay is
		// shown instead.
		Intent intent = mActivity.getPackageManager()
				.getLaunchIntentForPackage("com.instagram.android");

		if (intent != null) {
			mActivity.startActivity(intent);
		} else {
			appInstallView.setVisibility(View.VISIBLE);
			isInstallViewVisible = true;
		}
	}

	@Override
	public void onExecuteApp() {
		super.onExecuteApp();
		removeToolTipContainer();
		InstagramEventTracker.sendFlurryEvent(mContext,
				InstagramEventTracker.Event.EXECUTE_APP);

		excuteappCall();
	}

	@Override
	public void onLogInOut() {
		super.onLogInOut();
		removeToolTipContainer();
		// One menu entry acts as a toggle: logs out when logged in, otherwise starts the login
		// popup.
		if (mInstagramCardContext.isLogin()) {
			Toast.makeText(mActivity,
					mContext.getResources().getString(R.string.tooltip_logout),
					Toast.LENGTH_SHORT).show();
			InstagramEventTracker.sendFlurryEvent(mContext,
					InstagramEventTracker.Event.CARD_LOGOUT);
			logOut();
		} else {
			InstagramEventTracker.sendFlurryEvent(mContext,
					InstagramEventTracker.Event.CARD_LOGIN);
			loginAuth();
		}
	}

	@Override
	public void onShowGuide() {
		super.onShowGuide();
		removeToolTipContainer();
		InstagramEventTracker.sendFlurryEvent(mContext,
				InstagramEventTracker.Event.EXECUTE_GUIDE);
		Intent popupIntent = new Intent(mContext, InstagramGuideActivity.class);
		mActivity.startActivity(popupIntent);
	}

	public void setData(ArrayList<MainData> mFeedData) {
		if (feedGridview == null || noContentView == null) {
			return;
		}

		// The list argument only picks the branch; the adapter is built on the context's current
		// list, and the empty branch installs an empty adapter so old items are not kept.
		if (mFeedData != null && mFeedData.size() > 0) {
			noContentView.setVisibility(View.GONE);
			feedGridview.setVisibility(View.VISIBLE);
			feedAdapter = new InstagramFeedAdapter(mContext,
					mInstagramCardContext.getmFeedData());
			feedGridview.setAdapter(feedAdapter);
		} else {
			ArrayList<MainData> pagedata = new ArrayList<MainData>();
			pagedata.clear();
			feedAdapter = new InstagramFeedAdapter(mContext, pagedata);
			feedGridview.setAdapter(feedAdapter);
			noContentView.setVisibility(View.VISIBLE);
			feedGridview.setVisibility(View.GONE);
		}
	}
	
	public void updateData(ArrayList<MainData> mFeedData) {
		if (feedGridview == null || noContentView == null) {
			return;
		}

		// Unlike setData this reuses the existing adapter, so setData must have created one first;
		// on empty input the old items stay in the adapter while the grid is hidden.
		if (mFeedData != null && mFeedData.size() > 0) {
			noContentView.setVisibility(View.GONE);
			feedGridview.setVisibility(View.VISIBLE);
			feedAdapter.setdata(mFeedData);
			feedAdapter.notifyDataSetChanged();
		} else {
			noContentView.setVisibility(View.VISIBLE);
			feedGridview.setVisibility(View.GONE);
		}
	}

	private void logOut() {
		// After the token is deleted, the stored token decides the overlay, the same way init
		// does.
		mInstagramCardContext.deleteToken();
		if (InstagramContextPreferencesManager.getInstance().loadAuthToken()
				.equals("")) {
			loginView.setVisibility(View.VISIBLE);
		} else {
			loginView.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Back on key release closes the tooltip and consumes the event; every other key or action
		// passes through.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				removeToolTipContainer();
				return true;
			}
		}
		return false;
	}

	public boolean onBackPressed() {
		// The install overlay is closed first, then the tooltip; true means the back press was
		// handled. A tooltip that is already fading still consumes the press without starting
		// another fade.
		if (fullView != null && appInstallView != null
				&& isInstallViewVisible) {
			appInstallView.setVisibility(View.GONE);
			isInstallViewVisible = false;
			return true;
		}

		if (fullView != null && mToolTipContainer != null) {
			if (mIsOnAnimation) {
				AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
				fadeOut.setDuration(InstagramToolTipContainer.FADE_IN_OUT_ANIMATION_DURATION);
				fadeOut.setAnimationListener(mToolTipFadeOutListener);
				mToolTipContainer.startAnimation(fadeOut);
			}
			return true;
		}
		return false;
	}

	public void showLoadingView() {
		// Both wait-overlay methods do nothing before init or after onDestroy, when waitView is
		// null.
		if (waitView != null) {
			waitView.setVisibility(View.VISIBLE);
		}
	}

	public void hideLoingView() {
		if (waitView != null) {
			waitView.setVisibility(View.GONE);
		}
	}
}
