/*
 * Loads typefaces from the app's assets once and hands out the cached instances by an integer font
 * constant. getInstance creates the single instance on its first call, using that call's Context;
 * later calls return the same instance and ignore their Context.
 */
package com.cysanix.card.instagram.util;

import android.content.Context;
import android.graphics.Typeface;

public class InstagramNativeFontManager {

	private static InstagramNativeFontManager instance;

	public static final int FONT_SKP_GO = 0;
	public static final int FONT_LATO_BOLD = 1;
	public static final int FONT_LATO_REGULER = 2;

	private Typeface mFontLatoBol;
	private Typeface mFontLatpLight;
	private Typeface mFontLatoReguler;
	private Typeface mFontSkpGo;

	/**
	 * Constructor를 private으로 선언하여 실제 사용시 Singleton 인스턴스를 획득받도록 한다.
	 */
	private InstagramNativeFontManager(Context context) {
		// All asset loading happens here, once, so its cost falls on the first getInstance call.
		mFontLatoBol = Typeface.createFromAsset(context.getAssets(), "lato_bol.ttf");
		mFontLatoReguler = Typeface.createFromAsset(context.getAssets(), "lato_reg.ttf");
		mFontLatpLight = Typeface.createFromAsset(context.getAssets(), "lato_lig.ttf");
		mFontLatoReguler = Typeface.createFromAsset(context.getAssets(), "lato_reg.ttf");
		mFontSkpGo = Typeface.createFromAsset(context.getAssets(), "SKPGo_M.mp3");
	}


	/**
	 * 
	 * Singleton 인스턴스 전달
	 * 
	 * @param context
	 * @return InstagramNativeFontManager
	 * */
	public static InstagramNativeFontManager getInstance(Context context) {
		if (instance == null) {
			instance = new InstagramNativeFontManager(context);
		}
		return instance;
	}
	
	/**
	 * Any value other than FONT_LATO_BOLD or FONT_LATO_REGULER, for example 7, returns the same
	 * typeface as FONT_SKP_GO.
	 */
	public Typeface getFont(int font) {
		Typeface typeface;

		if (font == FONT_LATO_BOLD) {
			typeface = mFontLatoBol;
		} else if (font ==FONT_LATO_REGULER) {
			typeface = mFontLatoReguler;
		} else {
			typeface = mFontSkpGo;
		}

		return typeface;
	}

}
