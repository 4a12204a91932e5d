/*
 * Request typed to ResponseTargetUserRelationShips, a single relationship record rather than a
 * list. The constructor hands all five arguments unchanged to GsonRequest.
 */
package com.cysanix.card.instagram.network.request;

import com.cysanix.card.instagram.network.GsonRequest;
import com.cysanix.card.instagram.network.response.data.ResponseTargetUserRelationShips;
import com.android.volley.Response;

public class RequestTargetUserRelationShip extends GsonRequest<ResponseTargetUserRelationShips> {
    public RequestTargetUserRelationShip(int method, String url, String reqBody, Response.Listener<ResponseTargetUserRelationShips> listener, Response.ErrorListener errorlistener) {
        super(method, url, reqBody, listener, errorlistener);
    }

    /**
     * Returns the same class as the generic type argument; the two must be changed together.
     */
    @Override
    protected Class<ResponseTargetUserRelationShips> getResponseClass() {
        return ResponseTargetUserRelationShips.class;
    }

}
