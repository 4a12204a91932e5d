/*
 * Shows one Instagram feed item, either an image or a video, with its author, caption, time, like
 * count and comment count. It lets the user like or unlike the item, save the image to Downloads
 * or set it as the wallpaper, and open the post or profile link with an ACTION_VIEW intent.
 * newInstance puts the item and the flags in the argument Bundle, and onCreateView reads them back
 * and fills the views in a fixed order. Like state is kept as strings on the MainData, and
 * makeLike redraws from it after every reply. Video is started from outside through
 * IPlayEventListener, makeTypeVideo and stopPlay, and plays once the player's surface exists.
 */
package com.cysanix.card.instagram.popup.adapter;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap.CompressFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cysanix.card.instagram.R;
import com.cysanix.card.instagram.dialog.SaveDialog;
import com.cysanix.card.instagram.network.InstagramNetworkManager;
import com.cysanix.card.instagram.network.RequestFactory;
import com.cysanix.card.instagram.network.response.data.BaseResponse;
import com.cysanix.card.instagram.network.response.data.ResponseCommonfeed.MainData;
import com.cysanix.card.instagram.util.BitmapLruCache;
import com.cysanix.card.instagram.util.InstagramCommonUtil;
import com.cysanix.card.instagram.util.InstagramNativeFontManager;
import com.cysanix.card.instagram.util.VolleyCustomizedImageLoader;
import com.cysanix.card.instagram.vod.VodView;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;

/**
 * Instagram을 통해서 전달받은 데이터를 보여주기 위한 Fragment
 *
 */
public class InstagramFeedDetailFragment extends Fragment implements VodView.OnVodPlayerState, View.OnClickListener {

	/**
	 * These are Bundle keys written by newInstance and read back by the private getters.
	 * TYPE_IMAGE and TYPE_VIDEO are matched against data.type.
	 */
	private static final String IS_CREATED = "IS_CREATED";
	private static final String TYPE_IMAGE = "image";
	private static final String TYPE_VIDEO = "video";
	private static final String MAIN_DATA = "MAIN_DATA";
	private static final String TOKEN = "TOKEN";
	private static final String LIVEBACKON = "LIVEBACKON";
	private static final String MULTIWALLPAPER = "MULTIWALLPAPER";
	private LinearLayout rootView;
	private VodView vodPlayer;
	private MainData data;
	private IPlayEventListener eventListener;
	private ImageView userProfileImage;
	private TextView userName, contentTime;
	private ImageView contentImage;
	private TextView content;
	private ImageView likeBtn, saveBtn;
	private TextView likeCount;
	private TextView commentCount;
	private LinearLayout vodLayout;
	private ImageLoader imageLoader;
	private TextView timeText;
	private FrameLayout loadingBar;
	
	/**
	 * The method runs on a throwaway instance and returns a separate new fragment. Only the Bundle
	 * is restored when the system rebuilds a fragment; the listener is a plain field and is not
	 * restored.
	 */
	public Fragment newInstance(MainData data, IPlayEventListener eventListener, boolean isCreated, String token, boolean livebackon, boolean multiwallpaper) {
		InstagramFeedDetailFragment fm = new InstagramFeedDetailFragment();
		Bundle arg = new Bundle();
		arg.putSerializable(MAIN_DATA, data);
		arg.putBoolean(IS_CREATED, isCreated);
		arg.putString(TOKEN, token);
		arg.putBoolean(LIVEBACKON, livebackon);
		arg.putBoolean(MULTIWALLPAPER, multiwallpaper);
		fm.setArguments(arg);
		fm.setPlayEventListener(eventListener);
		return fm;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// With no parent there is nothing to attach to, so no view is built and the view fields
		// stay null.
		if (container == null) {
			return null;
		}
		rootView = (LinearLayout) inflater.inflate(R.layout.feed_detail_item, container, false);
		data = (MainData) getArguments().getSerializable(MAIN_DATA);
		// Each page builds its own ImageLoader, with a new BitmapLruCache over the network
		// manager's request queue.
		imageLoader = new ImageLoader(InstagramNetworkManager.getInstance(getActivity()).getRequestQueue(), new BitmapLruCache());
		// initView must run first, because every make step below writes into the views it looks
		// up.
		initView();
		setFonts();
		makeMainContents();
		makeContents();
		makeLike();
		makeComment();
		return rootView;
	}
	
	private boolean isCreated() {
		return getArguments().getBoolean(IS_CREATED);
	}
	
	private boolean isLivebackOn() {
		return getArguments().getBoolean(LIVEBACKON);
	}
	
	private boolean isMultiWallPaper() {
		return getArguments().getBoolean(MULTIWALLPAPER);
	}

