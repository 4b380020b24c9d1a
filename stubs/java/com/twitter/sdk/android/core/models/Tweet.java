// Stand-in for Twitter Kit's Tweet model (the library is not served here): a Twitter API v1.1 tweet, read by Gson.
package com.twitter.sdk.android.core.models;

import com.google.gson.annotations.SerializedName;

public class Tweet {
    public final long id;
    @SerializedName("id_str")
    public final String idStr;
    public final String text;
    @SerializedName("created_at")
    public final String createdAt;
    public final User user;

    public Tweet(long id, String idStr, String text, String createdAt, User user) {
        this.id = id;
        this.idStr = idStr;
        this.text = text;
        this.createdAt = createdAt;
        this.user = user;
    }
}
