/*
 * Gson fills these nested classes from one subscription resource: snippet carries the title,
 * resourceId the subscribed channel's id, and thumbnails two image sizes, each reduced to a URL.
 * An object the reply leaves out stays null, so a caller reaches channelId or a URL only through
 * every level above it.
 */
package com.fenralix.aggregator.feedlist.model;

import com.google.gson.annotations.SerializedName;

/**
 * A YouTube subscription resource (Gson): the subscribed channel's title, id and thumbnails.
 */
public class PlaylistItem {
    private Snippet snippet;

    public Snippet getSnippet() {
        return snippet;
    }

    public static class Snippet {
        private String title;
        private ResourceId resourceId;
        private Thumbnails thumbnails;

        public String getTitle() {
            return title;
        }

        public ResourceId getResourceId() {
            return resourceId;
        }

        public Thumbnails getThumbnails() {
            return thumbnails;
        }
    }

    public static class ResourceId {
        private String channelId;

        public String getChannelId() {
            return channelId;
        }
    }

    public static class Thumbnails {
        /**
         * The JSON key is "default", a Java keyword, so the annotation binds it to a field with a
         * legal name.
         */
        @SerializedName("default")
        private Thumbnail defaultThumbnail;
        private Thumbnail medium;

        public Thumbnail getDefaultThumbnail() {
            return defaultThumbnail;
        }

        public Thumbnail getMedium() {
            return medium;
        }
    }

    public static class Thumbnail {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
