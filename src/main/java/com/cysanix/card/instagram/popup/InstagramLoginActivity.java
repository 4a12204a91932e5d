/*
 * Shows the Instagram OAuth authorize page in a WebView and hands the access token back to
 * whatever started this activity. onCreate inflates the layout, and init finds the WebView and
 * calls authCall. authCall wipes WebView history, cache and cookies, enables JavaScript, and
 * installs a client that checks every page start for the token. It then loads the authorize URL.
 * On a match, the token goes into the "token" extra, the result is set, the cache is wiped again
 * and the activity finishes. If no page carries the token, no result is set.
 */
package com.cysanix.card.instagram.popup;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cysanix.card.instagram.InstagramFullCard;
import com.cysanix.card.instagram.R;

public class InstagramLoginActivity extends Activity {
	protected static final String TAG = InstagramLoginActivity.class.getSimpleName();
	
	private WebView authWebview;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.instagram_login);
		init();
	}
	
	private void init() {
		authWebview = (WebView) findViewById(R.id.auth_webview);
		authCall();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Besides the WebView's own history, cache and cookies, this deletes the WebView database
	 * files by name, so no earlier login session can be picked up silently.
	 */
	private void clearCache() {
		authWebview.clearHistory();
		authWebview.clearCache(true);
		
		CookieSyncManager cookieSyncMgr = CookieSyncManager.createInstance(InstagramLoginActivity.this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.removeSessionCookie();
		cookieManager.removeAllCookie();
		cookieSyncMgr.sync();
		deleteDatabase("webview.db");
		deleteDatabase("webviewCache.db");
	}
	
	private void authCall() {
		// With response_type=token the server redirects with the token in the URL fragment, not
		// with a code to exchange.
		String url = "https://instagram.com/oauth/authorize/?client_id=YOUR_CLIENT_ID" +
				 "&redirect_uri=http://yourcallback.com/" +
				 "&response_type=token" +
				 "&scope=basic+likes+comments+relationships";
		
		clearCache();
		
		authWebview.getSettings().setJavaScriptEnabled(true);
		authWebview.setWebViewClient(new WebViewClient() {
			
			
			@Override
			public void onPageFinished(WebView view, String urlstring) {
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// The implicit-flow redirect carries the token in the URL fragment
				String access_token = "#access_token=";
				int location = url.indexOf(access_token);
				if (location > -1) {
					String token = url.substring(location + access_token.length(), url.length());
					
					// The launching intent is reused as the result intent, so its existing extras
					// go back along with the token.
					Intent intent = getIntent();
					intent.putExtra("token", token);
					Log.d("data", "InstagramLoginActivity set result ok");
					// The result code is LOGIN_OK, not RESULT_OK, so the caller has to check for that
					// value.
					setResult(InstagramFullCard.LOGIN_OK, intent);
					clearCache();
					finish();
				}
			}
		});
		authWebview.loadUrl(url);
	}
}