	private void initView() {
		userProfileImage = (ImageView)rootView.findViewById(R.id.user_mask);
		userName = (TextView)rootView.findViewById(R.id.user_name);
		userProfileImage.setOnClickListener(this);
		userName.setOnClickListener(this);
		contentTime = (TextView)rootView.findViewById(R.id.content_time);
		contentImage = (ImageView)rootView.findViewById(R.id.content_image);
		content = (TextView)rootView.findViewById(R.id.content);
		content.setOnClickListener(this);
		likeCount = (TextView)rootView.findViewById(R.id.like_count);
		likeCount.setOnClickListener(this);
		ImageView commentImage = (ImageView)rootView.findViewById(R.id.comment_image);
		commentImage.setOnClickListener(this);
		commentCount = (TextView)rootView.findViewById(R.id.comment_count);
		commentCount.setOnClickListener(this);
		vodLayout = (LinearLayout)rootView.findViewById(R.id.vod_layout);
		saveBtn = (ImageView)rootView.findViewById(R.id.save_btn);
		likeBtn = (ImageView)rootView.findViewById(R.id.like_image);
		timeText = (TextView)rootView.findViewById(R.id.content_time_text);
		loadingBar = (FrameLayout)rootView.findViewById(R.id.wait);
		// The dialog sends its two choices to saveToBackground or saveToDevice, and is dismissed
		// after any click it reports.
		saveBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final SaveDialog dialog = new SaveDialog(getActivity());
				dialog.setOnClickEvent(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(v.getId() == R.id.save_background) {
							Log.d("feeddev", "Save Bitmap Background!");
							saveToBackground();
						} else if(v.getId() == R.id.save_device) {
							Log.d("feeddev", "Save Bitmap Device!");
							saveToDevice();
						}
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});
	}
	
	private void setFonts() {
		userName.setTypeface(InstagramNativeFontManager.getInstance(getActivity()).getFont(InstagramNativeFontManager.FONT_LATO_BOLD));
		contentTime.setTypeface(InstagramNativeFontManager.getInstance(getActivity()).getFont(InstagramNativeFontManager.FONT_SKP_GO));
		timeText.setTypeface(InstagramNativeFontManager.getInstance(getActivity()).getFont(InstagramNativeFontManager.FONT_SKP_GO));
		likeCount.setTypeface(InstagramNativeFontManager.getInstance(getActivity()).getFont(InstagramNativeFontManager.FONT_LATO_REGULER));
		commentCount.setTypeface(InstagramNativeFontManager.getInstance(getActivity()).getFont(InstagramNativeFontManager.FONT_LATO_REGULER));
		content.setTypeface(InstagramNativeFontManager.getInstance(getActivity()).getFont(InstagramNativeFontManager.FONT_LATO_REGULER));
	}
	
	private void saveToDevice() {
		// The image is read back from the view's drawing cache, so the file holds the bitmap as
		// the view renders it.
		contentImage.setDrawingCacheEnabled(true);
		File dir = new File(getFilePath());
		if(!dir.exists()) {
			dir.mkdir();
		}
		// The file is named by the current millisecond, as instagram_<millis>.jpg, so repeated
		// saves sit side by side in Downloads.
		String fileName ="instagram_" + System.currentTimeMillis() + ".jpg";
		File fileCacheItem = new File(getFilePath() + fileName);
		OutputStream out = null;
		try {
			fileCacheItem.createNewFile();
			out = new FileOutputStream(fileCacheItem);
			// The image is written as JPEG at quality 100. A null drawing cache or a write error
			// lands in the catch and shows the failure toast.
			contentImage.getDrawingCache().compress(CompressFormat.JPEG, 100, out);
			showToast(getResources().getString(R.string.feed_detail_image_save_success));
		} catch (Exception e) {
			e.printStackTrace();
			showToast(getResources().getString(R.string.feed_detail_image_save_fail));
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				// The media scan request is sent once the stream is closed, even when the save
				// failed.
				startMediaScanning(getFilePath() + fileName);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void showToast(String str) {
		Toast.makeText(getActivity(), str, Toast.LENGTH_LONG).show();
	}
	
	private void startMediaScanning(String scanningPath) {
		// Asks the media scanner to index the new file so gallery apps can list it.
		getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.parse("file://" + scanningPath)));
	}
	
	private String getFilePath() {
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+ File.separator;
	}
	
	private void saveToBackground() {
		// While either wallpaper flag from the arguments is set, a message is shown instead of
		// replacing the wallpaper.
		if(isLivebackOn() || isMultiWallPaper()) {
			showToast(getResources().getString(R.string.feed_detail_image_background_screen_them_fail));
		} else {
			try {
				WallpaperManager m = WallpaperManager.getInstance(getActivity());
				contentImage.setDrawingCacheEnabled(true);
				m.setBitmap(contentImage.getDrawingCache());
				showToast(getResources().getString(R.string.feed_detail_image_background_screen));
			} catch (IOException e) {
				e.printStackTrace();
				showToast(getResources().getString(R.string.feed_detail_image_save_fail));
			}
		}
	}
	
	private void makeMainContents() {
		// An image page drops its listener because it never plays. A video page calls onPlay only
		// when it was the adapter's first page; other video pages must be started from outside.
		if (TYPE_IMAGE.equals(data.type)) {
			eventListener = null;
			makeTypeImage();
		} else if (TYPE_VIDEO.equals(data.type)) {
			if (isCreated()) {
				if (eventListener == null) {
					// Recreated by the system, the page has lost the field: its activity is the listener.
					eventListener = (IPlayEventListener) getActivity();
				}
				eventListener.onPlay(this);
			}
		}
	}
	
	private void makeTypeImage() {
		saveBtn.setVisibility(View.VISIBLE);
		vodLayout.setVisibility(View.GONE);
		requestContentsImage(contentImage, data.images.standard_resolution.url);
	}
	
	/**
	 * Public. Swaps the save button for a VodView that fills vodLayout. Nothing plays until the
	 * surface callback reaches startPlay.
	 */
	public void makeTypeVideo() {
		saveBtn.setVisibility(View.GONE);
		vodLayout.setVisibility(View.VISIBLE);
		vodPlayer = new VodView(getActivity());
		vodPlayer.setOnVodPlayerEventListener(this);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		vodLayout.addView(vodPlayer, param);
	}

	private void makeContents() {
		requestUserProfileImage(userProfileImage, data.user.profile_picture);
		userName.setText(data.user.username);
		// A post without a caption shows empty text.
		content.setText(data.caption == null ? "" : data.caption.text);
		// created_time holds seconds as a string, and multiplying by 1000 gives milliseconds:
		// "1400000000" becomes 1400000000000. Element 0 of the result goes to contentTime and
		// element 1 to timeText.
		String[] date = InstagramCommonUtil.timeCalcForDetail(getActivity(), Long.valueOf(data.created_time) * 1000L);
		contentTime.setText(date[0]);
		timeText.setText(date[1]);
	}
	
	private void makeLike() {
		Log.d("feeddev", "has like user : " + data.user_has_liked);
		likeCount.setText(makeStringComma(data.likes.count));
		// Any value other than "false", including null, shows the pressed icon.
		if("false".equals(data.user_has_liked)) {
			likeBtn.setImageResource(R.drawable.cv10_insta_btn_like_nor);
		} else {
			likeBtn.setImageResource(R.drawable.cv10_insta_btn_like_pre);
		}
		// Each call replaces the tag and the click listener, so the redraw after a reply re-arms
		// the button with the new state.
		likeBtn.setTag(data.user_has_liked);
		likeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The spinner is shown before the tag is checked. The request paths hide it again.
				showLoading();
				if("false".equals(v.getTag())) {
					requestPostLike();
				} else if("true".equals(v.getTag())){
					requestDeleteLike();
				} 
			}
		});
	}
	
	private void requestPostLike() {
		// With no token, the request is skipped and the spinner is hidden at once.
		if(getToken() == null || getToken().equals("")) {
			hideLoading();
			return;
		}
		Request<?> request = new RequestFactory().setMediaLike(getToken(), data.id, new Response.Listener<BaseResponse>() {
			@Override
			public void onResponse(BaseResponse response) {
				if(InstagramNetworkManager.NETWORK_CODE_SUCCESS.equals(response.meta.code)) {
					Log.d("InstagramFeedDetail","setMediaLike ok");
					data.user_has_liked = "true";
					// Counts are strings, so "12" becomes "13" before the redraw.
					data.likes.count = String.valueOf(Integer.valueOf(data.likes.count) + 1);
					makeLike();
				}
				hideLoading();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.d("InstagramFeedDetail","setMediaLike fail");
				// On a network error, the view is redrawn from the unchanged data.
				makeLike();
				hideLoading();
			}
		});
		InstagramNetworkManager.getInstance(getActivity()).request(request);
	}

	private void requestDeleteLike() {
		if(getToken() == null || getToken().equals("")) {
			hideLoading();
			return;
		}
		Request<?> request = new RequestFactory().deleteMediaLike(getToken(), data.id, new Response.Listener<BaseResponse>() {
			@Override
			public void onResponse(BaseResponse response) {
				// Only meta code "200" changes the state. Parse failures are caught so makeLike and
				// hideLoading always run, e.g. "12" becomes "11".
				try {
					if(InstagramNetworkManager.NETWORK_CODE_SUCCESS.equals(response.meta.code)) {
						data.user_has_liked = "false";
						data.likes.count = String.valueOf(Integer.valueOf(data.likes.count) - 1);
					}
				} catch(Exception e) {
					Log.e("InstagramFeedDetailFragment", e.toString());
				} finally {
					makeLike();
					hideLoading();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				makeLike();
				hideLoading();
			}
		});
		InstagramNetworkManager.getInstance(getActivity()).request(request);
	}
	
	
	private String getToken() {
		return getArguments().getString(TOKEN);
	}
	
	private void makeComment() {
		commentCount.setText(makeStringComma(data.comments.count));
	}

	/**
	 * Formats a whole-number string with grouping, using the default locale's separator: "1234567"
	 * becomes "1,234,567". Empty input gives "". Null or non-numeric input also gives "", by way
	 * of the logged exception.
	 */
	private String makeStringComma(String str) {
		String parsed = "";
		try {
			if (str.length() == 0) {
				return parsed;
			}
			long value = Long.parseLong(str);
			DecimalFormat myFormatter = new DecimalFormat("###,###,###");
			parsed = myFormatter.format(value);
		} catch(Exception e) {
			Log.e("InstagramFeedDetailFragment", e.toString());
		}
		return parsed;
	}

	private void requestUserProfileImage(ImageView view, String targetURL) {
		// A null or empty URL is skipped, so the view keeps its layout image.
		if (targetURL != null && !"".equals(targetURL)) {
			ImageListener listener = VolleyCustomizedImageLoader.getCircleImageListener(view, 0, 0);
			imageLoader.get(targetURL, listener);
		}
	}
	
	private void requestContentsImage(final ImageView view, String targetURL) {
		// Volley can call onResponse first with a null bitmap while the image is loading, so only
		// a real bitmap is applied. Errors leave the view unchanged.
		imageLoader.get(targetURL, new ImageListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}

			@Override
			public void onResponse(ImageContainer response, boolean isImmediate) {
				if (response.getBitmap() != null) {
					view.setImageBitmap(response.getBitmap());
				}
			}
		});
	}

	private void startPlay() {
		// Does nothing unless makeTypeVideo has built a player that stopPlay has not yet released.
		if (vodPlayer != null) {
			vodPlayer.setVideoPath(data.videos.standard_resolution.url);
			vodPlayer.openVideo();
		}
	}

	public void stopPlay() {
		if (vodPlayer != null) {
			vodPlayer.releaseMediaPlayer();
			vodPlayer = null;
			// Removing the player's view empties vodLayout, so a later makeTypeVideo can add a
			// fresh player.
			vodLayout.removeAllViews();
		}
	}
	
	private void setPlayEventListener(IPlayEventListener eventListener) {
		this.eventListener = eventListener;
	}
	
	@Override
	public void onComplete() {

	}

	@Override
	public void onPrepared() {
		
	}

	@Override
	public void onSurfaceTextureAvailable() {
		// Playback starts only once the player's surface is ready. The other player callbacks do
		// nothing.
		startPlay();
	}

	@Override
	public void onSurfaceTextureDestroy() {

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_mask:
		case R.id.user_name:
			mobileProfilePageCall();
			break;
		case R.id.content:
			// A caption tap opens the post only when the text contains "#".
			if(content.getText().toString().indexOf("#") != -1) {
				mobileDetailPageCall();
			}
			break;
		case R.id.like_count:
		case R.id.comment_image:
		case R.id.comment_count:
			mobileDetailPageCall();
			break;
		default:
			break;
		}
	}
	
	private void mobileProfilePageCall() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Opens the author's profile on instagram.com, built from the username.
		intent.setData(Uri.parse("http://www.instagram.com/" + data.user.username));
		getActivity().startActivity(intent);
	}
	
	private void mobileDetailPageCall() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(data.link));
		getActivity().startActivity(intent);
	}
	
	private void showLoading() {
		// loadingBar stays null when onCreateView returned early, so both spinner helpers check it
		// first.
		if(loadingBar != null) {
			loadingBar.setVisibility(View.VISIBLE);
		}
	}
	
	private void hideLoading() {
		if(loadingBar != null) {
			loadingBar.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Implemented by whatever starts video for a page. onPlay receives the fragment that should
	 * play. A page that the system recreated casts its activity to this type.
	 */
	public interface IPlayEventListener {
		public void onPlay(InstagramFeedDetailFragment current);
	}

}
