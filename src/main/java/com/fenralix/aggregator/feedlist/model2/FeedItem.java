package com.fenralix.aggregator.feedlist.model2;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One channel of a feed. title is the YouTube channel id or the Twitter screen name, name the
 * channel title or profile link, description the icon URL, type FeedResources.YOUTUBE or
 * FeedResources.TWITTER, and feedId the key of the feed it belongs to.
 */
public class FeedItem implements Parcelable {
    private final String title;
    private final String name;
    private final String description;
    private final String type;
    private final int feedId;

    public FeedItem(String title, String name, String description, String type, int feedId) {
        this.title = title;
        this.name = name;
        this.description = description;
        this.type = type;
        this.feedId = feedId;
    }

    protected FeedItem(Parcel in) {
        title = in.readString();
        name = in.readString();
        description = in.readString();
        type = in.readString();
        feedId = in.readInt();
    }

    public static final Creator<FeedItem> CREATOR = new Creator<FeedItem>() {
        @Override
        public FeedItem createFromParcel(Parcel in) {
            return new FeedItem(in);
        }

        @Override
        public FeedItem[] newArray(int size) {
            return new FeedItem[size];
        }
    };

    public String getTitle() {
        return title;
    }

    /**
     * The same value as getTitle(): the id the YouTube or Twitter requests take.
     */
    public String getProfileId() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The same value as getType(); the row adapter picks its colours by it.
     */
    public String getImageUrl() {
        return type;
    }

    public String getType() {
        return type;
    }

    public int getFeedId() {
        return feedId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(type);
        dest.writeInt(feedId);
    }
}
