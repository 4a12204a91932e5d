/*
 * Keeps string values, including an auth token, in one private SharedPreferences file named after
 * this class, through a lazily created process-wide instance. Callers get the instance with
 * getInstance and must call initialize once with any Context before any get, set, save or load
 * call. Those calls all read mSharedPreferences, which stays null until then. Missing keys read
 * back as the empty string.
 */
package com.cysanix.card.instagram.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class InstagramContextPreferencesManager {

	// //////////////////////////////////////////////////
	//
	// STATIC CONSTANTS
	//
	// //////////////////////////////////////////////////

	private static final String PREF_NAME = InstagramContextPreferencesManager.class.getName();

	// //////////////////////////////////////////////////

	public static final String VALUE_DEFAULT_STRING = "";

	// //////////////////////////////////////////////////
	//
	// STATIC FIELDS
	//
	// //////////////////////////////////////////////////

	private static InstagramContextPreferencesManager mInstance;

	// //////////////////////////////////////////////////
	//
	// MEMBER FIELDS
	//
	// //////////////////////////////////////////////////

	private SharedPreferences mSharedPreferences;
	/**
	 * Guards initialize so that only the first call's Context is used; later calls, even with
	 * another Context, change nothing.
	 */
	private boolean mIsInitialized = false;
	private Context mContext;

	public static synchronized InstagramContextPreferencesManager getInstance() {
		if (mInstance == null) {
			mInstance = new InstagramContextPreferencesManager();
		}
		return mInstance;
	}

	// //////////////////////////////////////////////////
	//
	// PUBLIC PART
	//
	// //////////////////////////////////////////////////

	/**
	 * 
	 * <pre>
	 * Context의 application context를 초기화
	 * </pre>
	 * 
	 * @param context
	 */
	public void initialize(Context context) {
		if (!mIsInitialized) {
			// Storing the application context rather than the given one keeps the process-wide
			// instance from holding on to an Activity.
			this.mContext = context.getApplicationContext();
			this.mSharedPreferences = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
			this.mIsInitialized = true;
		}
	}

	// ////////////////////////////////////////////

	public String getString(String key) {
		return mSharedPreferences.getString(key, VALUE_DEFAULT_STRING);
	}

	public boolean setString(String key, String value) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString(key, value);

		// commit writes synchronously and returns false if the write fails.
		return editor.commit();
	}

	/**
	 * Lives in the same file as the keys used by setString, so setString with this key overwrites
	 * the saved token.
	 */
	private static final String AUTH_TOKEN = "AUTH_TOKEN";
	
	public void saveAuthToken(String token) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString(AUTH_TOKEN, token);
		editor.commit();
	}
	
	public String loadAuthToken() {
		return mSharedPreferences.getString(AUTH_TOKEN, VALUE_DEFAULT_STRING);
	}

}
