/*
 * Builds Volley requests for the Instagram v1 REST API. Each method formats an endpoint URL from
 * fixed path pieces plus the access token, then wraps it in a typed request whose parsed reply
 * goes to the caller's listeners. The caller must still enqueue the returned request, for example
 * through InstagramNetworkManager.request. The getMore methods take a complete URL as given
 * without adding a token. Like and relationship changes reuse the URLs of their reads with POST or
 * DELETE, and follow and unfollow differ only in their body.
 */
package com.cysanix.card.instagram.network;

import android.util.Log;

import com.cysanix.card.instagram.network.request.RequestCommonfeed;
import com.cysanix.card.instagram.network.request.RequestFollowedBy;
import com.cysanix.card.instagram.network.request.RequestFollows;
import com.cysanix.card.instagram.network.request.RequestMyProfile;
import com.cysanix.card.instagram.network.request.RequestMyfeed;
import com.cysanix.card.instagram.network.request.RequestSelffeed;
import com.cysanix.card.instagram.network.request.RequestSetMediaLike;
import com.cysanix.card.instagram.network.request.RequestTagfeed;
import com.cysanix.card.instagram.network.request.RequestTargetUserRelationShip;
import com.cysanix.card.instagram.network.response.data.BaseResponse;
import com.cysanix.card.instagram.network.response.data.ResponseCommonfeed;
import com.cysanix.card.instagram.network.response.data.ResponseMyProfile;
import com.cysanix.card.instagram.network.response.data.ResponseRelationShips;
import com.cysanix.card.instagram.network.response.data.ResponseTargetUserRelationShips;
import com.android.volley.Request;
import com.android.volley.Response;

import java.util.Locale;

public class RequestFactory {

	// Default Locale
	private final Locale DEFAULT_LOCALE = Locale.KOREA;

	// Sub Base
	private final String URL_INSTAGRAM = "https://api.instagram.com";
	private final String URL_SUB_MEDIA = "media";
	private final String URL_SUB_TAGS = "tags";
	private final String URL_SUB_USERS = "users";

	/**
	 * Appended after a user or tag segment, e.g. users/self/media/recent or
	 * tags/{name}/media/recent.
	 */
	private final String URL_SUB_MEDAI_RECENT = URL_SUB_MEDIA + "/recent";
	/**
	 * Resolves to users/self, the path of the token's owner.
	 */
	private final String URL_SUB_SELF = URL_SUB_USERS + "/self";
	private final String URL_SUB_LIKE = "likes";
	private final String URL_SUB_COUNT = "count";
	private final String URL_SUB_ACTION = "action";
	private final String URL_SUB_RELATIONSHIP = "relationship";
	private final String URL_SUB_MEDIA_POPULAR = "popular";
	private final String URL_SUB_FEED = "feed";
	private final String URL_SUB_FOLLOWS = "follows";
	private final String URL_SUB_FOLLOWED_BY = "followed-by";

	private final String URL_ACCESSTOKEN = "access_token";
	private final String URL_RELATION_FOLLOW = "follow";

	// API
	private final String RESOURCE_URI_INSTAGRAM_FORMAT = "%s/v1/%s/%s?%s=%s";
	/**
	 * Every format takes the base URL, then path segments, then query pairs: FORMAT2 has one
	 * segment, FORMAT two, FORMAT3 three, FORMAT4 two plus a second query pair, FORMAT5 three plus
	 * a second pair.
	 */
	private final String RESOURCE_URI_INSTAGRAM_FORMAT2 = "%s/v1/%s?%s=%s";
	private final String RESOURCE_URI_INSTAGRAM_FORMAT3 = "%s/v1/%s/%s/%s?%s=%s";
	private final String RESOURCE_URI_INSTAGRAM_FORMAT4 = "%s/v1/%s/%s?%s=%s&%s=%s";
	private final String RESOURCE_URI_INSTAGRAM_FORMAT5 = "%s/v1/%s/%s/%s?%s=%s&%s=%s";

	// Drops the query so the access token is not logged
	private String stripQuery(String url) {
		// Null passes through so the log calls can concatenate it without a check.
		if (url == null)
			return null;
		int queryIndex = url.indexOf('?');
		return queryIndex >= 0 ? url.substring(0, queryIndex) : url;
	}

	public Request<?> getSelffeed(String access_token,
			Response.Listener<ResponseCommonfeed> listener,
			Response.ErrorListener erroListener) {

		String mUrl = String.format(DEFAULT_LOCALE, RESOURCE_URI_INSTAGRAM_FORMAT,
				URL_INSTAGRAM, URL_SUB_SELF, URL_SUB_MEDAI_RECENT,
				URL_ACCESSTOKEN, access_token);

		return new RequestSelffeed(Request.Method.GET, mUrl, null, listener,
				erroListener);
	}

