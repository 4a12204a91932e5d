package com.cysanix.card.instagram.util;

import android.graphics.Typeface;

import com.cysanix.cfw.old.CFWManagerFactory;
import com.cysanix.cfw.old.IFontManager;

/**
 * <b> Font를 관리하기 위한 유틸리티 Singleton Class</b>
 * 
 */

public class InstagramFontManager {
	
    public static final int FONT_SKP_GO = 0;
	public static final int FONT_LATO_BOLD = 1;
	public static final int FONT_LATO_REGULER = 2;
	
	/**
	 * Created eagerly when the class loads, so the manager lookup in the constructor runs on first
	 * use of the class.
	 */
	private static InstagramFontManager instance = new InstagramFontManager();
	
	private IFontManager fontManager;
	
	/**
	 * 
	 * @return Singleton Instance
	 */
	public static InstagramFontManager getInstance() {
		
		return instance;
	}
	
	/**
	 * Constructor를 private으로 선언하여 실제 사용시 Singleton 인스턴스를 획득받도록 한다. 
	 */
	private InstagramFontManager() {
		
		fontManager = (IFontManager)CFWManagerFactory.getManager(8);
	}
	/**
	 * 
	 * Font Type에 따른 Typeface 전달 
	 * 
	 * @param type
	 * @return Typeface
	 */
	public Typeface getFont(int type){
		
		Typeface font;
				
		// Any type other than Lato bold or Lato regular, including out-of-range values, falls back
		// to SKP_GO_M.
		if( type == FONT_LATO_BOLD ) {
			font = fontManager.getFont(IFontManager.Fonts.LATO_BOL);
		} 
		else if( type == FONT_LATO_REGULER ) {
			font = fontManager.getFont(IFontManager.Fonts.LATO_REG);
		} 
		else {
			font = fontManager.getFont(IFontManager.Fonts.SKP_GO_M);
		}
		
		return font;
	}

}
