// Stand-in for Twitter Kit's User model (the library is not served here): a Twitter API v1.1 user, read by Gson.
package com.twitter.sdk.android.core.models;

import com.google.gson.annotations.SerializedName;

public class User {
    public String name;
    @SerializedName("screen_name")
    public String screenName;
}
