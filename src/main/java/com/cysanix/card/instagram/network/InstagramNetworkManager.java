/*
 * Lazily creates one process-wide Volley request queue built on a HurlsStack and lets callers
 * enqueue requests on it. The context passed to the first getInstance call builds the queue; later
 * calls ignore theirs.
 */
package com.cysanix.card.instagram.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class InstagramNetworkManager {

	public static final String NETWORK_CODE_SUCCESS = "200";

	private RequestQueue requestQueue;
	private static InstagramNetworkManager instance;

	private int timeOutS = 5000;

	private InstagramNetworkManager(final Context context) {
		requestQueue = Volley.newRequestQueue(context, new HurlsStack());
	}

	public void request(Request<?> request) {
		requestQueue.add(request);
	}

	public static InstagramNetworkManager getInstance(Context context) {
		if (instance == null)
			instance = new InstagramNetworkManager(context);

		return instance;
	}
	
	public RequestQueue getRequestQueue(){
		return requestQueue;
	}
}
