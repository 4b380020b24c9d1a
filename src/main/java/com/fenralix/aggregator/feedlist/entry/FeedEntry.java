/*
 * Holds one feed row that is either a YouTube video or a tweet, and the youtube flag decides which
 * one. Both objects start null and the flag false, so an entry reads as a tweet until
 * setYoutube(true) is called.
 */
package com.fenralix.aggregator.feedlist.entry;

import com.fenralix.aggregator.feedlist.playlist.VideoItem;
import com.twitter.sdk.android.core.models.Tweet;

public class FeedEntry {


    private boolean youtube=false;

    private Tweet tweet = null;
    private VideoItem video = null;

    public void setVideo(VideoItem video) {
        this.video = video;
    }

    public void setTweet(Tweet tweet) {
        this.tweet = tweet;
    }

    public void setYoutube(boolean youtube) {
        this.youtube = youtube;
    }

    public boolean isYoutube() {
        return youtube;
    }

    public Tweet getTweet() {
        return tweet;
    }

    public VideoItem getVideo() {
        return video;
    }
}
