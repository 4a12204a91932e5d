/*
 * Acts as a Volley stack that rewrites each request URL before it is opened. The property is read
 * on every rewrite, so a change takes effect on the next request.
 */
package com.cysanix.card.instagram.network;

import com.android.volley.toolbox.HurlStack;

import java.io.IOException;
import java.net.URL;

/**
 * The HTTP stack of every request. When the system property instagram.api.url is set, URLs that
 * start with https://api.instagram.com are sent to its value instead; otherwise nothing changes.
 */
public class HurlsStack extends HurlStack {

	public static final String API_URL_PROPERTY = "instagram.api.url";
	private static final String API_URL = "https://api.instagram.com";

	public HurlsStack() {
		super(new UrlRewriter() {
			@Override
			public String rewriteUrl(String originalUrl) {
				String apiUrl = System.getProperty(API_URL_PROPERTY);
				if (apiUrl != null && originalUrl.startsWith(API_URL)) {
					return apiUrl + originalUrl.substring(API_URL.length());
				}
				return originalUrl;
			}
		});
	}
}
