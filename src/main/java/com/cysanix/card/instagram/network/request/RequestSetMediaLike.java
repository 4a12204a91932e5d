/*
 * Request whose result is the bare BaseResponse, exposing only pagination and meta to the
 * listener. All constructor arguments are forwarded unchanged to GsonRequest.
 */
package com.cysanix.card.instagram.network.request;

import com.cysanix.card.instagram.network.GsonRequest;
import com.cysanix.card.instagram.network.response.data.BaseResponse;
import com.android.volley.Response;

public class RequestSetMediaLike extends GsonRequest<BaseResponse> {
    public RequestSetMediaLike(int method, String url, String reqBody, Response.Listener<BaseResponse> listener, Response.ErrorListener errorlistener) {
        super(method, url, reqBody, listener, errorlistener);
    }

    /**
     * Same class as the generic type argument; both must change together.
     */
    @Override
    protected Class<BaseResponse> getResponseClass() {
        return BaseResponse.class;
    }

}
