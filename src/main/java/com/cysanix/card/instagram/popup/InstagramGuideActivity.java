/*
 * Shows the guide screen by setting the home_card_guide layout and giving its pager an
 * InstagramGuideAdapter built on this activity.
 */
package com.cysanix.card.instagram.popup;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.cysanix.card.instagram.R;

/**
 * 인스타그램 카드 가이드 화면: the two guide pages of InstagramGuideAdapter in a pager.
 */
public class InstagramGuideActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_card_guide);
		((ViewPager) findViewById(R.id.pager)).setAdapter(new InstagramGuideAdapter(this));
	}
}
