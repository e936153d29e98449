/*
 * Gson model of one photo in FeedPost.feedPhotoList. It holds an id, a caption, and the file's
 * name, path and extension, all strings with setters. The default constructor leaves every field
 * null, and default Gson omits null fields from the JSON.
 */
package com.peltavio.feedPost.models.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FeedPhoto {

    /**
     * A String, not a number, so the id is sent quoted.
     */
    @SerializedName("photoId")
    @Expose
    private String photoId;

    /**
     * May be null; nothing here substitutes an empty caption.
     */
    @SerializedName("caption")
    @Expose
    private String caption;

    @SerializedName("name")
    @Expose
    private String name;

    /**
     * Written as given; nothing checks whether it is a local path or a URL.
     */
    @SerializedName("path")
    @Expose
    private String path;

    @SerializedName("extension")
    @Expose
    private String extension;

    public String getPhotoId() {
        return photoId;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
