/*
 * Plays a video from a URI on this TextureView's surface through a MediaPlayer, and keeps its own
 * STATE value in step with the player. The surface listener stores the SurfaceTexture and, if
 * auto-start is armed, calls openVideo. openVideo builds a new player, wires the listeners and
 * prepares asynchronously. onPrepared then starts, seeks or waits, based on the resume flags.
 * Player calls run inside AsyncTask subclasses, and every task except the seek one is awaited for
 * up to TASK_TIMEOUT, with timeouts counted. Owners hear of preparation, completion and surface
 * changes through OnVodPlayerState.
 */
package com.cysanix.card.instagram.vod;

import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A new MediaPlayer is created on every openVideo and nulled on release, so mMediaPlayer is null
 * before the first open and between a release and the next open.
 */
public class VodView extends TextureView {
	private String TAG = VodView.class.getSimpleName();
	private Uri mUri;
	
	/**
	 * Counts errors since the last successful prepare. onError reopens while the count stays below
	 * PLAY_RETRY_TOTAL_COUNT: a first error makes it 1 and retries, a second makes it 2 and
	 * retries, and a third makes it 3 and stops.
	 */
	private int mPlayerTryCount = 0;
	private final static int PLAY_RETRY_TOTAL_COUNT = 3;
	
	protected int mDuration;
	protected int mVideoWidth;
	protected int mVideoHeight;
	protected int mCurrentBufferPercentage;
	/**
	 * Static, so the count is shared by every VodView. Each timed-out wait raises it, and a
	 * successful wait, openVideo, release or initVideoPlayer sets it back to 0. In the shown code
	 * it is only logged.
	 */
	private static int numberOfTimeOut = 0;
	private SurfaceTexture mSurface;
	private Surface mPlayerSurface;
	/**
	 * Set when a task wait times out. While it is set, isPlaying answers from mCurrentState
	 * without starting another task. A successful wait, openVideo or release clears it.
	 */
	private boolean mIsMediaPlayerTimeoutState = false;
	/**
	 * Written by the duration task on its background thread, then read by getDuration once get()
	 * has returned.
	 */
	private int mInnerDuration;
	
	/**
	 * Milliseconds that callers block in get() while waiting for a player task.
	 */
	private final static int TASK_TIMEOUT = 3000;
	/**
	 * Marks an unknown duration or position.
	 */
	private final static int INVALID_VALUE = -1;
	
	/**
	 * Holds the last result of isInPlaybackState and is used only to log when that result changes.
	 */
	private boolean mbInPlaybackState;

	/**
	 * Set by setLastPlayTime with a positive time, and forced on by openVideo when no texture
	 * exists. onPrepared then starts playback, and the start task's onPostExecute seeks to the
	 * last play time and clears the flag.
	 */
	private boolean mStartWhenPrepared = false;

	private int mLastPlayTime;

	public enum STATE {
		NONE, IDLE, INITIALIZED, PREPARING, PREPARED, 
		STARTING, STARTED, PAUSING, PAUSED, STOPED,
		COMPLETED, END, ERROR
	};
	
	private MediaPlayer mMediaPlayer;
	private boolean mStarted;
	private boolean mAutoStart = false;
	private int mCurrentPosition;
	private STATE mCurrentState;
	/**
	 * Set by playVideo(int) with a positive time. onPrepared seeks here instead of starting, and
	 * onSeekComplete then starts playback and sets it back to 0.
	 */
	private int playPosition = 0;
	
	private OnVodPlayerState mMediaPlayerState;
	/**
	 * Set true when the surface is destroyed and false when openVideo builds a player. The shown
	 * code reads it only through its getter.
	 */
	private boolean mSurfaseDestroyedState = false; // Surfase Destroyed --> Play Button.
	/**
	 * Set by the owner. While it is true, onPrepared seeks to the last play time without starting,
	 * and the next seek completion clears it.
	 */
	private boolean mSurfaceDestroyedPauseState  = false; // Surfase Destroyed -- > Pause
	
	public boolean getMSurfaseDestroyedState() {
		return mSurfaseDestroyedState;
	}

	public void setMSurfaseDestroyedState(boolean mSurfaseDestroyedState) {
		this.mSurfaseDestroyedState = mSurfaseDestroyedState;
	}
	
	public boolean getMSurfaceDestroyedPauseState() {
		return mSurfaceDestroyedPauseState;
	}

	public void setMSurfaceDestroyedPauseState(
			boolean mSurfaceDestroyedPauseState) {
		this.mSurfaceDestroyedPauseState = mSurfaceDestroyedPauseState;
	}

	public void setAutoStart(boolean autoStart) {
		this.mAutoStart = autoStart;
	}

