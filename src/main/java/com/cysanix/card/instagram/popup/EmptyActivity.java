/*
 * Relays the position, feed list, token and two wallpaper flags from its own intent into a new
 * InstagramFeedDetailActivity and closes itself at once, so it never shows a screen. Missing
 * extras arrive as 0, null or false.
 */
package com.cysanix.card.instagram.popup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class EmptyActivity extends Activity {

	boolean	livebackon	= false;
	boolean	multiwallpaper	= false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		moveActivity();
	}

	private void moveActivity(){


		Intent intent = new Intent(this, InstagramFeedDetailActivity.class);
		intent.putExtra("position", getIntent().getIntExtra("position", 0));
		intent.putExtra("key", getIntent().getSerializableExtra("key"));

		intent.putExtra("token", getIntent().getStringExtra("token"));
		
		livebackon = getIntent().getBooleanExtra("livebackon", false);
		intent.putExtra("livebackon", livebackon);
		
		multiwallpaper = getIntent().getBooleanExtra("multiwallpaper", false);
		intent.putExtra("multiwallpaper", multiwallpaper);
		startActivity(intent);
		// Finishing right after the start leaves only the detail screen on the back stack.
		finish();
	}

}
