/*
 * Base Volley request that asks for JSON and decodes the response body with Gson into the class
 * each subclass names through getResponseClass. Volley calls getHeaders while sending and
 * parseNetworkResponse when a response arrives. Both hooks also log, under the tag network and
 * between banner lines: the request URL without its query, headers and body, then the status code,
 * response headers and full body.
 */
package com.cysanix.card.instagram.network;

import android.util.Log;

import com.google.gson.Gson;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.util.HashMap;
import java.util.Map;

public abstract class GsonRequest<T> extends JsonRequest<T> {
	private static final String LOG_TAG = "network";

	public GsonRequest(int method, String url, String requestBody,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(method, url, requestBody, listener, errorListener);
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		responseLog(response);

		// Decodes the body bytes with the platform default charset.
		String jsonString = new String(response.data);
		// A new Gson instance per response; malformed JSON makes fromJson throw, and nothing in
		// this method catches it.
		T responseData = new Gson().fromJson(jsonString, getResponseClass());

		// The cache entry is built from the response headers, so Volley caches as the server's
		// cache headers direct.
		return Response.success(responseData,
				HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// Only the Accept header is sent; a subclass needing more headers must override this
		// method.
		Map<String, String> header = new HashMap<String, String>();
		header.put("Accept", "application/json");

		requestLog(header);

		return header;
	}

	/**
	 * Subclasses return the concrete class Gson should build, matching the listener type T.
	 */
	abstract protected Class<T> getResponseClass();

	protected void requestLog(Map<String, String> header) {
		Log.i(LOG_TAG,
				"============================== HTTP Request (start) ==============================");
		// Drops the query so the access token is not logged
		String url = getUrl();
		// Example: a URL ending users/self?access_token=T is logged as ending users/self; a URL
		// with no '?' is logged whole.
		int queryIndex = url != null ? url.indexOf('?') : -1;
		Log.i(LOG_TAG, queryIndex >= 0 ? url.substring(0, queryIndex) : url);

		for (Map.Entry<String, String> entry : header.entrySet()) {
			Log.i(LOG_TAG, entry.getKey() + ":" + entry.getValue());
		}

		if (getPostBody() != null) {
			Log.i(LOG_TAG, new String(getPostBody()));
		}

		Log.i(LOG_TAG,
				"============================== HTTP Request ( end ) ==============================");
	}

	protected void responseLog(NetworkResponse response) {
		Log.i(LOG_TAG,
				"============================== HTTP Response (start) ==============================");
		Log.i(LOG_TAG, "response Code : " + String.valueOf(response.statusCode));
		Log.i(LOG_TAG,
				"----------------------------------------------------------------------------------");
		for (Map.Entry<String, String> entry : response.headers.entrySet()) {
			Log.i(LOG_TAG, entry.getKey() + ":" + entry.getValue());
		}
		Log.i(LOG_TAG,
				"----------------------------------------------------------------------------------");
		// Logs the entire raw body, decoded the same way parseNetworkResponse decodes it.
		Log.i(LOG_TAG, new String(response.data));
		Log.i(LOG_TAG,
				"================================ HTTP Response (end) ==============================");
	}
}
