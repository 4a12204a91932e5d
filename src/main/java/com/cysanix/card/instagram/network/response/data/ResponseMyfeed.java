/*
 * Models a feed response much like ResponseCommonfeed: a list of media items with author, caption,
 * comments, likes, tagged users and image renditions. These sit on top of BaseResponse's
 * pagination and meta. Here location is a plain String, and items carry no video field. Every
 * nested class, the item type included, is an inner class. All scalar fields are Strings, and all
 * nested classes implement Serializable with a fixed id.
 */
package com.cysanix.card.instagram.network.response.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * BaseResponse is not Serializable, so pagination and meta are not written by Java serialization
 * and come back null after a round trip.
 */
public class ResponseMyfeed extends BaseResponse implements Serializable {
    /**
     * Fixed at 1L so the stream stays readable across field changes. Initializers are skipped on
     * deserialization, so a field absent from the stream reads back as null, not empty.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Starts as an empty list, so a new instance can be looped over without a null check.
     */
    public ArrayList<MyFeedData> data = new ArrayList<MyFeedData>();

    /**
     * Inner class, so creating an item outside this class needs an enclosing ResponseMyfeed
     * instance. Serializing an item also writes that enclosing instance.
     */
    public class MyFeedData implements Serializable {
        private static final long serialVersionUID = 1L;
        public String attribution = "";
        /**
         * tags, users_in_photo and the object-typed fields have no default and stay null until
         * filled.
         */
        public ArrayList<String> tags;
        public String type = "";
        public String location = "";
        public Comments comments;
        public String filter = "";
        public String created_time = "";
        public String link = "";
        public Likes likes;
        public Images images;
        public ArrayList<UserInPhoto> users_in_photo;
        public Caption caption;
        /**
         * A String, not a boolean, so tests compare text.
         */
        public String user_has_liked = "";
        public String id = "";
        public User user;
    }

    public class User implements Serializable {
        private static final long serialVersionUID = 1L;
        public String username = "";
        public String website = "";
        public String profile_picture = "";
        public String full_name = "";
        public String bio = "";
        public String id = "";
    }

    public class Caption implements Serializable {
        private static final long serialVersionUID = 1L;
        public CaptionFrom from;
        public String created_time = "";
        public String text = "";
        public String id = "";
    }

    public class CaptionFrom implements Serializable {
        private static final long serialVersionUID = 1L;
        public String username = "";
        public String profile_picture = "";
        public String id = "";
        public String full_name = "";
    }

    public class Comments implements Serializable {
        private static final long serialVersionUID = 1L;
        public ArrayList<Comment> data;
        public String count = "";
    }

    public class Comment implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * The type name is lowercase commentUser; it holds the same four strings as the other user
         * classes.
         */
        public commentUser from;
        public String created_time = "";
        public String text = "";
        public String id = "";
    }

    public class commentUser implements Serializable {
        private static final long serialVersionUID = 1L;
        public String username = "";
        public String profile_picture = "";
        public String id = "";
        public String full_name = "";
    }

    public class Likes implements Serializable {
        private static final long serialVersionUID = 1L;
        public ArrayList<Like> data;
        public String count = "";
    }

    public class Like implements Serializable {
        private static final long serialVersionUID = 1L;
        public String username = "";
        public String profile_picture = "";
        public String id = "";
        public String full_name = "";
    }

    public class Images implements Serializable {
        private static final long serialVersionUID = 1L;
        public Image thumbnail;
        public Image low_resolution;
        public Image standard_resolution;
    }

    public class Image implements Serializable {
        private static final long serialVersionUID = 1L;
        public String url = "";
        public String width = "";
        public String heighet = "";
    }

    public class UserInPhoto implements Serializable {
        private static final long serialVersionUID = 1L;
        public UserInPhotoPosition position;
        public UserInPhotoUser user;
    }

    public class UserInPhotoUser implements Serializable {
        private static final long serialVersionUID = 1L;
        public String username = "";
        public String profile_picture = "";
        public String id = "";
        public String full_name = "";
    }

    public class UserInPhotoPosition implements Serializable {
        private static final long serialVersionUID = 1L;
        public String y = "";
        public String x = "";
    }
}
