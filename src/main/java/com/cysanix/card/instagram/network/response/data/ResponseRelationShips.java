/*
 * Models a list of users, each with profile strings and the relationship fields outgoing_status,
 * incoming_status and target_user_is_private, all held as Strings.
 */
package com.cysanix.card.instagram.network.response.data;

import java.io.Serializable;
import java.util.ArrayList;

public class ResponseRelationShips extends BaseResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Starts as an empty list rather than null, so it can be iterated right away.
     */
    public ArrayList<UserData> data = new ArrayList<UserData>();

    public class UserData implements Serializable {
        private static final long serialVersionUID = 1L;
        public String username = "";
        public String bio = "";
        public String website = "";
        public String profile_picture = "";
        public String full_name = "";
        public String id = "";
        public String outgoing_status = "";
        public String target_user_is_private = "";
        public String incoming_status = "";
    }
}
