/*
 * Holds what the app_versioning.php call in ApiInterface returns, with Gson filling each field
 * from the JSON key named in its @SerializedName. Every value is kept as a String, so callers must
 * parse or compare the text themselves. The nested class maps a separate set of hotel and review
 * keys in the same way. Its fields are reached only through its own getters and setters.
 */
package com.dalvazo.gnsssurveyor.model;

import com.google.gson.annotations.SerializedName;

public class AppVersionData {

    /**
     * Declared as an inner class and not a static one, so building one directly requires an
     * AppVersionData instance.
     */
    public class UserReviewDetail {

        /**
         * Each field of the nested class is a String, so dates and statuses come through as the
         * raw JSON text, with no date or enum parsing.
         */
        @SerializedName("hotel_id")
        private String hotel_id;
        @SerializedName("post_id")
        private String post_id;
        @SerializedName("hotel_name")
        private String hotel_name;
        @SerializedName("hotel_address")
        private String hotel_address;
        @SerializedName("check_in_date")
        private String check_in_date;
        @SerializedName("check_out_date")
        private String check_out_date;
        @SerializedName("hotel_check_out_status")
        private String hotel_check_out_status;
        @SerializedName("user_review_status")
        private String user_review_status;

        public String getHotel_id() {
            return hotel_id;
        }

        public void setHotel_id(String hotel_id) {
            this.hotel_id = hotel_id;
        }

        public String getPost_id() {
            return post_id;
        }

        public void setPost_id(String post_id) {
            this.post_id = post_id;
        }

        public String getHotel_name() {
            return hotel_name;
        }

        public void setHotel_name(String hotel_name) {
            this.hotel_name = hotel_name;
        }

        public String getHotel_address() {
            return hotel_address;
        }

        public void setHotel_address(String hotel_address) {
            this.hotel_address = hotel_address;
        }

        public String getCheck_in_date() {
            return check_in_date;
        }

        public void setCheck_in_date(String check_in_date) {
            this.check_in_date = check_in_date;
        }

        public String getCheck_out_date() {
            return check_out_date;
        }

        public void setCheck_out_date(String check_out_date) {
            this.check_out_date = check_out_date;
        }

        public String getHotel_check_out_status() {
            return hotel_check_out_status;
        }

        public void setHotel_check_out_status(String hotel_check_out_status) {
            this.hotel_check_out_status = hotel_check_out_status;
        }

        public String getUser_review_status() {
            return user_review_status;
        }

        public void setUser_review_status(String user_review_status) {
            this.user_review_status = user_review_status;
        }
    }

    /**
     * Holds the JSON "app_version" value as text, and it is null when the key is absent from the
     * response.
     */
    @SerializedName("app_version")
    private String app_version;

    /**
     * Holds the JSON "forceble_status" key, which is spelled exactly as it appears in the
     * response, so it must not be corrected here.
     */
    @SerializedName("forceble_status")
    private String forceble_status;

    /**
     * Holds the JSON "recommended_status" value as text. Any check on it has to compare strings.
     */
    @SerializedName("recommended_status")
    private String recommended_status;

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public String getForceble_status() {
        return forceble_status;
    }

    public void setForceble_status(String forceble_status) {
        this.forceble_status = forceble_status;
    }

    public String getRecommended_status() {
        return recommended_status;
    }

    public void setRecommended_status(String recommended_status) {
        this.recommended_status = recommended_status;
    }

}
