// Stand-in for Twitter Kit's Tweet model (the library is not served here): a Twitter API v1.1 tweet, read by Gson.
package com.twitter.sdk.android.core.models;

public class Tweet {
    public long id;
    public String text;
    public User user;
}
