package com.fenralix.aggregator.feedlist.youtube;

/**
 * A YouTube channel resource (Gson); only the id of its uploads playlist is read.
 */
public class PlaylistItem {
    private ContentDetails contentDetails;

    public ContentDetails getContentDetails() {
        return contentDetails;
    }

    public static class ContentDetails {
        private RelatedPlaylists relatedPlaylists;

        public RelatedPlaylists getRelatedPlaylists() {
            return relatedPlaylists;
        }
    }

    public static class RelatedPlaylists {
        private String uploads;

        public String getUploads() {
            return uploads;
        }
    }
}
