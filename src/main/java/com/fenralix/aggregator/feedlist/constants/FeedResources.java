package com.fenralix.aggregator.feedlist.constants;

import com.google.api.services.youtube.YouTubeScopes;

/**
 * Channel type names as stored with each FeedItem, and the OAuth scopes asked for at sign-in.
 */
public class FeedResources {
    public static final String YOUTUBE = "Youtube";
    public static final String SOURCE_YOUTUBE = "Youtube";
    public static final String TWITTER = "Twitter";

    public static final String[] SCOPES = { YouTubeScopes.YOUTUBE_READONLY };
}
