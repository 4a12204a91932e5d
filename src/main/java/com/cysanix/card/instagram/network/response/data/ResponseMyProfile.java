/*
 * Models a profile response: one UserData with identity strings, and a Counts block of media,
 * follower and following totals, all held as Strings.
 */
package com.cysanix.card.instagram.network.response.data;

import java.io.Serializable;

public class ResponseMyProfile extends BaseResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Created eagerly, so data is not null on a new instance. Its counts field and the Counts
     * strings stay null until set.
     */
    public UserData data = new UserData();

    public class UserData implements Serializable {
        private static final long serialVersionUID = 1L;
        public String username = "";
        public String bio = "";
        public String website = "";
        public String profile_picture = "";
        public String full_name = "";
        public String id = "";
        public Counts counts;
    }

    public class Counts implements Serializable {
        private static final long serialVersionUID = 1L;
        public String media;
        public String followed_by;
        public String follows;
    }
}
