/*
 * Maps the met-video reply onto nested classes. MetVideoItems is the top-level object holding the
 * items list, and each Item holds one video's text, links and publication date as strings. The
 * outer class has no members of its own.
 */
package com.belnotra.weather.app.model.response;

import java.util.List;

/**
 * The meteorologist videos, as the met-video service sends them: {"items": [{title, description,
 * thumbUrl, videoUrl, youTubeID, pubDate}, ...]}.
 */
public class MetVideo {

    public static class MetVideoItems {
        /**
         * There is no setter, so this stays null unless something fills the field directly.
         */
        private List<Item> items;

        public List<Item> getItems() {
            return items;
        }
    }

    public static class Item {
        private String title;
        private String description;
        private String thumbUrl;
        private String videoUrl;
        private String youTubeID;
        private String pubDate;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getThumbUrl() {
            return thumbUrl;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public String getYouTubeID() {
            return youTubeID;
        }

        public String getPubDate() {
            return pubDate;
        }
    }
}
