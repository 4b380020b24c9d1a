/*
 * Gson maps one playlistItems entry onto these nested classes: snippet holds the video's
 * description, the id and title of the channel that owns it, its publish time, its thumbnails, and
 * resourceId, whose videoId names the video. Only the default and maxres thumbnail sizes are read,
 * and any size the reply lacks stays null.
 */
package com.fenralix.aggregator.feedlist.playlist;

import com.google.gson.annotations.SerializedName;

/**
 * A YouTube playlistItem resource (Gson): one video of a playlist. publishedAt is the API's
 * ISO 8601 text.
 */
public class VideoItem {
    private Snippet snippet;

    public Snippet getSnippet() {
        return snippet;
    }

    public static class Snippet {
        private String description;
        private String channelId;
        private String channelTitle;
        private String publishedAt;
        private Thumbnails thumbnails;
        private ResourceId resourceId;

        public String getDescription() {
            return description;
        }

        public String getChannelId() {
            return channelId;
        }

        public String getChannelTitle() {
            return channelTitle;
        }

        public String getPublishedAt() {
            return publishedAt;
        }

        public Thumbnails getThumbnails() {
            return thumbnails;
        }

        public ResourceId getResourceId() {
            return resourceId;
        }
    }

    public static class Thumbnails {
        /**
         * "default" is a Java keyword, so the JSON key is bound to a renamed field.
         */
        @SerializedName("default")
        private Thumbnail defaultThumbnail;
        private Thumbnail maxres;

        public Thumbnail getMaxres() {
            return maxres;
        }

        public Thumbnail getDefault() {
            return defaultThumbnail;
        }
    }

    public static class Thumbnail {
        private String url;

        public String getUrl() {
            return url;
        }
    }

    public static class ResourceId {
        /**
         * The id of the video itself, as opposed to the playlist entry that lists it.
         */
        private String videoId;

        public String getVideoId() {
            return videoId;
        }
    }
}
