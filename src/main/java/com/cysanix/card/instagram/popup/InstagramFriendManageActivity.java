/*
 * Popup screen that only shows the friend_manage layout; it loads no data and handles no input.
 */
package com.cysanix.card.instagram.popup;

import android.app.Activity;
import android.os.Bundle;

import com.cysanix.card.instagram.R;

/**
 * 인스타그램 친구 관리 팝업화면
 *
 */
public class InstagramFriendManageActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_manage);

	}
}
