/*
 * Request whose result is the bare BaseResponse, so the listener gets only the pagination and meta
 * sections. All five constructor arguments go unchanged to GsonRequest.
 */
package com.cysanix.card.instagram.network.request;

import com.cysanix.card.instagram.network.GsonRequest;
import com.cysanix.card.instagram.network.response.data.BaseResponse;
import com.android.volley.Response;

public class RequestDeleteMediaLike extends GsonRequest<BaseResponse> {
    public RequestDeleteMediaLike(int method, String url, String reqBody, Response.Listener<BaseResponse> listener, Response.ErrorListener errorlistener) {
        super(method, url, reqBody, listener, errorlistener);
    }

    /**
     * Names the same class as the type argument; a richer result would need both changed.
     */
    @Override
    protected Class<BaseResponse> getResponseClass() {
        return BaseResponse.class;
    }

}