	/**
	 * Each constructor reaches initVideoPlayer, which registers the surface listener; no player
	 * exists until openVideo runs.
	 */
	public VodView(Context context) {
		super(context);
		mCurrentState = STATE.NONE;
		initVideoPlayer();
	}

	public VodView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mCurrentState = STATE.NONE;
		initVideoPlayer();
	}

	public VodView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mCurrentState = STATE.NONE;
		initVideoPlayer();
	}
	
	/**
	 * Releases the player and its Surface and leaves the state at END.
	 */
	public void destroy() {
		Log.d("MEMORY", "VodView destroy");
		releaseMediaPlayer();
	}	

	/**
	 * Zero or negative values are ignored, so the earlier time and flag stay as they were.
	 */
	public void setLastPlayTime(int last) {
		if (last > 0) {
			mStartWhenPrepared = true;
			mLastPlayTime = last;
		}
	}

	public int getLastPlayTime() {
		return mLastPlayTime;
	}

	/**
	 * Only stores the URI. Nothing opens until playVideo or the auto-start path runs. Clearing
	 * mStarted makes pause() ignore calls until a start task has run.
	 */
	public void setVideoPath(String path) {
		Log.d(TAG, "setVideoPath : " + path);
		this.setVideoURI(Uri.parse(path));
		mStarted = false;
	}
	
	/**
	 * Asks for a new measure and redraw after opening, so onMeasure can pick up video dimensions
	 * as they arrive.
	 */
	public void playVideo() {
		openVideo();
		this.requestLayout();
		this.invalidate();
	}
	
	/**
	 * A non-positive time leaves any earlier playPosition in place.
	 */
	public void playVideo(int currentTime) {
		if (currentTime > 0) {
			playPosition = currentTime;
		}
		openVideo();
		this.requestLayout();
		this.invalidate();
	}
	public void setVideoURI(Uri uri) {
		if (uri != null) {
			Log.d(TAG, "setVideoURI : " + uri.toString());
		}else {
			Log.d(TAG, "setVideoURI is null");
		}
		mUri = uri;
	}
	
	/**
	 * Runs from the constructors and again from openVideo when the view has no texture. It resets
	 * the state and the shared timeout count and registers the listener.
	 */
	public void initVideoPlayer() {
		Log.d(TAG, "initVideoPlayer");
		this.setFocusable(false);
	    this.setFocusableInTouchMode(true);
	    this.requestFocus();

		mCurrentState = STATE.NONE;
		mbInPlaybackState = false;
		numberOfTimeOut = 0;
		this.setSurfaceTextureListener(surfaceTextureListener);
	}
	/**
	 * Needs both a URI and the stored texture. mSurface is set only in onSurfaceTextureAvailable,
	 * so a call made before the surface exists just records ERROR; callers that want playback once
	 * the surface appears must arm setAutoStart(true).
	 */
	public void openVideo() {
		Log.d(TAG, "========== openVideo ===========");
		mIsMediaPlayerTimeoutState = false;
		if (mUri == null || mSurface == null) {
			Log.d(TAG, "mUri is null || surface is null");
			mCurrentState = STATE.ERROR;
			return;
		}
		numberOfTimeOut = 0;
		// Any earlier player is released first, so one instance at most is held.
		pauseMusicService();
		releaseMediaPlayer();
		try {
			mCurrentState = STATE.NONE;
			// With no current texture, nothing is created. Auto-start is armed so
			// onSurfaceTextureAvailable calls openVideo again, and mStartWhenPrepared makes that
			// later prepare start playback and then seek to the last play time.
			if (this.getSurfaceTexture() == null) {
				Log.e(TAG, "========== this.getSurfaceTexture() null =========== " + getLastPlayTime());
				initVideoPlayer();
				setAutoStart(true);
				setLastPlayTime(getLastPlayTime());
				mStartWhenPrepared = true;
			} else {
				// This Surface wraps the view's texture and is released together with the player
				// in releaseMediaPlayer.
				mPlayerSurface = new Surface(this.getSurfaceTexture());
				mMediaPlayer = new MediaPlayer();
				mMediaPlayer.reset();
				setMSurfaseDestroyedState(false);

				mCurrentState = STATE.IDLE;
				mMediaPlayer.setOnPreparedListener(mPrepareListener);
				mMediaPlayer.setOnCompletionListener(mCompletionListener);
				mMediaPlayer.setOnSeekCompleteListener(mSeekCompleteListener);
				mMediaPlayer.setOnVideoSizeChangedListener(mVideoSizeChangedListener);
				mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
				mMediaPlayer.setOnErrorListener(mErrorListener);

				// The duration stays unknown until getDuration fetches it, and buffering starts at
				// 0 for each new player.
				mDuration = INVALID_VALUE;
				mCurrentBufferPercentage = 0;
				mMediaPlayer.setDataSource(mUri.toString());
				// The state follows the MediaPlayer lifecycle: IDLE after construction,
				// INITIALIZED after setDataSource, then PREPARING once prepareAsync has been
				// issued.
				mCurrentState = STATE.INITIALIZED;
				mMediaPlayer.setSurface(mPlayerSurface);
				mMediaPlayer.setScreenOnWhilePlaying(true);
				mMediaPlayer.prepareAsync(); // prepare async to not block main
												// thread
				mCurrentState = STATE.PREPARING;
			}

		} catch (Exception ex) {
			// Any failure here, such as setDataSource throwing, ends in ERROR, and any player
			// already created stays referenced until the next release.
			mCurrentState = STATE.ERROR;
			Log.e(TAG, "error: " + ex.getMessage(), ex);
		}
	}
	
	/**
	 * Sends a broadcast carrying the music-service command action with a "pause" command.
	 * openVideo, start and replay call it.
	 */
	private void pauseMusicService() {
		Log.d(TAG, "[pauseMusicService()] ");
		Intent i = new Intent("com.android.music.musicservicecommand");
		i.putExtra("command", "pause");
		getContext().sendBroadcast(i);
	}
	
	/**
	 * With no player, only keep-screen-on is cleared and the state is left as it was. Otherwise
	 * the player and its Surface are both released and the state becomes END.
	 */
	public void releaseMediaPlayer() {
		Log.d(TAG, "releaseMediaPlayer call");
		setKeepScreenOn(false);
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
			// openVideo always assigns mPlayerSurface just before mMediaPlayer, so it is non-null
			// whenever a player exists.
			mPlayerSurface.release();
			numberOfTimeOut = 0;
			mCurrentState = STATE.END;
			mIsMediaPlayerTimeoutState = false;
		}
	}
	
	/**
	 * Returns the last percentage reported by the buffering listener, or 0 when there is no
	 * player.
	 */
	public int getBufferPercentage() {
		Log.d(TAG, "getBufferPercentage call");
		if (mMediaPlayer != null) {
			return mCurrentBufferPercentage;
		}
		return 0;
	}
	
	/**
	 * True only with a player and a state of INITIALIZED, PREPARED, STARTING, STARTED, PAUSING,
	 * PAUSED, STOPED, COMPLETED or END. Most public controls use it as their gate.
	 */
	public boolean isInPlaybackState() {
		boolean isInPlaybackstate;
		isInPlaybackstate = (mMediaPlayer != null
				&& mCurrentState != STATE.ERROR
				&& mCurrentState != STATE.IDLE
				&& mCurrentState != STATE.NONE
				&& mCurrentState != STATE.PREPARING);
		
		if (isInPlaybackstate != mbInPlaybackState) {
			Log.d(TAG, "[isInPlaybackState()] isInPlaybackstate : " + isInPlaybackstate);
			mbInPlaybackState = isInPlaybackstate;
		}
		
		return isInPlaybackstate;
	}
	
	/**
	 * getDefaultSize returns the spec size for EXACTLY and AT_MOST, and the video size only for
	 * UNSPECIFIED. For example, an EXACTLY 1080 width stays 1080 for a 640-wide video, while an
	 * UNSPECIFIED width before any size is known measures 0.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Log.d(TAG, "onMeasure call");
		int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
		int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
		Log.d(TAG, "Setting size: " + width + '/' + height + " for number ");
		setMeasuredDimension(width, height);
	}
	
	/**
	 * Works only in a playback state. It clears the last play time so onPrepared does not resume,
	 * then reopens the player from scratch.
	 */
	public void replay() {
		Log.d(TAG, "mMediaPlayer.replay call");
		if(isInPlaybackState()) {
			pauseMusicService();
			mLastPlayTime = 0;
			playVideo();
		}
	}
	
	/**
	 * Turns keep-screen-on on even when no player is ready. The start task calls player.start on a
	 * background thread while this thread waits.
	 */
	public void start() {
		Log.d(TAG, "mMediaPlayer.start call");
		setKeepScreenOn(true);
		if (isInPlaybackState()) {
			pauseMusicService();
			try {
				VodPlayerStartTask mStartTask = new VodPlayerStartTask();
				if (mStartTask != null) {
					// On timeout the task keeps running in the background, and only the shared
					// counter and the timeout flag record the miss.
					mStartTask.execute().get(TASK_TIMEOUT, TimeUnit.MILLISECONDS);
					mIsMediaPlayerTimeoutState = false;
					numberOfTimeOut = 0;
				}
			} catch (IllegalStateException e) {
				Log.e(TAG, "IllegalStateException : start()");
			} catch (InterruptedException e) {
				Log.e(TAG, "InterruptedException : start()");
			} catch (ExecutionException e) {
				Log.e(TAG, "ExecutionException : start()");
			} catch (TimeoutException e) {
				++numberOfTimeOut;
				mIsMediaPlayerTimeoutState = true;
				Log.e(TAG, "TimeoutException : start() = " + numberOfTimeOut);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Ignored until a start task has set mStarted. Otherwise the pause task runs and is awaited
	 * like start, and an unexpected exception marks ERROR.
	 */
	public void pause() {
		Log.d(TAG, "mMediaPlayer.pause call");
		setKeepScreenOn(false);
		if (!mStarted) {
			Log.d(TAG, "mMediaPlayer.pause call");
		} else if (isInPlaybackState()) {
			try {
				VodPlayerPauseTask mPauseTask = new VodPlayerPauseTask();
				if (mPauseTask != null) {
					mPauseTask.execute().get(TASK_TIMEOUT, TimeUnit.MILLISECONDS);
					mIsMediaPlayerTimeoutState = false;
					numberOfTimeOut = 0;
				}
			} catch (IllegalStateException e) {
				Log.e(TAG, "IllegalStateException : pause()");
			} catch (InterruptedException e) {
				Log.e(TAG, "InterruptedException : pause()");
			} catch (ExecutionException e) {
				Log.e(TAG, "ExecutionException : pause()");
			} catch (TimeoutException e) {
				++numberOfTimeOut;
				mIsMediaPlayerTimeoutState = true;
				Log.e(TAG, "TimeoutException : pauses() = " + numberOfTimeOut);
			} catch (Exception ex) {
				mCurrentState = STATE.ERROR;
			}
		}
	}
	
	/**
	 * Does not need mStarted. Outside a playback state it just records PAUSED. For example, a call
	 * while PREPARING leaves PAUSED, so onPrepared takes its paused branch and does not start
	 * playback.
	 */
	public void pageMovePause() {
		Log.d(TAG, "call");
		setKeepScreenOn(false);
		if (isInPlaybackState()) {
			try {
				VodPlayerPauseTask mPauseTask = new VodPlayerPauseTask();
				if (mPauseTask != null) {
					mPauseTask.execute().get(TASK_TIMEOUT, TimeUnit.MILLISECONDS);
					mIsMediaPlayerTimeoutState = false;
					numberOfTimeOut = 0;
				}
			} catch (IllegalStateException e) {
				Log.e(TAG, "IllegalStateException : pause()");
			} catch (InterruptedException e) {
				Log.e(TAG, "InterruptedException : pause()");
			} catch (ExecutionException e) {
				Log.e(TAG, "ExecutionException : pause()");
			} catch (TimeoutException e) {
				++numberOfTimeOut;
				mIsMediaPlayerTimeoutState = true;
				Log.e(TAG, "TimeoutException : pauses() = " + numberOfTimeOut);
			} catch (Exception ex) {
				mCurrentState = STATE.ERROR;
			}
		} else {
			mCurrentState = STATE.PAUSED;
		}
	}
	
	/**
	 * Returns the cached duration when playing and positive; otherwise it runs the duration task.
	 * That task gives -1 outside a playback state, so a call before preparation stores -1 in
	 * mDuration and returns it.
	 */
	public int getDuration() {
		int retVal = INVALID_VALUE;
		Log.d(TAG, "mMediaPlayer.getDuration call");
		if (isInPlaybackState() && mDuration > 0) {
			retVal = mDuration;
		} else {
			VodPlayerDurationTask mDurationTask = new VodPlayerDurationTask();
			if (mDurationTask != null) {
				try {
					mDurationTask.execute().get(TASK_TIMEOUT, TimeUnit.MILLISECONDS);
					mIsMediaPlayerTimeoutState = false;
					numberOfTimeOut = 0;
					// Read only after get() succeeds. On a timeout or failure the result stays -1
					// and mDuration keeps its old value.
					mDuration = mDurationTask.getDuration();
					retVal = mDuration;
				} catch (IllegalStateException e) {
					Log.e(TAG, "IllegalStateException : getDuration()");
				} catch (InterruptedException e) {
					Log.e(TAG, "InterruptedException : getDuration()");
				} catch (ExecutionException e) {
					Log.e(TAG, "ExecutionException : getDuration()");
				} catch (TimeoutException e) {
					++numberOfTimeOut;
					mIsMediaPlayerTimeoutState = true;
					Log.e(TAG, "TimeoutException : getDuration() = " + numberOfTimeOut);
				} catch (Exception ex) {
					
				}
			}
		}
		return retVal;
	}

	/**
	 * Always asks the player. The cache is set to -1 first, so a timeout leaves -1 for the focus
	 * and layout handlers that read mCurrentPosition.
	 */
	public int getCurrentPosition() {
		int retVal = INVALID_VALUE;
		Log.d(TAG, "getCurrentPosition()");
		mCurrentPosition = INVALID_VALUE;
		VodPlayerCurrentPositionTask mCurrentPositionTask = new VodPlayerCurrentPositionTask();
		if (mCurrentPositionTask != null) {
			try {
				mCurrentPositionTask.execute().get(TASK_TIMEOUT, TimeUnit.MILLISECONDS);
				mIsMediaPlayerTimeoutState = false;
				numberOfTimeOut = 0;
				mCurrentPosition = mCurrentPositionTask.getCurrentPosition();  
				retVal = mCurrentPosition;
			} catch (IllegalStateException e) {
				Log.e(TAG, "IllegalStateException : getCurrentPosition()");
			} catch (InterruptedException e) {
				Log.e(TAG, "InterruptedException : getCurrentPosition()");
			} catch (ExecutionException e) {
				Log.e(TAG, "ExecutionException : getCurrentPosition()");
			} catch (TimeoutException e) {
				++numberOfTimeOut;
				mIsMediaPlayerTimeoutState = true;
				Log.e(TAG, "TimeoutException : getCurrentPosition() = " + numberOfTimeOut);
			} catch (Exception ex) {
				
			}
		}
		return retVal;
	}
	
	/**
	 * Not awaited: the seek runs in the background, its end arrives through onSeekComplete, and
	 * the timeout flag is cleared at once. The task clamps the target.
	 */
	public void seekTo(int msec) {
		Log.d(TAG, "seekTo() : " + msec);
		if (isInPlaybackState()) {
			try {
				VodPlayerSeekToTask mSeekToTask = new VodPlayerSeekToTask();
				if (mSeekToTask != null) {
					mSeekToTask.execute(msec);
					mIsMediaPlayerTimeoutState = false;
					numberOfTimeOut = 0;
				}
			} catch (IllegalStateException e) {
				Log.e(TAG, "IllegalStateException : seekTo()");
			} catch (Exception ex) {
				
			}
		}
	}
	
	/**
	 * After a timeout it answers from the recorded state and does not touch the player: true only
	 * when in a playback state and STARTED. Otherwise it asks the player through a task and waits
	 * up to TASK_TIMEOUT.
	 */
	public boolean isPlaying() {
		boolean bIsPlaying = false;
		Log.d(TAG, "isPlaying()");

		if (mIsMediaPlayerTimeoutState) {
			if (isInPlaybackState()) {
				if (mCurrentState == STATE.STARTED) {
					bIsPlaying = true;
				} else {
					bIsPlaying = false;
				}
			} else {
				bIsPlaying = false;
			}
		} else {
			VodPlayerIsPlayingTask mIsPlayingTask = new VodPlayerIsPlayingTask();
			if (mIsPlayingTask != null) {
				try {
					mIsPlayingTask.execute().get(TASK_TIMEOUT, TimeUnit.MILLISECONDS);
					mIsMediaPlayerTimeoutState = false;
					numberOfTimeOut = 0;
					bIsPlaying = mIsPlayingTask.isPlaying();
				} catch (IllegalStateException e) {
					Log.e(TAG, "isPlaying() IllegalStateException.");
				} catch (InterruptedException e) {
					Log.e(TAG, "isPlaying() InterruptedException.");
				} catch (ExecutionException e) {
					Log.e(TAG, "isPlaying() ExecutionException.");
				} catch (TimeoutException e) {
					++numberOfTimeOut;
					mIsMediaPlayerTimeoutState = true;
					Log.e(TAG, "isPlaying() TimeoutException: number of timeout : "
									+ numberOfTimeOut);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}

		return bIsPlaying;
	}
	
	/**
	 * True only between prepareAsync and onPrepared, or until another state replaces PREPARING.
	 */
	public boolean isPreparing() {
		return mCurrentState == STATE.PREPARING;
	}
	
	/**
	 * When paused or completed, it seeks to the cached position plus 1 ms. A completed video with
	 * a position of -1 seeks to mDuration, and the seek task clamps that to one second before the
	 * end, so a duration of 60000 becomes 59000.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		if (mCurrentState == STATE.PAUSED || mCurrentState == STATE.PAUSING || mCurrentState == STATE.COMPLETED) {
			if (mCurrentPosition > 0) {
				seekTo(mCurrentPosition + 1);
			} else {
				// Reached only for a position of 0 or -1. It seeks only when that equals
				// mDuration, for example when both are -1.
				if (mCurrentPosition == this.mDuration) {
					Log.d("Size", "W:"+mCurrentPosition +",H:"+this.mDuration);
					seekTo(this.mDuration);
				}
			}
			if (mCurrentState == STATE.COMPLETED && mCurrentPosition < 0) {
				seekTo(this.mDuration);
			}
		}
		super.onWindowFocusChanged(hasWindowFocus);
	}
	
	/**
	 * Fills the parent, then repeats the paused and completed seeks from onWindowFocusChanged,
	 * without the equal-position case.
	 */
	public void landscapeLayout() {
		Log.d(TAG, "landscapeLayout(), mDuration:" + mDuration);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		this.setLayoutParams(params);
		
		if (mCurrentState == STATE.PAUSED || mCurrentState == STATE.PAUSING || mCurrentState == STATE.COMPLETED) {
			if (mCurrentPosition > 0) {
				seekTo(mCurrentPosition + 1);
			} 
			if (mCurrentState == STATE.COMPLETED && mCurrentPosition < 0) {
				seekTo(this.mDuration);
			}
		}
		
	}
	
	/**
	 * Uses the same full-parent params as landscapeLayout, with the same seek rules.
	 */
	public void portraitLayout() {
		Log.d(TAG, "portraitLayout()");
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		this.setLayoutParams(params);

		if (mCurrentState == STATE.PAUSED || mCurrentState == STATE.PAUSING || mCurrentState == STATE.COMPLETED) {
			 if (mCurrentPosition > 0) {
				seekTo(mCurrentPosition + 1);
			}
			 if (mCurrentState == STATE.COMPLETED && mCurrentPosition < 0) {
				seekTo(mDuration);
			}
		}
	}
	
    TextureView.SurfaceTextureListener surfaceTextureListener
    		= new TextureView.SurfaceTextureListener() {

        // While paused, each frame update refreshes mCurrentPosition through a blocking position
        // task.
        public void onSurfaceTextureUpdated(SurfaceTexture arg0) {
            if (null != mMediaPlayer) {
                if (mCurrentState == STATE.PAUSED || mCurrentState == STATE.PAUSING) {
                    getCurrentPosition();
                }
            }
        }
        
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        	Log.d(TAG, "onSurfaceTextureSizeChanged");
        }
        
        // Surface Destroyed And onSurfaceTextureAvailable
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        	// The destroyed flag is set before release so the owner's callback can read it.
        	// mSurface keeps the old texture, so openVideo's first check passes and its
        	// getSurfaceTexture check decides whether a player can be built.
        	Log.d(TAG, "onSurfaceTextureDestroyed");
        	setMSurfaseDestroyedState(true);
        	releaseMediaPlayer();
        	if (mMediaPlayerState != null) {
            	mMediaPlayerState.onSurfaceTextureDestroy();
        	}

        	// Returning true lets TextureView release the SurfaceTexture itself. The player is
        	// already released above.
        	return true;
        }
        
        // The texture is stored before anything else so openVideo's check passes. Auto-start fires
        // once and is then disarmed, and the owner is told after any open.
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        	Log.d(TAG, "onSurfaceTextureAvailable");
        	mSurface = surface;
        	if (mAutoStart) {
        		openVideo();
        		setAutoStart(false);
        	}
        	if (mMediaPlayerState != null) {
        		mMediaPlayerState.onSurfaceTextureAvailable();
        	}
        }
    };

    /**
     * Returns the internal STATE, which the background tasks may change.
     */
    public STATE getCurrentPlaybackState() {
    	Log.d(TAG, "[getCurrentPlaybackState()] ");
    	return mCurrentState;
    }

	/**
	 * The PAUSED branch covers a pageMovePause that arrived during preparation: it marks PREPARED
	 * and does not start. Otherwise it reads the video size and notifies the owner, then picks in
	 * order: a destroyed-pause seek without start, a resume start, a seek to playPosition that
	 * onSeekComplete later starts, or a plain start.
	 */
	MediaPlayer.OnPreparedListener mPrepareListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
    		Log.d(TAG, "mStartWhenPrepared: " + mStartWhenPrepared);
    		Log.d(TAG, "mCurrentState: " + mCurrentState.toString());
    		if (mCurrentState == STATE.PAUSED) {
    			mStarted = false;
    			mPlayerTryCount = 0;
    			mCurrentState = STATE.PREPARED;
    		}else {
    			mCurrentState = STATE.PREPARED;
    			mStarted = false;

    			mPlayerTryCount = 0;

    			mVideoWidth = mp.getVideoWidth();
    			mVideoHeight = mp.getVideoHeight();
    			
    			mMediaPlayerState.onPrepared();
    			if (getMSurfaceDestroyedPauseState()) {
    				getDuration();
    				seekTo(getLastPlayTime());
    			} else if (mStartWhenPrepared) {
    				getDuration();
    				start();
    			} else {
    				
    				if (playPosition > 0) {
    					seekTo(playPosition);
    				} else {
    					start();
    				}
				}
    		}
		}
	};
	
	/**
	 * Updates the size that onMeasure uses on the next layout pass.
	 */
	MediaPlayer.OnVideoSizeChangedListener mVideoSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
		@Override
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
			Log.d(TAG, "onVideoSizeChanged call");
			mVideoWidth = mp.getVideoWidth();
			mVideoHeight = mp.getVideoHeight();
		}
	};
	
	/**
	 * Returning true tells MediaPlayer the error was handled, so OnCompletionListener is not
	 * called. A reopen is tried only while the player is not playing and fewer than three errors
	 * have been counted.
	 */
	MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
			Log.e(TAG, "MediaPlayer.OnErrorListener onError framework_error : " + framework_err + ", impl_err : " + impl_err);
			mCurrentState = STATE.ERROR;
			mPlayerTryCount++;		
			if (mMediaPlayer.isPlaying() || mPlayerTryCount >= PLAY_RETRY_TOTAL_COUNT) {
				return true;
			}
			Log.e(TAG, "MediaPlayer.OnErrorListener onError Retry = " + mPlayerTryCount);
			openVideo();
			return true;
		}
	};
	
	/**
	 * Removing the buffering listener stops further updates from changing mCurrentBufferPercentage
	 * after the end.
	 */
	MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			Log.d(TAG, "onCompletion call");
			mCurrentState = STATE.COMPLETED;
			mMediaPlayerState.onComplete();
			setKeepScreenOn(false);
			if (mMediaPlayer != null) {
				mMediaPlayer.setOnBufferingUpdateListener(null);
			}
		}
	};
	
	/**
	 * openVideo resets the value to 0 and this listener stores each reported percentage.
	 */
	MediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			Log.d(TAG, "onBufferingUpdate percent:" + percent);
			if (mCurrentBufferPercentage >= 0) {
				mCurrentBufferPercentage = percent;
			}
		}
	};
	
	/**
	 * Checked in order: a destroyed-pause seek only clears its flag; a pending resume starts; a
	 * playPosition seek starts and then clears playPosition.
	 */
	MediaPlayer.OnSeekCompleteListener mSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
		@Override
		public void onSeekComplete(MediaPlayer mp) {
			Log.d(TAG, "onSeekComplete call");

			if (getMSurfaceDestroyedPauseState()) {
				setMSurfaceDestroyedPauseState(false);
			} else if(mStartWhenPrepared){
				start();
			} else if (playPosition > 0) {
				start();
				playPosition = 0;
			}
		}
	};

	/**
	 * doInBackground runs on a worker thread, moves through STARTING to STARTED and sets mStarted;
	 * any exception ends in ERROR. onPostExecute runs on the UI thread afterwards and performs the
	 * one resume seek to the last play time.
	 */
	private class VodPlayerStartTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				Log.d(TAG, "VodPlayerStartTask START");
				mCurrentState = STATE.STARTING;
				mMediaPlayer.start();
				mCurrentState = STATE.STARTED;
				mStarted = true;
				Log.d(TAG, "VodPlayerStartTask END");
			} catch (IllegalStateException e) {
				mCurrentState = STATE.ERROR;
				Log.e(TAG, "VodPlayerStartTask IllegalStateException");
			} catch (Exception ex) {
				Log.e(TAG, "VodPlayerStartTask e.printStackTrace() : " + ex.getMessage());
				mCurrentState = STATE.ERROR;
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			if (mStartWhenPrepared) {
				seekTo(getLastPlayTime());
				mStartWhenPrepared = false;
			}
		}
	}
	
	/**
	 * Moves through PAUSING to PAUSED around player.pause, and any exception ends in ERROR.
	 * Nothing is done on completion.
	 */
	private class VodPlayerPauseTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				Log.d(TAG, "VodPlayerPauseTask START");
				mCurrentState = STATE.PAUSING;
				mMediaPlayer.pause();
				mCurrentState = STATE.PAUSED;
				Log.d(TAG, "VodPlayerPauseTask END");
			} catch (IllegalStateException e) {
				mCurrentState = STATE.ERROR;
				Log.e(TAG, "VodPlayerPauseTask IllegalStateException");
			} catch (Exception ex) {
				mCurrentState = STATE.ERROR;
				Log.e(TAG, "VodPlayerPauseTask e.printStackTrace() : " + ex.getMessage());
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
		}
	}
	
	/**
	 * Leaves its result in the outer mInnerDuration: the player's duration in a playback state,
	 * otherwise or on failure -1.
	 */
	private class VodPlayerDurationTask extends AsyncTask<Void, Void, Integer> {
		@Override
		protected Integer doInBackground(Void... params) {
			if (isInPlaybackState()) {
				try {
					Log.d(TAG, "VodPlayerDurationTask");
					mInnerDuration = mMediaPlayer.getDuration();
				} catch (IllegalStateException e) {
					mCurrentState = STATE.ERROR;
					mInnerDuration = INVALID_VALUE;
					Log.e(TAG, "VodPlayerStartTask IllegalStateException");
				} catch (Exception ex) {
					mCurrentState = STATE.ERROR;
					mInnerDuration = INVALID_VALUE;
					Log.e(TAG, "VodPlayerStartTask e.printStackTrace() : " + ex.getMessage());
				}
			} else {
				mInnerDuration = INVALID_VALUE;
			}
			return mInnerDuration;
		}
		public int getDuration() {
			Log.d(TAG, "VodPlayerDurationTask mInnerDuration = " + mInnerDuration);
			return mInnerDuration;
		}
	}
	
	/**
	 * Its own mCurrentPosition hides the outer field. It gives -1 for NONE, for no player or for
	 * ERROR, and the caller reads it through getCurrentPosition after get().
	 */
	private class VodPlayerCurrentPositionTask extends AsyncTask<Void, Void, Integer> {
		private int mCurrentPosition = INVALID_VALUE;

		@Override
		protected Integer doInBackground(Void... params) {
			if (STATE.NONE == mCurrentState) {
				mCurrentPosition = INVALID_VALUE;
				return INVALID_VALUE;
			} else if (mMediaPlayer == null
					|| STATE.ERROR == mCurrentState) {
				mCurrentPosition = INVALID_VALUE;
				return mCurrentPosition;
			} else {
				try {
					Log.d(TAG, "VodPlayerCurrentPositionTask");
					mCurrentPosition = mMediaPlayer.getCurrentPosition();
				} catch (IllegalStateException e) {
					mCurrentState = STATE.ERROR;
					Log.e(TAG, "VodPlayerCurrentPositionTask IllegalStateException");
					return INVALID_VALUE;
				} catch (Exception ex) {
					mCurrentState = STATE.ERROR;
					Log.e(TAG, "VodPlayerCurrentPositionTask e.printStackTrace() : " + ex.getMessage());
					return INVALID_VALUE;
				}
			}
			return mInnerDuration;
		}
		public int getCurrentPosition() {
			Log.d(TAG, "VodPlayerCurrentPositionTask getCurrentPosition = " + mCurrentPosition);
			return mCurrentPosition;
		}
	}
	private class VodPlayerSeekToTask extends AsyncTask<Integer, Void, Void> {
		@Override
		protected Void doInBackground(Integer... params) {
			try {
				// The player may have been released and nulled between queuing this task and
				// running it.
				if (mMediaPlayer != null) {
					Log.d(TAG, "VodPlayerSeekToTask START");
					int msec = params[0];
					// The target is clamped to one second before the end. For example, with a
					// duration of 60000 a request for 65000 becomes 59000. The player is asked
					// directly: a duration task would queue behind this one and time out.
					int duration = mMediaPlayer.getDuration();
					if (msec > duration - 1000) {
						msec = duration - 1000;
					}
					mMediaPlayer.seekTo(msec);
				}
			} catch (IllegalStateException e) {
				mCurrentState = STATE.ERROR;
				Log.e(TAG, "VodPlayerSeekToTask IllegalStateException");
			} catch (Exception ex) {
				mCurrentState = STATE.ERROR;
				Log.e(TAG, "VodPlayerSeekToTask e.printStackTrace() : " + ex.getMessage());
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {	
		}
	}
	
	/**
	 * Reports false for ERROR or no player. Any exception from the player switches the view to
	 * ERROR.
	 */
	private class VodPlayerIsPlayingTask extends AsyncTask<Void, Void, Void> {
		private boolean mIsPlaying = false;
		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				if (STATE.ERROR != mCurrentState) {
					if (mMediaPlayer != null) {
						mIsPlaying = mMediaPlayer.isPlaying();
					}
				} else {
					mIsPlaying = false;
				}
			} catch (IllegalStateException e) {
				mCurrentState = STATE.ERROR;
				mIsPlaying = false;
				Log.e(TAG, "MediaPlayerIsPlayingTask IllegalStateException.");
			} catch (IllegalArgumentException e) {
				mCurrentState = STATE.ERROR;
				mIsPlaying = false;
				Log.e(TAG, "MediaPlayerIsPlayingTask IllegalArgumentException.");
			} catch (Exception ex) {
				mCurrentState = STATE.ERROR;
				mIsPlaying = false;
				ex.printStackTrace();
			}
			return null;
		}
		public boolean isPlaying() {
			return mIsPlaying;
		}
	}
	/**
	 * Set this before a video prepares: onPrepared and onCompletion call the listener directly,
	 * while the surface callbacks check for null.
	 */
	public void setOnVodPlayerEventListener(OnVodPlayerState listener) {
		mMediaPlayerState = listener;
	}
		
	/**
	 * Callbacks fire from the player's prepare and completion listeners and from the surface
	 * listener.
	 */
	public interface OnVodPlayerState {
		public void onComplete();
		public void onPrepared();
		public void onSurfaceTextureDestroy();
		public void onSurfaceTextureAvailable();
	}
}