	public Request<?> getPopularfeed(String access_token,
			Response.Listener<ResponseCommonfeed> listener,
			Response.ErrorListener erroListener) {

		// Asks for up to 21 items; the %s conversion writes the int as "21".
		int count = 21;
		// Yields .../v1/media/popular?access_token=T&count=21.
		String mUrl = String.format(DEFAULT_LOCALE, RESOURCE_URI_INSTAGRAM_FORMAT4,
				URL_INSTAGRAM, URL_SUB_MEDIA, URL_SUB_MEDIA_POPULAR,
				URL_ACCESSTOKEN, access_token, URL_SUB_COUNT, count);

		return new RequestCommonfeed(Request.Method.GET, mUrl, null, listener,
				erroListener);
	}

	public Request<?> getMyfeed(String access_token,
			Response.Listener<ResponseCommonfeed> listener,
			Response.ErrorListener erroListener) {

		int count = 21;
		// Yields .../v1/users/self/feed?access_token=T&count=21.
		String mUrl = String.format(DEFAULT_LOCALE, RESOURCE_URI_INSTAGRAM_FORMAT4,
				URL_INSTAGRAM, URL_SUB_SELF, URL_SUB_FEED, URL_ACCESSTOKEN,
				access_token, URL_SUB_COUNT, count);

		// Only the path is logged, so the token in the query stays out of the log.
		Log.d("RequestFactory", "getMyfeed : " + stripQuery(mUrl));
		return new RequestMyfeed(Request.Method.GET, mUrl, null, listener,
				erroListener);
	}

	public Request<?> getMorefeed(String url,
			Response.Listener<ResponseCommonfeed> listener,
			Response.ErrorListener erroListener) {
		// The URL is used unchanged, so it must already carry any query the server needs,
		// including the token; the reply is parsed as in getMyfeed.
		return new RequestMyfeed(Request.Method.GET, url, null, listener,
				erroListener);
	}

	public Request<?> getTagFeed(String tagName, String access_token,
			Response.Listener<ResponseCommonfeed> listener,
			Response.ErrorListener erroListener) {

		int count = 21;
		// The tag is joined into the second segment as given: tag "cat" yields
		// .../v1/tags/cat/media/recent?access_token=T&count=21, while a tag containing '/', '?' or
		// spaces changes the URL's shape.
		String mUrl = String.format(DEFAULT_LOCALE, RESOURCE_URI_INSTAGRAM_FORMAT4,
				URL_INSTAGRAM, URL_SUB_TAGS, tagName + "/"
						+ URL_SUB_MEDAI_RECENT, URL_ACCESSTOKEN, access_token,
				URL_SUB_COUNT, count);

		return new RequestTagfeed(Request.Method.GET, mUrl, null, listener,
				erroListener);
	}

	public Request<?> getMyProfile(String access_token,
			Response.Listener<ResponseMyProfile> listener,
			Response.ErrorListener erroListener) {
		// Yields .../v1/users/self?access_token=T.
		String mUrl = String.format(DEFAULT_LOCALE, RESOURCE_URI_INSTAGRAM_FORMAT2,
				URL_INSTAGRAM, URL_SUB_SELF, URL_ACCESSTOKEN, access_token);
		return new RequestMyProfile(Request.Method.GET, mUrl, null, listener,
				erroListener);
	}

	public Request<?> getFollowsUser(String access_token,
			Response.Listener<ResponseRelationShips> listener,
			Response.ErrorListener erroListener) {

		// No count parameter, unlike the feeds, so the page size is left to the server.
		String mUrl = String.format(DEFAULT_LOCALE, RESOURCE_URI_INSTAGRAM_FORMAT,
				URL_INSTAGRAM, URL_SUB_SELF, URL_SUB_FOLLOWS,
				URL_ACCESSTOKEN, access_token);
		Log.d("RequestFactory", "getFollowsUser url = " + stripQuery(mUrl));
		return new RequestFollows(Request.Method.GET, mUrl, null, listener,
				erroListener);
	}

	public Request<?> getMoreFollowsUser(String url,
			Response.Listener<ResponseRelationShips> listener,
			Response.ErrorListener erroListener) {
		// Uses the same log label as getFollowsUser.
		Log.d("RequestFactory", "getFollowsUser url = " + stripQuery(url));
		return new RequestFollows(Request.Method.GET, url, null, listener,
				erroListener);
	}

	public Request<?> getFollowedUser(String access_token,
			Response.Listener<ResponseRelationShips> listener,
			Response.ErrorListener erroListener) {

		// Page size is 10 here, not 21: .../v1/users/self/followed-by?access_token=T&count=10.
		String mUrl = String.format(DEFAULT_LOCALE, RESOURCE_URI_INSTAGRAM_FORMAT4,
				URL_INSTAGRAM, URL_SUB_SELF, URL_SUB_FOLLOWED_BY,
				URL_ACCESSTOKEN, access_token, URL_SUB_COUNT, 10);
		Log.d("RequestFactory", " getFollowedUser url" + stripQuery(mUrl));
		return new RequestFollowedBy(Request.Method.GET, mUrl, null, listener,
				erroListener);
	}

