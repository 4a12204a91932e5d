/*
 * Picks the app store to send users to from a number in assets/store.txt and builds the matching
 * intents. getCurrentMarket calls queryAppStoreType, which reads and parses the file on every
 * call, and maps 1 to TSTORE and every other result to GOOGLE_PLAY. callMarketDetail and
 * callMarketSearch then dispatch to the private per-store methods. The detail and launch methods
 * try a store-app intent first and, on ActivityNotFoundException, fall back to a web URL.
 */
package com.cysanix.card.instagram.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 마켓 이동관련 유틸
 * 
 *
 */
public enum MarketType {
	GOOGLE_PLAY("GP"), 
	TSTORE("TS");
	
	/**
	 * Short code for each store, returned by getTypeInitial.
	 */
	private String typeInitial;
	
	MarketType(String typeInitial) {
		this.typeInitial = typeInitial;
	}

	/**
	 * Codes that queryAppStoreType may return; getCurrentMarket matches only 0 and 1, so 2, 3, 4
	 * and any other value lead to GOOGLE_PLAY.
	 */
	static final int APPSTORE_GOOGLE = 0;
	static final int APPSTORE_TSTORE = 1;
	/**
	 * olleh App Market
	 * 구글 App Store처럼 사용함.
	 *
	 */
	static final int APPSTORE_OLLEH = 2;
	/**
	 * u+ App Market
	 * 구글 App Store처럼 사용함.
	 *
	 */
	static final int APPSTORE_UPLUS = 3;
	/**
	 * 삼성 App Market
	 * 구글 App Store처럼 사용함.
	 *
	 */
	static final int APPSTORE_SAMSUNG = 4;
	
	static final String STOM_TSTORE_PID = "0000400599";
	
	/**
	 * Ignores which constant it is called on: the store is read again from assets/store.txt, and
	 * since getCurrentMarket yields only the two constants, one branch always runs.
	 */
	void callMarketDetail(Context context, String pid) {

		switch (getCurrentMarket(context)) {
		case GOOGLE_PLAY:
			callGoogleMarketDetail(context, pid);
			break;
		case TSTORE:
			callTstoreMarketDetail(context, pid);		
			break;
		}
		
	}
	
	void callMarketSearch(Context context, String searchQuery) {
		
		switch(getCurrentMarket(context)) {
			case GOOGLE_PLAY:
				callGoogleMarketSearch(context, searchQuery);
				break;
			case TSTORE:
				callTstoreMarketSearch(context, searchQuery);
				break;			
		}
		
	}
	private void callGoogleMarketDetail(Context context, String pid) {
		Intent market = null;
		
		try {
			market = new Intent(Intent.ACTION_VIEW);
			// The market scheme opens an installed store app. Without one,
			// ActivityNotFoundException leads to the web URL, and a second failure is dropped
			// silently.
			market.setData(Uri.parse("market://details?id=" + pid));
			market.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(market);
		} catch (ActivityNotFoundException e) {
			try {
				market = new Intent(Intent.ACTION_VIEW);
				market.setData(Uri.parse("http://play.google.com/store/apps/details?id=" + pid));
				market.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(market);
			} catch (ActivityNotFoundException ex){
			}
		}
	}
	
	private void callGoogleMarketSearch(Context context, String searchQuery) {
		Intent market = null;
		
		try {
			market = new Intent(Intent.ACTION_VIEW);
			// The query is escaped with Uri.encode before it goes into both URIs.
			market.setData(Uri.parse("market://search?q=" + Uri.encode(searchQuery)));
			market.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(market);
		} catch (ActivityNotFoundException e) {
			try {
				market = new Intent(Intent.ACTION_VIEW);
				market.setData(Uri.parse("http://play.google.com/store/search?q=" + Uri.encode(searchQuery)));
				market.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(market);
			} catch (ActivityNotFoundException ex){
			}
		}
	}
	
