/*
 * Request typed to ResponseMyProfile, which holds one user's profile strings and counts. The
 * constructor hands all five arguments unchanged to GsonRequest.
 */
package com.cysanix.card.instagram.network.request;

import com.cysanix.card.instagram.network.GsonRequest;
import com.cysanix.card.instagram.network.response.data.ResponseMyProfile;
import com.android.volley.Response;

public class RequestMyProfile extends GsonRequest<ResponseMyProfile> {
    public RequestMyProfile(int method, String url, String reqBody, Response.Listener<ResponseMyProfile> listener, Response.ErrorListener errorlistener) {
        super(method, url, reqBody, listener, errorlistener);
    }

    /**
     * Returns the same class as the type argument; change both together.
     */
    @Override
    protected Class<ResponseMyProfile> getResponseClass() {
        return ResponseMyProfile.class;
    }

}
