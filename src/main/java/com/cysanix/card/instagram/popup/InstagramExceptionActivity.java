/*
 * Shows a full-screen notice for airplane mode, international roaming or no network, chosen by the
 * exception_type extra, and closes itself about one second later. A Timer thread posts to a
 * Handler, so the finish runs on the thread that created the activity. The intent must carry
 * extras, as getExtras() is read directly.
 */
package com.cysanix.card.instagram.popup;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cysanix.card.instagram.R;
import com.cysanix.card.instagram.util.InstagramNativeFontManager;

import java.util.Timer;
import java.util.TimerTask;

public class InstagramExceptionActivity extends Activity{

	private static final String CARD_NAME = "Instagram";
	public static final String EXCEPTION_TYPE = "exception_type";
	public static final int EXCEPTION_TYPE_AIRPLANE_MODE = 2;
	public static final int EXCEPTION_TYPE_INTERNATIONAL_ROMAING = 3;
	public static final int EXCEPTION_TYPE_NETWORK_OFF = 4;

	private Timer mTimer;
	/**
	 * Built with the activity, so messages are handled on the main thread, where finish() belongs.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			InstagramExceptionActivity.this.finish();
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		InstagramNativeFontManager fontManager = InstagramNativeFontManager.getInstance(this);
		Typeface font = fontManager.getFont(InstagramNativeFontManager.FONT_SKP_GO);
		LinearLayout exceptionView =(LinearLayout) View.inflate(getApplicationContext(), R.layout.cv10_card_common_exception, null);

		ImageView ivIcon = (ImageView)exceptionView.findViewById(R.id.common_exception_image_view);
		TextView textView = (TextView)exceptionView.findViewById(R.id.common_exception_text_view);
		textView.setTypeface(font);
		int type = getIntent().getExtras().getInt(EXCEPTION_TYPE, 0);
		exceptionView.setBackgroundColor(0xFF475EA0);
		
		switch (type) {
		case EXCEPTION_TYPE_AIRPLANE_MODE:
			ivIcon.setImageResource(R.drawable.cv10_exception_flightmode_icon);
			textView.setText(R.string.cv10_common_exception_airplane_mode);
			break;
		case EXCEPTION_TYPE_INTERNATIONAL_ROMAING:
			ivIcon.setImageResource(R.drawable.cv10_exception_roaming_icon);
			textView.setText(R.string.cv10_common_exception_international_romaing);
			break;
		case EXCEPTION_TYPE_NETWORK_OFF:
			ivIcon.setImageResource(R.drawable.cv10_exception_3g_networkoff_icon);
			textView.setText(R.string.cv10_common_exception_network_off);
			break;
		// Any other type leaves the icon and text as the layout defines them.
		default:
			break;
		}

		setContentView(exceptionView);
		startUpdateTime();
	}

	public void startUpdateTime() {
		// Cancelling first guarantees at most one pending close timer.
		stopUpdateTime();
		if (mTimer == null) {
			mTimer = new Timer();
			mTimer.schedule(new UpdateTimer(), 1000);
		}
	}

	public void stopUpdateTime() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling here stops the timer from finishing an activity that is already destroyed.
		stopUpdateTime();
		super.onDestroy();
	}

	private class UpdateTimer extends TimerTask {

		@Override
		public void run() {
			handler.sendEmptyMessage(0);
		}

	}

}
