/*
 * Request typed to ResponseCommonfeed, the result type shared with RequestCommonfeed,
 * RequestSelffeed and RequestTagfeed. The constructor forwards its arguments to GsonRequest
 * unchanged.
 */
package com.cysanix.card.instagram.network.request;

import com.cysanix.card.instagram.network.GsonRequest;
import com.cysanix.card.instagram.network.response.data.ResponseCommonfeed;
import com.android.volley.Response;

public class RequestMyfeed extends GsonRequest<ResponseCommonfeed> {
    public RequestMyfeed(int method, String url, String reqBody, Response.Listener<ResponseCommonfeed> listener, Response.ErrorListener errorlistener) {
        super(method, url, reqBody, listener, errorlistener);
    }

    /**
     * Names ResponseCommonfeed, matching the generic type argument rather than a feed class of its
     * own.
     */
    @Override
    protected Class<ResponseCommonfeed> getResponseClass() {
        return ResponseCommonfeed.class;
    }

}
