/*
 * Maps the JSON answer of the book look-up service that BookApiClient reaches. totalItems counts
 * the matches and items lists them, each wrapping a VolumeInfo with title, authors, publisher,
 * publication date, description, page count, categories and an ImageLinks thumbnail. Gson reads
 * only the keys named in these classes and skips any others. The nested classes are static, so
 * Gson can build them without an outer instance, and none has setters.
 */
package com.peltavio.library.models.response.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/** A book look-up answer (volumes search). */
public class BookApiResponse {

    /**
     * If the answer has no items key, getItems returns null rather than an empty list, so check it
     * before indexing even when totalItems has been read.
     */
    @SerializedName("totalItems")
    @Expose
    private int totalItems;
    @SerializedName("items")
    @Expose
    private List<Items> items;

    public int getTotalItems() {
        return totalItems;
    }

    public List<Items> getItems() {
        return items;
    }

    public static class Items {
        @SerializedName("volumeInfo")
        @Expose
        private VolumeInfo volumeInfo;

        public VolumeInfo getVolumeInfo() {
            return volumeInfo;
        }
    }

    public static class VolumeInfo {
        @SerializedName("title")
        @Expose
        private String title;
        @SerializedName("authors")
        @Expose
        private List<String> authors;
        @SerializedName("publisher")
        @Expose
        private String publisher;
        /**
         * publishedDate is kept as the raw string from the answer and is not parsed into a date
         * here.
         */
        @SerializedName("publishedDate")
        @Expose
        private String publishedDate;
        @SerializedName("description")
        @Expose
        private String description;
        /**
         * pageCount is a primitive, so an answer that lacks it gives 0, not null.
         */
        @SerializedName("pageCount")
        @Expose
        private int pageCount;
        @SerializedName("categories")
        @Expose
        private List<String> categories;
        /**
         * imageLinks is null when the volume has no imageLinks key, so getImageLinks() needs a
         * null check before getSmallThumbnail().
         */
        @SerializedName("imageLinks")
        @Expose
        private ImageLinks imageLinks;

        public String getTitle() {
            return title;
        }

        /**
         * authors and categories are null rather than empty when their keys are missing from a
         * volume.
         */
        public List<String> getAuthors() {
            return authors;
        }

        public String getPublisher() {
            return publisher;
        }

        public String getPublishedDate() {
            return publishedDate;
        }

        public String getDescription() {
            return description;
        }

        public int getPageCount() {
            return pageCount;
        }

        public List<String> getCategories() {
            return categories;
        }

        public ImageLinks getImageLinks() {
            return imageLinks;
        }
    }

    public static class ImageLinks {
        @SerializedName("smallThumbnail")
        @Expose
        private String smallThumbnail;

        public String getSmallThumbnail() {
            return smallThumbnail;
        }
    }
}
