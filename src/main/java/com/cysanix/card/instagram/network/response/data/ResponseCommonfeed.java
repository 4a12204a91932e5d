/*
 * Models a feed response as plain public fields: a list of media items, each with its author,
 * caption, comments, likes, tagged users, location and image and video renditions. These sit on
 * top of the pagination and meta sections from BaseResponse. Every scalar field, including counts,
 * coordinates, sizes and timestamps, is a String, so callers must parse them. MainData is the only
 * static nested class; the rest are inner classes of ResponseCommonfeed. All of them implement
 * Serializable with a fixed id.
 */
package com.cysanix.card.instagram.network.response.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * BaseResponse does not implement Serializable, so Java serialization skips pagination and meta.
 * On reading, it rebuilds them through BaseResponse's no-argument constructor, leaving both null.
 */
public class ResponseCommonfeed extends BaseResponse implements Serializable {
    /**
     * Kept at 1L so a stored stream stays readable after field changes. Field initializers do not
     * run during deserialization, so a field missing from the stream comes back null rather than
     * empty.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Starts empty, so a freshly built instance can be iterated without a null check.
     */
    public ArrayList<MainData> data = new ArrayList<MainData>();

    /**
     * Static, so an item can be created without an enclosing ResponseCommonfeed. The inner classes
     * below differ: each holds a hidden reference to one and writes it along when serialized.
     */
    public static class MainData implements Serializable {
        private static final long serialVersionUID = 1L;
        public String attribution = "";
        /**
         * tags, users_in_photo and the object-typed fields have no initializer and stay null
         * unless filled.
         */
        public ArrayList<String> tags;
        public String type = "";
        public Location location;
        public Comments comments;
        public String filter = "";
        public String created_time = "";
        public String link = "";
        public Likes likes;
        public Images images;
        public ArrayList<UserInPhoto> users_in_photo;
        public Caption caption;
        /**
         * Held as text rather than a boolean, so checks must compare strings.
         */
        public String user_has_liked = "";
        public String id = "";
        public User user;
        public Videos videos;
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

    public class Location implements Serializable {
        private static final long serialVersionUID = 1L;
        public String latitude = "";
        public String name = "";
        public String longitude = "";
        public String id = "";
    }

    public class Comments implements Serializable {
        private static final long serialVersionUID = 1L;
        public ArrayList<Comment> data;
        public String count = "";
    }

    public class Likes implements Serializable {
        private static final long serialVersionUID = 1L;
        public ArrayList<LikesUser> data;
        public String count = "";
    }

    public class Caption implements Serializable {
        private static final long serialVersionUID = 1L;
        public From from;
        public String created_time = "";
        public String text = "";
        public String id = "";
    }

    public class Comment implements Serializable {
        private static final long serialVersionUID = 1L;
        public CommentUser from;
        public String created_time = "";
        public String text = "";
        public String id = "";
    }

    public class CommentUser implements Serializable {
        private static final long serialVersionUID = 1L;
        public String username = "";
        /**
         * profile_picture and full_name have no empty-string default here, unlike the other user
         * classes, so they can be null.
         */
        public String profile_picture;
        public String id = "";
        public String full_name;
    }

    public class LikesUser implements Serializable {
        private static final long serialVersionUID = 1L;
        public String username = "";
        public String profile_picture = "";
        public String id = "";
        public String full_name = "";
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

    /**
     * Coordinates are Strings and must be parsed before any arithmetic.
     */
    public class UserInPhotoPosition implements Serializable {
        private static final long serialVersionUID = 1L;
        public String y = "";
        public String x = "";
    }

    public class From implements Serializable {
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
        public String height = "";
    }

    public class Videos implements Serializable {
        private static final long serialVersionUID = 1L;
        public Video low_resolution;
        public Video standard_resolution;
    }

    public class Video implements Serializable {
        private static final long serialVersionUID = 1L;
        public String url = "";
        public String width = "";
        public String height = "";
    }
}
