/*
 * Request typed to ResponseCommonfeed, the shape shared by the other feed requests. The
 * constructor passes its five arguments to GsonRequest unchanged.
 */
package com.cysanix.card.instagram.network.request;

import com.cysanix.card.instagram.network.GsonRequest;
import com.cysanix.card.instagram.network.response.data.ResponseCommonfeed;
import com.android.volley.Response;

public class RequestTagfeed extends GsonRequest<ResponseCommonfeed> {
    public RequestTagfeed(int method, String url, String reqBody, Response.Listener<ResponseCommonfeed> listener, Response.ErrorListener errorlistener) {
        super(method, url, reqBody, listener, errorlistener);
    }

    /**
     * Returns the class named as the type argument, so the listener's type and this class stay in
     * step.
     */
    @Override
    protected Class<ResponseCommonfeed> getResponseClass() {
        return ResponseCommonfeed.class;
    }

}
