package com.fenralix.aggregator.feedlist.Twitter.model;

import com.google.gson.annotations.SerializedName;

/**
 * An account from Twitter's friends/list (Gson).
 */
public class TwitterChannel {
    @SerializedName("screen_name")
    private String screenName;
    @SerializedName("profile_image_url_https")
    private String profileImageUrl;

    /**
     * The screen name, which the timeline request takes.
     */
    public String getTitle() {
        return screenName;
    }

    public String getLink() {
        return "https://twitter.com/" + screenName;
    }

    /**
     * The profile image URL, still with Twitter's "_normal" size suffix.
     */
    public String getDescription() {
        return profileImageUrl;
    }
}
