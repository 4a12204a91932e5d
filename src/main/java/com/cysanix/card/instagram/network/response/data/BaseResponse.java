/*
 * Holds the pagination and meta sections for the response classes that extend it. Both start null,
 * while their string fields default to empty.
 */
package com.cysanix.card.instagram.network.response.data;

public class BaseResponse {
    public Pagenation pagination;

    public class Pagenation {
        public String next_url = "";
        public String next_max_id = "";
    }

    public Meta meta;

    public class Meta {
        public String error_type = "";
        public String error_message = "";
        public String code = "";
    }
}
