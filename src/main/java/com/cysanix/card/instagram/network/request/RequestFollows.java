/*
 * Request typed to ResponseRelationShips, the same user list that RequestFollowedBy yields.
 * Method, URL, body and both listeners pass unchanged to GsonRequest.
 */
package com.cysanix.card.instagram.network.request;

import com.cysanix.card.instagram.network.GsonRequest;
import com.cysanix.card.instagram.network.response.data.ResponseRelationShips;
import com.android.volley.Response;

public class RequestFollows extends GsonRequest<ResponseRelationShips> {
    public RequestFollows(int method, String url, String reqBody, Response.Listener<ResponseRelationShips> listener, Response.ErrorListener errorlistener) {
        super(method, url, reqBody, listener, errorlistener);
    }

    /**
     * Must stay in step with the generic type argument, or the listener's type and this class
     * disagree.
     */
    @Override
    protected Class<ResponseRelationShips> getResponseClass() {
        return ResponseRelationShips.class;
    }

}
