/*
 * Request typed to ResponseCommonfeed. The constructor passes the method, URL, body and both
 * Volley listeners unchanged to GsonRequest.
 */
package com.cysanix.card.instagram.network.request;

import com.cysanix.card.instagram.network.GsonRequest;
import com.cysanix.card.instagram.network.response.data.ResponseCommonfeed;
import com.android.volley.Response;

public class RequestCommonfeed extends GsonRequest<ResponseCommonfeed> {
    public RequestCommonfeed(int method, String url, String reqBody, Response.Listener<ResponseCommonfeed> listener, Response.ErrorListener errorlistener) {
        super(method, url, reqBody, listener, errorlistener);
    }

    /**
     * Returns the class given as the generic type argument, so the two must change together to
     * keep the listener's type.
     */
    @Override
    protected Class<ResponseCommonfeed> getResponseClass() {
        return ResponseCommonfeed.class;
    }

}