	// 1. Sets a Like on the specified media for the owner of the token
	// https://api.instagram.com/v1/media/{media-id}/likes
	public Request<?> setMediaLike(String access_token, String media_id,
			Response.Listener<BaseResponse> listener,
			Response.ErrorListener erroListener) {

		// Yields .../v1/media/{media_id}/likes?access_token=T, with the media id inserted as
		// given.
		String mUrl = String.format(DEFAULT_LOCALE, RESOURCE_URI_INSTAGRAM_FORMAT3,
				URL_INSTAGRAM, URL_SUB_MEDIA, media_id, URL_SUB_LIKE,
				URL_ACCESSTOKEN, access_token);
		Log.d("RequestFactory", " setMediaLike url" + stripQuery(mUrl));
		// POST with a null body; the token travels only in the query string.
		return new RequestSetMediaLike(Request.Method.POST, mUrl, null,
				listener, erroListener);
	}

	// 2. Remove a like on the specified media for the owner of the token
	// https://api.instagram.com/v1/media/{media-id}/likes
	public Request<?> deleteMediaLike(String access_token, String media_id,
			Response.Listener<BaseResponse> listener,
			Response.ErrorListener erroListener) {

		// Same URL as setMediaLike; only the HTTP method differs, and the same request class
		// parses the reply.
		String mUrl = String.format(DEFAULT_LOCALE, RESOURCE_URI_INSTAGRAM_FORMAT3,
				URL_INSTAGRAM, URL_SUB_MEDIA, media_id, URL_SUB_LIKE,
				URL_ACCESSTOKEN, access_token);
		Log.d("RequestFactory", " deleteMediaLike url" + stripQuery(mUrl));
		return new RequestSetMediaLike(Request.Method.DELETE, mUrl, null,
				listener, erroListener);
	}

	// 1. Get information about the relationship between the current user and
	// the target user
	// https://api.instagram.com/v1/users/{user-id}/relationship
	public Request<?> getTargetUserRelationship(String access_token,
			String userid, Response.Listener<ResponseTargetUserRelationShips> listener,
			Response.ErrorListener erroListener) {

		// Yields .../v1/users/{userid}/relationship?access_token=T, read with GET.
		String mUrl = String.format(DEFAULT_LOCALE, RESOURCE_URI_INSTAGRAM_FORMAT3,
				URL_INSTAGRAM, URL_SUB_USERS, userid, URL_SUB_RELATIONSHIP,
				URL_ACCESSTOKEN, access_token);
		Log.d("RequestFactory", " getTargetUserRelationship url" + stripQuery(mUrl));
		return new RequestTargetUserRelationShip(Request.Method.GET, mUrl, null,
				listener, erroListener);
	}

	// 2. Follow / Unfollow or modify relationship to the specified user for
	// the owner of the token
	// https://api.instagram.com/v1/users/{user-id}/relationship
	public Request<?> setTargetUserfollow(String access_token, String userid,
			Response.Listener<ResponseTargetUserRelationShips> listener,
			Response.ErrorListener erroListener) {

		String mUrl = String.format(DEFAULT_LOCALE, RESOURCE_URI_INSTAGRAM_FORMAT3,
				URL_INSTAGRAM, URL_SUB_USERS, userid, URL_SUB_RELATIONSHIP,
				URL_ACCESSTOKEN, access_token);

		// This form-style string is passed as the raw request body; it is the only difference from
		// setTargetUserunfollow.
		String body = "action=follow";

		return new RequestTargetUserRelationShip(Request.Method.POST, mUrl, body,
				listener, erroListener);
	}

	// 2. Follow / Unfollow or modify relationship to the specified user for
	// the owner of the token
	// https://api.instagram.com/v1/users/{user-id}/relationship
	public Request<?> setTargetUserunfollow(String access_token, String userid,
			Response.Listener<ResponseTargetUserRelationShips> listener,
			Response.ErrorListener erroListener) {

		String mUrl = String.format(DEFAULT_LOCALE, RESOURCE_URI_INSTAGRAM_FORMAT3,
				URL_INSTAGRAM, URL_SUB_USERS, userid, URL_SUB_RELATIONSHIP,
				URL_ACCESSTOKEN, access_token);

		// Same URL and POST method as the follow request; only the action value changes.
		String body = "action=unfollow";

		return new RequestTargetUserRelationShip(Request.Method.POST, mUrl, body,
				listener, erroListener);
	}
}
