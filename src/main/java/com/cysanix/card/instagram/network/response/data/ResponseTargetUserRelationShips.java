/*
 * Models a single relationship result. Its data holds outgoing_status, incoming_status and
 * target_user_is_private as Strings, each empty by default.
 */
package com.cysanix.card.instagram.network.response.data;

import java.io.Serializable;

public class ResponseTargetUserRelationShips extends BaseResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Created eagerly, so data is not null on a new instance.
     */
    public Relation data = new Relation();

    public class Relation implements Serializable {
        private static final long serialVersionUID = 1L;
        public String outgoing_status = "";
        public String target_user_is_private = "";
        public String incoming_status = "";
    }
}
