/*
 * Gson model of a new post. It holds the type, text, school, user and year ids, two flags, the
 * audience diaries and the typed payload lists. It also has event dates, location, links and video
 * settings. Every field is written under the JSON key that matches its name. Renaming a Java field
 * leaves the JSON unchanged, but editing a SerializedName value changes the request body and stops
 * JSON stored for offline upload from mapping back. Callers set only the fields a post type needs
 * and leave the rest at Java defaults.
 */
package com.peltavio.feedPost.models.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

/** The body of a new post (V2Feeds/saveFeed2), also kept as JSON in the offline feeds table. */
public class FeedPost {

    /**
     * Written into the JSON like every other field; it is 0 until setUniqueId is called.
     */
    @SerializedName("uniqueId")
    @Expose
    private long uniqueId;

    /**
     * Free text; nothing here limits it to known post types.
     */
    @SerializedName("type")
    @Expose
    private String type;

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("description")
    @Expose
    private String description;

    /**
     * Starts as "" instead of null, so it appears in the JSON even when never set. Other String
     * fields stay null, and default Gson drops them.
     */
    @SerializedName("attachmentType")
    @Expose
    private String attachmentType = "";

    /**
     * The three ids are JSON numbers here, unlike the string ids of several feedHome.models
     * request bodies; each is 0 until set.
     */
    @SerializedName("academicYearId")
    @Expose
    private int academicYearId;

    @SerializedName("schoolId")
    @Expose
    private int schoolId;

    @SerializedName("userId")
    @Expose
    private int userId;

    /**
     * Both flags default to false and are always written, since primitives are never null.
     */
    @SerializedName("commentsEnabled")
    @Expose
    private boolean commentsEnabled;

    @SerializedName("smsEnabled")
    @Expose
    private boolean smsEnabled;

    /**
     * A null list is left out by default Gson, while an empty one is sent as [].
     */
    @SerializedName("selectedDiaries")
    @Expose
    private ArrayList<String> selectedDiaries;

    /**
     * Each payload list holds one kind of attachment. A list that is never set stays null and is
     * left out of the JSON.
     */
    @SerializedName("feedFileList")
    @Expose
    private List<FeedFile> feedFileList;

    @SerializedName("feedPhotoList")
    @Expose
    private List<FeedPhoto> feedPhotoList;

    /**
     * FeedPoll has no fields, so each element here serializes as {}.
     */
    @SerializedName("feedPollList")
    @Expose
    private List<FeedPoll> feedPollList;

    @SerializedName("feedQuizList")
    @Expose
    private List<FeedQuiz> feedQuizList;

    /**
     * Plain strings: the format is whatever the caller sets, since nothing here parses them.
     */
    @SerializedName("fromDate")
    @Expose
    private String fromDate;

    @SerializedName("toDate")
    @Expose
    private String toDate;

    @SerializedName("location")
    @Expose
    private String location;

    /**
     * Stored as given, with no URL check.
     */
    @SerializedName("sharedLink")
    @Expose
    private String sharedLink;

    /**
     * Pairs with videoResolution; OnItemClickListener.onItemClicked delivers exactly these two
     * values, a long bitrate and a String resolution.
     */
    @SerializedName("videoBitrate")
    @Expose
    private long videoBitrate;

    @SerializedName("videoResolution")
    @Expose
    private String videoResolution;

    /**
     * Both video fields are plain strings that default to null and are dropped from the JSON until
     * set.
     */
    @SerializedName("videoPath")
    @Expose
    private String videoPath;

    @SerializedName("videoId")
    @Expose
    private String videoId;

    @SerializedName("meetingLink")
    @Expose
    private String meetingLink;

    /**
     * An int that the caller must set; nothing here reads it from the running device.
     */
    @SerializedName("androidVersion")
    @Expose
    private int androidVersion;

    public long getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(long uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAttachmentType() {
        return attachmentType;
    }

    public void setAttachmentType(String attachmentType) {
        this.attachmentType = attachmentType;
    }

    public int getAcademicYearId() {
        return academicYearId;
    }

    public void setAcademicYearId(int academicYearId) {
        this.academicYearId = academicYearId;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public boolean isCommentsEnabled() {
        return commentsEnabled;
    }

    public void setCommentsEnabled(boolean commentsEnabled) {
        this.commentsEnabled = commentsEnabled;
    }

    public boolean isSmsEnabled() {
        return smsEnabled;
    }

    public void setSmsEnabled(boolean smsEnabled) {
        this.smsEnabled = smsEnabled;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this post.
     */
    public ArrayList<String> getSelectedDiaries() {
        return selectedDiaries;
    }

    /**
     * Stores the given list without copying it; later edits by the caller carry into the JSON.
     */
    public void setSelectedDiaries(ArrayList<String> selectedDiaries) {
        this.selectedDiaries = selectedDiaries;
    }

    public List<FeedFile> getFeedFileList() {
        return feedFileList;
    }

    /**
     * Like the other list setters, keeps the caller's reference rather than a copy.
     */
    public void setFeedFileList(List<FeedFile> feedFileList) {
        this.feedFileList = feedFileList;
    }

    public List<FeedPhoto> getFeedPhotoList() {
        return feedPhotoList;
    }

    public void setFeedPhotoList(List<FeedPhoto> feedPhotoList) {
        this.feedPhotoList = feedPhotoList;
    }

    public List<FeedPoll> getFeedPollList() {
        return feedPollList;
    }

    public void setFeedPollList(List<FeedPoll> feedPollList) {
        this.feedPollList = feedPollList;
    }

    public List<FeedQuiz> getFeedQuizList() {
        return feedQuizList;
    }

    public void setFeedQuizList(List<FeedQuiz> feedQuizList) {
        this.feedQuizList = feedQuizList;
    }

    public String getFromDate() {
        return fromDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public String getToDate() {
        return toDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getSharedLink() {
        return sharedLink;
    }

    public void setSharedLink(String sharedLink) {
        this.sharedLink = sharedLink;
    }

    public long getVideoBitrate() {
        return videoBitrate;
    }

    /**
     * A long, so bitrates beyond the int range fit; it is 0 when never chosen.
     */
    public void setVideoBitrate(long videoBitrate) {
        this.videoBitrate = videoBitrate;
    }

    public String getVideoResolution() {
        return videoResolution;
    }

    public void setVideoResolution(String videoResolution) {
        this.videoResolution = videoResolution;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getMeetingLink() {
        return meetingLink;
    }

    public void setMeetingLink(String meetingLink) {
        this.meetingLink = meetingLink;
    }

    public int getAndroidVersion() {
        return androidVersion;
    }

    public void setAndroidVersion(int androidVersion) {
        this.androidVersion = androidVersion;
    }
}