	private void callTstoreMarketDetail(Context context, String pid) {
		Intent market = null;
		
		try {
			market = new Intent();
			market.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			market.setClassName("com.skt.skaf.A000Z00040", "com.skt.skaf.A000Z00040.A000Z00040");
			market.setAction("COLLAB_ACTION");
			// The store app receives the product view path as bytes in the platform default
			// charset, with pid placed between the path segments unescaped.
			market.putExtra("com.skt.skaf.COL.URI", ("PRODUCT_VIEW/" + pid + "/1/PAYMENT").getBytes());
			market.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");
			context.startActivity(market);
		} catch (ActivityNotFoundException e) {
			try {
				market = new Intent(Intent.ACTION_VIEW);
				market.setData(Uri.parse("http://tsto.re/"+pid));
				// The fallback opens the store's short web link for the same pid.
				market.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(market);
			} catch (ActivityNotFoundException ex) {
			}
	
		}
	}
	/**
	 * Opens the fixed product STOM_TSTORE_PID; returns false only when the store app is absent and
	 * the web fallback also throws.
	 */
	private boolean launchTStore(Context context) {
		Intent market = null;
		boolean result = true;
		
		try {
			market = new Intent();
			market.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			market.setClassName("com.skt.skaf.A000Z00040", "com.skt.skaf.A000Z00040.A000Z00040");
			market.setAction("COLLAB_ACTION");
			market.putExtra("com.skt.skaf.COL.URI", ("PRODUCT_VIEW/" + STOM_TSTORE_PID + "/0").getBytes());
			market.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");
			context.startActivity(market);
			
		} catch (ActivityNotFoundException e) {
			try {
				market = new Intent(Intent.ACTION_VIEW);
				market.setData(Uri.parse("http://tsto.re/" + STOM_TSTORE_PID));
				market.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(market);
			} catch (Exception ex) {
				result = false;
			}

		}
		
		return result;
	}
	private void callTstoreMarketSearch(Context context, String searchQuery) {
		Intent market = null;
		
		try {
			market = new Intent();
			market.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			market.setClassName("com.skt.skaf.A000Z00040", "com.skt.skaf.A000Z00040.A000Z00040");
			market.setAction("COLLAB_ACTION");
			market.putExtra("com.skt.skaf.COL.URI", ("SEARCH_ACTION/0/" + searchQuery + "/0").getBytes());
			market.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");
			context.startActivity(market);
		} catch (ActivityNotFoundException e) {
		}
	}
	
	static MarketType getCurrentMarket(Context context) {
		
		switch(queryAppStoreType(context)) {
		case APPSTORE_GOOGLE:
			return GOOGLE_PLAY;
		case APPSTORE_TSTORE:
			return TSTORE;
			
		default: // 기타 앱스토어들
			return GOOGLE_PLAY;
		}
	}
	
	String getTypeInitial() {
		return this.typeInitial;
	}
	
	/**
	 * 현재 App Market을 assets/store.txt에서 가져와서 체크한다.
	 * 
	 * @return 
	 * 	Google Play:0
	 * 	T Store:1
	 * 	olleh App Market:2
	 * 	U+ App Market:3
	 * 	삼성 App Market:4
	 * 	
	 *  
	 */
	private static int queryAppStoreType(Context context) {
		// Starts at 0, so a missing file (IOException) or unparsable text (NumberFormatException
		// thrown before reassignment) returns the Google Play code.
		int appStoreType = APPSTORE_GOOGLE;
		
		AssetManager am = context.getAssets();
		InputStream is = null;
		InputStreamReader ir = null;
		
		try {
			is = am.open("store.txt");
			ir = new InputStreamReader(is);
			
			char[] buffer = new char[128];
			// A single read of at most 128 characters, so longer files are cut. An empty file
			// gives -1, which keeps value at "0".
			int length = ir.read(buffer);
			String[] tokens = null;
			String value = "0";
			
			if(length > 0) { //assets의 store.txt의 앱 스토어 구분값 가져옴
				// Splits on single whitespace characters and takes the first token. A file holding
				// 1 and a newline gives 1 (TSTORE), while a space before the 1 gives an empty
				// first token that fails parseInt and leaves 0.
				tokens = (new String(buffer, 0, length)).split("\\s");
				
				if(tokens != null && tokens.length > 0) {
					value = tokens[0];
				} else {
					value = "0";
				}
				
			}

			appStoreType = Integer.parseInt(value);
			// Negative numbers such as -3 become 0; values above 4 are kept and later fall to the
			// default branch.
			if(appStoreType < 0) {
				appStoreType = APPSTORE_GOOGLE;
			}
			
		} catch (IOException e) {
			
			
		} catch (NumberFormatException ex) {
			
			
		} finally {
			// Reader and stream are each closed in their own guarded block, so a close failure
			// neither escapes nor skips the other close.
			if(ir != null) {
				try {
					ir.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}	
			}
			if(is != null) {
				try {
					is.close();
				} catch (Exception ex) {
				}
			}
		}
		
		return appStoreType;
	}
	
	
}
