/*
 * Wraps the card's analytics logging. Each Event constant bundles an event name, a parameter key
 * and a parameter value, and sendFlurryEvent turns one into a single-entry parameter map passed to
 * CardEventTracker.logEvent. A second overload logs a bare event name with no parameters. Null
 * context or null event input makes either call return without logging.
 */
package com.cysanix.card.instagram.flurry;

import android.content.Context;

import com.cysanix.cfw.old.lib.flurry.CardEventTracker;

import java.util.HashMap;

/**
 * Event Tracker Wrapper 클래스이다.
 * <p/>
 * Event Tracking 명세는 이곳에 추가하고 주석을 달아준다.
 */
public class InstagramEventTracker {

	public static final String TAG = "InstagramEventTracker";

	/** INSTAGRAMCARD Component event */
	private static final String INSTAGRAMCARD_EVENT_NAME = "InstagramCard";
	
	private static final String INSTAGRAMCARD_EVENT_APP_START = "InstagramCard Menu App Start";
	private static final String INSTAGRAMCARD_EVENT_FULLCARD_USE = "InstagramCard_FullCard_Using";
	private static final String INSTAGRAMCARD_EVENT_CLICK = "InstagramCard Clicked";
	private static final String INSTAGRAMCARD_EVENT_LOCK = "InstagramCard Lock";
	private static final String INSTAGRAMCARD_EVENT_GUIDE = "InstagramCard Menu Guide";
	private static final String INSTAGRAMCARD_EVENT_LOGINOUT = "InstagramCard LoginOut";


	/**
	 * All constants share one event name; the key groups related actions (several clicks, login
	 * and logout) and the value names the exact action, so many constants can share a key.
	 */
	public enum Event {
		
		/**
		 * USER uses the full-card key string as its value too, so key and value are identical for
		 * it.
		 */
		USER(INSTAGRAMCARD_EVENT_NAME,INSTAGRAMCARD_EVENT_FULLCARD_USE,INSTAGRAMCARD_EVENT_FULLCARD_USE),
		FIXED_USER(INSTAGRAMCARD_EVENT_NAME,INSTAGRAMCARD_EVENT_LOCK,"InstagramCard_Lock"),
		CLICK_LOGO(INSTAGRAMCARD_EVENT_NAME,INSTAGRAMCARD_EVENT_CLICK,"InstagramCard_logo_Click"),
		CLICK_MENU_POPULAR(INSTAGRAMCARD_EVENT_NAME,INSTAGRAMCARD_EVENT_CLICK,"InstagramCard_Menu_Popular_Click"),
		CLICK_MENU_TAG(INSTAGRAMCARD_EVENT_NAME,INSTAGRAMCARD_EVENT_CLICK,"InstagramCard_Menu_TAG_Click"),
		CLICK_MENU_MANAGE(INSTAGRAMCARD_EVENT_NAME,INSTAGRAMCARD_EVENT_CLICK,"InstagramCard_Menu_Manage_Click"),
		CLICK_DETAIL(INSTAGRAMCARD_EVENT_NAME,INSTAGRAMCARD_EVENT_CLICK,"InstagramCard_Click_Instagram_Content_Detail"),
		CARD_LOGIN(INSTAGRAMCARD_EVENT_NAME,INSTAGRAMCARD_EVENT_LOGINOUT,"InstagramCard_LogIn"),
		CARD_LOGOUT(INSTAGRAMCARD_EVENT_NAME,INSTAGRAMCARD_EVENT_LOGINOUT,"InstagramCard_LogOut"),
		EXECUTE_APP(INSTAGRAMCARD_EVENT_NAME,INSTAGRAMCARD_EVENT_APP_START,"InstagramCard_Execute_App"),
		EXECUTE_GUIDE(INSTAGRAMCARD_EVENT_NAME,INSTAGRAMCARD_EVENT_GUIDE,"InstagramCard_Guide_Click");

		public final String eventname;
		public final String eventkey;
		public final String eventvalue;

		private Event(String eventname, String eventkey, String eventvalue) {
			this.eventname = eventname;
			this.eventkey = eventkey;
			this.eventvalue = eventvalue;
		}
	}

	/**
	 * Example: CLICK_LOGO logs under "InstagramCard" with the single parameter "InstagramCard
	 * Clicked" mapped to "InstagramCard_logo_Click".
	 */
	public static void sendFlurryEvent(Context context, Event event) {
		if (context == null || event == null)
			return;
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put(event.eventkey, event.eventvalue);
		CardEventTracker.logEvent(context, event.eventname, parameters);
	}

	public static void sendFlurryEvent(Context context, String eventName) {
		if (context == null || eventName == null)
			return;
		CardEventTracker.logEvent(context, eventName);
	}
}
