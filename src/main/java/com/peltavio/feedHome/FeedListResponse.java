/*
 * Models a paged feed response: a status envelope (message, statusCode, isOk) holding a
 * ResponseObject with a page count and a list of FeedArrayList entries, each pairing a UserDetails
 * with a FeedDetails. FeedDetails carries a post's text, counters and flags, plus optional polls,
 * quizzes, photos, videos, files, a link, an event, a job, tags and diaries, each modelled by a
 * nested class here. Most members are plain accessors. Several getters replace a null field with a
 * default, and some of them store that default. FeedDetails also derives submitted and due voter
 * lists from assignment responses, caches them in fields, and sorts voter lists in place by
 * numeric roll number, so what those getters return depends on the order of calls and on the
 * feedType passed first.
 */
package com.peltavio.feedHome;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.peltavio.feedHome.comments.models.Comments;
import com.peltavio.feedHome.models.FilesList;
import com.peltavio.feedHome.models.Voter;
import com.peltavio.utils.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Top-level envelope. Nothing here gives its fields defaults, so getResponseObject returns null
 * and getMessage returns null until a setter or deserialization fills them.
 */
public class FeedListResponse implements Serializable {

    private String message;
    private int statusCode;
    private ResponseObject responseObject;
    /**
     * The field is named isOk and is read through isOk(), while setOk writes it; those are its
     * only accessors.
     */
    private boolean isOk;

    public boolean isOk() {
        return isOk;
    }

    public void setOk(boolean ok) {
        isOk = ok;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public ResponseObject getResponseObject() {
        return responseObject;
    }

    public void setResponseObject(ResponseObject responseObject) {
        this.responseObject = responseObject;
    }

    /**
     * A non-static inner class, so each instance keeps a reference to its enclosing
     * FeedListResponse, and Java serialization writes that enclosing object along with it.
     */
    public class ResponseObject implements Serializable {
        private int total_page_count;
        /**
         * Not guarded against null: getFeed_list returns whatever was set, possibly null, unlike
         * the list getters further down that substitute empty lists.
         */
        private ArrayList<FeedArrayList> feed_list;

        public int getTotal_page_count() {
            return total_page_count;
        }

        public void setTotal_page_count(int total_page_count) {
            this.total_page_count = total_page_count;
        }

        public ArrayList<FeedArrayList> getFeed_list() {
            return feed_list;
        }

        public void setFeed_list(ArrayList<FeedArrayList> feed_list) {
            this.feed_list = feed_list;
        }
    }

    /**
     * One answer choice of a quiz. isSelected and correct are independent flags, and nothing here
     * keeps them consistent with each other.
     */
    public class QuizOptions implements Serializable {
        private String id;
        private String option;
        private boolean isSelected;
        private boolean correct;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getOption() {
            return option;
        }

        public void setOption(String option) {
            this.option = option;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public boolean isCorrect() {
            return correct;
        }

        public void setCorrect(boolean correct) {
            this.correct = correct;
        }
    }

    public class QuizPosted implements Serializable {
        private String quiz_id;
        /**
         * Exposed through getPoll_options and setPoll_options rather than accessors named after
         * the field.
         */
        private ArrayList<QuizOptions> quiz_options;
        private String quiz_question;
        private boolean questionAttempted;

        public String getQuiz_id() {
            return quiz_id;
        }

        public void setQuiz_id(String quiz_id) {
            this.quiz_id = quiz_id;
        }

        /**
         * Lazily creates the list and stores it in the field, so the same list is returned on
         * later calls and anything a caller adds to it is kept.
         */
        public ArrayList<QuizOptions> getPoll_options() {
            if (quiz_options == null) {
                quiz_options = new ArrayList<>();
            }
            return quiz_options;
        }

        /**
         * Passing null here makes the next getPoll_options call create and store a new empty list.
         */
        public void setPoll_options(ArrayList<QuizOptions> quiz_options) {
            this.quiz_options = quiz_options;
        }

        public String getQuiz_question() {
            return quiz_question;
        }

        public void setQuiz_question(String quiz_question) {
            this.quiz_question = quiz_question;
        }

        public boolean isQuestionAttempted() {
            return questionAttempted;
        }

        public void setQuestionAttempted(boolean questionAttempted) {
            this.questionAttempted = questionAttempted;
        }
    }

    public class Video implements Serializable {
        private String video_url;

        public String getVideo_url() {
            return video_url;
        }

        public void setVideo_url(String video_url) {
            this.video_url = video_url;
        }
    }

    /**
     * Two accessor pairs write the same fields: getNumber_of_votes and setNumber_of_votes use
     * userReplyCount, and getIsSelected and setIsSelected use isSelected.
     */
    public class PollOptions implements Serializable {
        private String id;
        private boolean isSelected;
        private int votePercentage;
        private int userReplyCount;
        private String option;
        private List<Voter> repliedDetails;

        public int getUserReplyCount() {
            return userReplyCount;
        }

        public void setUserReplyCount(int userReplyCount) {
            this.userReplyCount = userReplyCount;
        }

        public List<Voter> getRepliedDetails() {
            return repliedDetails;
        }

        public void setRepliedDetails(List<Voter> repliedDetails) {
            this.repliedDetails = repliedDetails;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public int getVotePercentage() {
            return votePercentage;
        }

        public void setVotePercentage(int votePercentage) {
            this.votePercentage = votePercentage;
        }

        /**
         * Reads userReplyCount, so a value set through setUserReplyCount is returned here too, and
         * the reverse also holds.
         */
        public int getNumber_of_votes() {
            return userReplyCount;
        }

        public void setNumber_of_votes(int number_of_votes) {
            this.userReplyCount = number_of_votes;
        }

        /**
         * Same field as isSelected(); both getters always agree.
         */
        public boolean getIsSelected() {
            return isSelected;
        }

        public void setIsSelected(boolean isSelected) {
            this.isSelected = isSelected;
        }

        public String getOption() {
            return option;
        }

        public void setOption(String option) {
            this.option = option;
        }
    }

    public class PollPosted implements Serializable {
        private String poll_id;
        private boolean isQuestionAttempted;
        /**
         * A single total for the whole poll. Nothing here checks that it equals the sum of each
         * option's userReplyCount.
         */
        private int poll_reply_total_count;


        private ArrayList<FeedListResponse.PollOptions> poll_options;
        private String poll_question;

        public String getPoll_id() {
            return poll_id;
        }

        public void setPoll_id(String poll_id) {
            this.poll_id = poll_id;
        }

        public int getPoll_reply_total_count() {
            return poll_reply_total_count;
        }

        public void setPoll_reply_total_count(int poll_reply_total_count) {
            this.poll_reply_total_count = poll_reply_total_count;
        }

        public boolean isQuestionAttempted() {
            return isQuestionAttempted;
        }

        public void setQuestionAttempted(boolean questionAttempted) {
            isQuestionAttempted = questionAttempted;
        }

        /**
         * Unlike QuizPosted, this getter does not store the empty list it creates for a null
         * field. Items added to that fresh list are lost, so call setPoll_options to keep a list.
         */
        public ArrayList<PollOptions> getPoll_options() {
            return poll_options == null ? new ArrayList<>() : poll_options;
        }

        public void setPoll_options(ArrayList<PollOptions> poll_options) {
            this.poll_options = poll_options;
        }

        public String getPoll_question() {
            return poll_question;
        }

        public void setPoll_question(String poll_question) {
            this.poll_question = poll_question;
        }

    }

    public class TagList implements Serializable {
        @SerializedName("id")
        private String tag_id;
        @SerializedName("TagName")
        private String tag_name;

        public String getTag_name() {
            return tag_name;
        }

        public void setTag_name(String tag_name) {
            this.tag_name = tag_name;
        }

        public String getTag_id() {
            return tag_id;
        }

        public void setTag_id(String tag_id) {
            this.tag_id = tag_id;
        }
    }

    public class DiaryList implements Serializable {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * Reads and writes the field called name; there is no accessor named after the field
         * itself.
         */
        public String getDiary_name() {
            return name;
        }

        public void setDiary_name(String diary_name) {
            this.name = diary_name;
        }
    }

    public class LinkPosted implements Serializable {
        private String link_url;
        private String link_description;
        private String preview_photo;

        public String getPreview_photo() {
            return preview_photo;
        }

        public void setPreview_photo(String preview_photo) {
            this.preview_photo = preview_photo;
        }

        public String getLink_url() {
            return link_url;
        }

        public void setLink_url(String link_url) {
            this.link_url = link_url;
        }

        public String getLink_description() {
            return link_description;
        }

        public void setLink_description(String link_description) {
            this.link_description = link_description;
        }
    }

    /**
     * The only static nested class here. It holds no enclosing FeedListResponse, so it can be
     * built without one.
     */
    public static class PhotosUploaded implements Serializable {
        private String caption;
        private String fileUrl;
        private String fileName;
        private String fileExtension;

        /**
         * Sets only the caption and URL. fileName and fileExtension stay null, and this class has
         * no setter for either of them.
         */
        public PhotosUploaded(String photoCaption, String photoUrl) {
            this.caption = photoCaption;
            this.fileUrl = photoUrl;
        }

        /**
         * Derives the extension from fileName on first use when AppUtils.stringNotEmpty rejects
         * fileExtension and accepts fileName, then stores it in fileExtension so later calls skip
         * the work. For fileName "report.final.pdf", lastIndexOf finds the last dot and the result
         * is ".pdf", with the dot included.
         */
        public String getFileExtension() {
            if (!AppUtils.stringNotEmpty(fileExtension) && AppUtils.stringNotEmpty(fileName)) {
                try {
                    // If fileName has no dot, lastIndexOf returns -1 and substring(-1) throws
                    // StringIndexOutOfBoundsException. The catch prints it and the method returns
                    // the unchanged fileExtension.
                    fileExtension = fileName.substring(fileName.lastIndexOf("."));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return fileExtension;
        }

        public String getFileName() {
            return fileName;
        }

        public String getPhotoCaption() {
            // Turns a null caption into "" on each call without storing it, so the field itself
            // can stay null.
            return caption == null ? "" : caption;
        }

        public void setPhotoCaption(String photoCaption) {
            this.caption = photoCaption;
        }

        public String getPhotoUrl() {
            return fileUrl;
        }

        public void setPhotoUrl(String photoUrl) {
            this.fileUrl = photoUrl;
        }

    }

    public class EventPhotos implements Serializable {
        private String event_photo;

        public String getEvent_photo() {
            return event_photo;
        }

        public void setEvent_photo(String event_photo) {
            this.event_photo = event_photo;
        }
    }

    /**
     * Holds two independent sets of date and time strings: the event_start_date, event_end_date,
     * event_start_time and event_end_time fields, and the formattedStart and formattedEnd fields.
     * Nothing here derives one set from the other.
     */
    public class EventPosting implements Serializable {
        private String id;
        private String feed_id;
        private String event_title;
        private String formattedStartDate, formattedStartTime,formattedEndDate,formattedEndTime;
        private List<FilesList> userUploadedFiles;

        public String getFormattedStartDate() {
            return formattedStartDate;
        }

        public void setFormattedStartDate(String formattedStartDate) {
            this.formattedStartDate = formattedStartDate;
        }

        public String getFormattedStartTime() {
            return formattedStartTime;
        }

        public void setFormattedStartTime(String formattedStartTime) {
            this.formattedStartTime = formattedStartTime;
        }

        public String getFormattedEndDate() {
            return formattedEndDate;
        }

        public void setFormattedEndDate(String formattedEndDate) {
            this.formattedEndDate = formattedEndDate;
        }

        public String getFormattedEndTime() {
            return formattedEndTime;
        }

        public void setFormattedEndTime(String formattedEndTime) {
            this.formattedEndTime = formattedEndTime;
        }

        public List<FilesList> getUserUploadedFiles() {
            return userUploadedFiles;
        }

        public void setUserUploadedFiles(List<FilesList> userUploadedFiles) {
            this.userUploadedFiles = userUploadedFiles;
        }

        private int eventOptionId;

        /**
         * Reads and writes eventOptionId even though the accessor names say eventResponse.
         */
        public int getEventResponse() {
            return eventOptionId;
        }

        public void setEventResponse(int eventOptionId) {
            this.eventOptionId = eventOptionId;
        }

        private ArrayList<EventPhotos> event_photos;

        public ArrayList<EventPhotos> getEvent_photos() {
            return event_photos;
        }

        public void setEvent_photos(ArrayList<EventPhotos> event_photos) {
            this.event_photos = event_photos;
        }

        private String event_content;

        public String getEvent_content() {
            return event_content;
        }

        public void setEvent_content(String event_content) {
            this.event_content = event_content;
        }

        private String location;

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public String getEvent_start_date() {
            return event_start_date;
        }

        public void setEvent_start_date(String event_start_date) {
            this.event_start_date = event_start_date;
        }

        public String getEvent_end_date() {
            return event_end_date;
        }

        public void setEvent_end_date(String event_end_date) {
            this.event_end_date = event_end_date;
        }

        private String event_start_date;
        private String event_end_date;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getFeed_id() {
            return feed_id;
        }

        public void setFeed_id(String feed_id) {
            this.feed_id = feed_id;
        }

        public String getEvent_title() {
            return event_title;
        }

        public void setEvent_title(String event_title) {
            this.event_title = event_title;
        }

        public String getEvent_start_time() {
            return event_start_time;
        }

        public void setEvent_start_time(String event_start_time) {
            this.event_start_time = event_start_time;
        }

        public String getEvent_end_time() {
            return event_end_time;
        }

        public void setEvent_end_time(String event_end_time) {
            this.event_end_time = event_end_time;
        }

        public String getEvent_miscellaneous() {
            return event_miscellaneous;
        }

        public void setEvent_miscellaneous(String event_miscellaneous) {
            this.event_miscellaneous = event_miscellaneous;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        private String event_start_time;
        private String event_end_time;
        private String event_miscellaneous;
        private String status;
    }

    public class JobFiles implements Serializable {
        private String job_file_name;
        private String job_file_extension;
        private String job_file_link;

        public String getJob_file_name() {
            return job_file_name;
        }

        public void setJob_file_name(String job_file_name) {
            this.job_file_name = job_file_name;
        }

        public String getJob_file_extension() {
            return job_file_extension;
        }

        public void setJob_file_extension(String job_file_extension) {
            this.job_file_extension = job_file_extension;
        }

        public String getJob_file_link() {
            return job_file_link;
        }

        public void setJob_file_link(String job_file_link) {
            this.job_file_link = job_file_link;
        }
    }

    /**
     * Plain holder for a job post. job_files is not guarded and may be null.
     */
    public class JobPosting implements Serializable {
        private String job_description;
        private String job_start_date;

        public ArrayList<JobFiles> getJob_files() {
            return job_files;
        }

        public void setJob_files(ArrayList<JobFiles> job_files) {
            this.job_files = job_files;
        }

        public String getJob_location() {
            return job_location;
        }

        public void setJob_location(String job_location) {
            this.job_location = job_location;
        }

        public String getJob_description() {
            return job_description;
        }

        public void setJob_description(String job_description) {
            this.job_description = job_description;
        }

        public String getJob_end_date() {
            return job_end_date;
        }

        public void setJob_end_date(String job_end_date) {
            this.job_end_date = job_end_date;
        }

        public String getJob_start_date() {
            return job_start_date;
        }

        public void setJob_start_date(String job_start_date) {
            this.job_start_date = job_start_date;
        }

        private String job_end_date;
        private String job_location;
        private ArrayList<JobFiles> job_files;
    }

    /**
     * One post's content and state. The voter lists below are read through getters that sort them
     * in place and, for submittedVoters and dueVoters, build and cache them on first use.
     */
    public class FeedDetails implements Serializable {
        private String id;
        private String feed_message;
        private String formatted_time;
        private String created;
        private int share_count;

        public String getMeetingLink() {
            return meetingLink;
        }

        public void setMeetingLink(String meetingLink) {
            this.meetingLink = meetingLink;
        }

        private String meetingLink;

        private boolean is_liked;
        private boolean is_comments_enabled;
        /**
         * notRepliedBy and repliedBy are supplied from outside through their setters. getDueVoters
         * and getSubmittedVoters may alias them, so the same list object can then sit in two
         * fields.
         */
        private List<Voter> notRepliedBy;
        private List<Voter> repliedBy;

        /**
         * Caches filled by getSubmittedVoters and getDueVoters. Once non-null they are returned as
         * they are, whatever feedType is passed later. Setting one to null makes the next getter
         * rebuild it.
         */
        private List<Voter> submittedVoters;
        private List<Voter> dueVoters;
        private List<Voter> assignmentResponses;
        private int assignmentMode;

        public ArrayList<TagList> getTag_list() {
            return tag_list;
        }

        public void setTag_list(ArrayList<TagList> tag_list) {
            this.tag_list = tag_list;
        }

        private ArrayList<TagList> tag_list;
        private boolean is_fav;
        private boolean poll_replied;
        private boolean quiz_replied;

        // Sorts numerically by roll number; non-numeric roll numbers compare as equal
        private void sortByRollNumber(List<Voter> voterList) {
            if (voterList == null || voterList.size() == 0) {
                return;
            }
            // Compares roll numbers as integers, so "9" sorts before "12", although string order
            // would put "12" first. If either roll number fails to parse, the pair counts as
            // equal.
            Comparator<Voter> comparator = new Comparator<Voter>() {
                @Override
                public int compare(Voter o1, Voter o2) {
                    try {
                        int rollNumber1 = Integer.parseInt(o1.getRollNumber());
                        int rollNumber2 = Integer.parseInt(o2.getRollNumber());
                        return (rollNumber1 - rollNumber2);
                    } catch (Exception e) {
                        return 0;
                    }
                }
            };
            try {
                // Sorts the caller's list in place. Mixed roll numbers can make the order
                // inconsistent: with "3", "x" and "1", both "3" vs "x" and "x" vs "1" compare as
                // equal while "3" vs "1" does not, and the sort may throw. Any exception is
                // printed, and the list keeps whatever order it had reached.
                Collections.sort(voterList, comparator);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Builds the submitted list once and caches it. For feedType "assignment" the cache
         * becomes the repliedBy list itself. For any other type it is filtered from the assignment
         * responses. feedType must not be null, because equals is called on it.
         */
        public List<Voter> getSubmittedVoters(String feedType) {
            if (submittedVoters == null) {
                if (feedType.equals("assignment")) {
                    submittedVoters = getRepliedBy();
                } else {
                    submittedVoters = new ArrayList<>();
                    for (Voter a : getAssignmentResponses()) {
                        // A response counts as submitted when it has at least one file or a
                        // comment other than "". For responses A (one file), B (no files, comment
                        // "") and C (comment "done"), the result is A and C.
                        if (a.getFiles().size() > 0 || !a.getComment().equals("")) {
                            submittedVoters.add(a);
                        }
                    }
                }
            }
            // getRepliedBy can return null when repliedBy was never set, so the cache falls back
            // to an empty list and callers never get null.
            if (submittedVoters == null) {
                submittedVoters = new ArrayList<>();
            }
            // Sorts again on every call, even when the cached list is returned, so a list aliased
            // to repliedBy is reordered in both fields.
            sortByRollNumber(submittedVoters);
            return submittedVoters;
        }

        public void setSubmittedVoters(List<Voter> submittedVoters) {
            this.submittedVoters = submittedVoters;
        }

        public void setDueVoters(List<Voter> dueVoters) {
            this.dueVoters = dueVoters;
        }

        /**
         * Builds the due list once and caches it. For "assignment" with notRepliedBy set, it uses
         * that list directly. Otherwise it takes the assignment responses whose userId is not in
         * the submitted list. For the A, B, C example with a non-assignment type, the result is B.
         */
        public List<Voter> getDueVoters(String feedType) {
            if (dueVoters == null) {
                // An "assignment" feed with no notRepliedBy falls through to the derivation below,
                // which compares responses against repliedBy.
                if (feedType.equals("assignment") && getNotRepliedBy() != null) {
                    dueVoters = getNotRepliedBy();
                } else {
                    // Fills the submitted cache with this feedType first. existsInSubmittedList
                    // always asks for "assignment", and without this call the cache would first be
                    // built from repliedBy instead of from the filtered responses.
                    getSubmittedVoters(feedType);
                    for (Voter a : getAssignmentResponses()) {
                        if (!existsInSubmittedList(a.getUserId())) {
                            // The list is created only when the first due voter is found. If every
                            // response was submitted, dueVoters stays null here and becomes an
                            // empty list below.
                            if (dueVoters == null) {
                                dueVoters = new ArrayList<>();
                            }
                            dueVoters.add(a);
                        }
                    }
                }
            }
            if (dueVoters == null) {
                dueVoters = new ArrayList<>();
            }
            sortByRollNumber(dueVoters);
            return dueVoters;
        }

        /**
         * Scans the cached submitted list for a matching userId. Each call goes through
         * getSubmittedVoters, which sorts that list again before the scan. getUserId is called on
         * the listed voter, not on the argument, so a null userId argument simply matches nothing.
         */
        private boolean existsInSubmittedList(String userId) {
            for (Voter a : getSubmittedVoters("assignment")) {
                if (a.getUserId().equals(userId)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Creates and stores an empty list on first use, so the loops above can iterate without a
         * null check, and any additions by callers are kept.
         */
        public List<Voter> getAssignmentResponses() {
            if (assignmentResponses == null) {
                assignmentResponses = new ArrayList<>();
            }
            return assignmentResponses;
        }

        public int getAssignmentMode() {
            return assignmentMode;
        }

        public void setAssignmentMode(int assignmentMode) {
            this.assignmentMode = assignmentMode;
        }

        public boolean isEvent_replied() {
            return event_replied;
        }

        public void setEvent_replied(boolean event_replied) {
            this.event_replied = event_replied;
        }

        public boolean isPoll_replied() {
            return poll_replied;
        }

        public void setPoll_replied(boolean poll_replied) {
            this.poll_replied = poll_replied;
        }

        public boolean isQuiz_replied() {
            return quiz_replied;
        }

        public void setQuiz_replied(boolean quiz_replied) {
            this.quiz_replied = quiz_replied;
        }

        private boolean event_replied;

        /**
         * An int response stored separately from the boolean event_replied. Nothing here keeps the
         * two in step.
         */
        public int getEventUserResponse() {
            return eventUserResponse;
        }

        public void setEventUserResponse(int eventUserResponse) {
            this.eventUserResponse = eventUserResponse;
        }

        private int eventUserResponse;

        /**
         * Sets only the message and formatted time. Every other field keeps its Java default:
         * null, false or 0.
         */
        public FeedDetails(String feed_message, String formatted_time) {
            this.feed_message = feed_message;
            this.formatted_time = formatted_time;
        }

        /**
         * isIs_liked, is_liked and getIs_liked all read is_liked. isIs_fav, is_fav and getIs_fav
         * share is_fav in the same way, and isIs_comments_enabled and is_comments_enabled share
         * is_comments_enabled.
         */
        public boolean isIs_liked() {
            return is_liked;
        }

        public boolean isIs_comments_enabled() {
            return is_comments_enabled;
        }

        public boolean isIs_fav() {
            return is_fav;
        }

        public ArrayList<QuizPosted> getQuiz() {
            return quiz;
        }

        public void setQuiz(ArrayList<QuizPosted> quiz) {
            this.quiz = quiz;
        }

        private ArrayList<QuizPosted> quiz;

        public List<Comments> getComments() {
            return comments;
        }

        public void setComments(List<Comments> comments) {
            this.comments = comments;
        }

        private List<Comments> comments;

        public boolean is_liked() {
            return is_liked;
        }

        public boolean is_fav() {
            return is_fav;
        }

        public List<Video> getVideos() {
            return videos;
        }

        public void setVideos(List<Video> videos) {
            this.videos = videos;
        }

        private List<Video> videos;

        /**
         * Returns a fresh empty list for a null field without storing it, so additions to that
         * list are lost. Use setFiles to store a list.
         */
        public ArrayList<FilesList> getFiles() {
            return files == null ? new ArrayList<>() : files;
        }

        public void setFiles(ArrayList<FilesList> files) {
            this.files = files;
        }

        private ArrayList<FilesList> files;


        public JobPosting getJob() {
            return job;
        }

        public void setJob(JobPosting job) {
            this.job = job;
        }

        private JobPosting job;

        public boolean getIs_liked() {
            return is_liked;
        }

        public void setIs_liked(boolean is_liked) {
            this.is_liked = is_liked;
        }

        public String getFeed_message() {
            return feed_message;
        }

        public void setFeed_message(String feed_message) {
            this.feed_message = feed_message;
        }

        public int getComment_count() {
            return comment_count;
        }

        public void setComment_count(int comment_count) {
            this.comment_count = comment_count;
        }

        private int comment_count;

        public EventPosting getEvent() {
            return event;
        }

        public void setEvent(EventPosting event) {
            this.event = event;
        }

        private EventPosting event;

        public boolean is_comments_enabled() {
            return is_comments_enabled;
        }

        public void setIs_comments_enabled(boolean is_comments_enabled) {
            this.is_comments_enabled = is_comments_enabled;
        }

        public ArrayList<PhotosUploaded> getPhotos() {
            return photos;
        }

        public void setPhotos(ArrayList<PhotosUploaded> photos) {
            this.photos = photos;
        }

        private ArrayList<PhotosUploaded> photos;

        public String getFeed_type() {
            return feed_type;
        }

        public void setFeed_type(String feed_type) {
            this.feed_type = feed_type;
        }

        private String feed_type;

        public int getLike_count() {
            return like_count;
        }

        public void setLike_count(int like_count) {
            this.like_count = like_count;
        }

        private int like_count;

        public LinkPosted getLink() {
            return link;
        }

        public void setLink(LinkPosted link) {
            this.link = link;
        }

        private LinkPosted link;

        public ArrayList<DiaryList> getDiary_list() {
            return diary_list;
        }

        public void setDiary_list(ArrayList<DiaryList> diary_list) {
            this.diary_list = diary_list;
        }

        private ArrayList<DiaryList> diary_list;

        public boolean getIs_fav() {
            return is_fav;
        }

        public void setIs_fav(boolean is_fav) {
            this.is_fav = is_fav;
        }

        /**
         * Accessor names differ from the field: getShareCount and setShareCount use share_count.
         */
        public int getShareCount() {
            return share_count;
        }

        public void setShareCount(int shareCount) {
            this.share_count = shareCount;
        }

        public ArrayList<PollPosted> getPoll() {
            return poll;
        }

        public void setPoll(ArrayList<PollPosted> poll) {
            this.poll = poll;
        }

        private ArrayList<PollPosted> poll;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getFormattedTime() {
            return formatted_time;
        }

        /**
         * created has a getter but no setter here. formatted_time has both, under the name
         * FormattedTime.
         */
        public String getCreatedTime() {
            return created;
        }

        public void setFormattedTime(String formattedTime) {
            this.formatted_time = formattedTime;
        }

        /**
         * Sorts repliedBy in place on every read and returns the stored list itself, which may be
         * null.
         */
        public List<Voter> getRepliedBy() {
            sortByRollNumber(repliedBy);
            return repliedBy;
        }

        public List<Voter> getNotRepliedBy() {
            sortByRollNumber(notRepliedBy);
            return notRepliedBy;
        }

        /**
         * Stores the caller's list and then sorts it, so the list object the caller passed in is
         * reordered as well.
         */
        public void setNotRepliedBy(List<Voter> notRepliedBy) {
            this.notRepliedBy = notRepliedBy;
            sortByRollNumber(notRepliedBy);
        }

        public void setRepliedBy(List<Voter> repliedBy) {
            this.repliedBy = repliedBy;
            sortByRollNumber(repliedBy);
        }
    }

    /**
     * Details of the user attached to a feed entry. getName is the only accessor that guards
     * against null.
     */
    public class UserDetails implements Serializable {
        private String user_type_id;
        private String profile_photo;
        private String id;
        private String designation;
        private String name;

        @Expose
        @SerializedName("classTeacherDetail")
        private List<ClassTeacherDetail> classTeacherDetail;

        public String getUser_type_id() {
            return user_type_id;
        }

        public void setUser_type_id(String user_type_id) {
            this.user_type_id = user_type_id;
        }

        public String getProfile_photo() {
            return profile_photo;
        }

        public void setProfile_photo(String profile_photo) {
            this.profile_photo = profile_photo;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getDesignation() {
            return designation;
        }

        public void setDesignation(String designation) {
            this.designation = designation;
        }

        /**
         * Replaces a null name with "" and stores it, so after the first read the field is never
         * null unless setName(null) is called again.
         */
        public String getName() {
            if (name == null) {
                name = "";
            }
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<ClassTeacherDetail> getClassTeacherDetail() {
            return classTeacherDetail;
        }

        public void setClassTeacherDetail(List<ClassTeacherDetail> classTeacherDetail) {
            this.classTeacherDetail = classTeacherDetail;
        }

        /**
         * Leaves classTeacherDetail null, and getClassTeacherDetail returns it without a default.
         */
        public UserDetails(String profile_photo, String id, String designation, String name, String user_type_id) {
            this.profile_photo = profile_photo;
            this.id = id;
            this.designation = designation;
            this.name = name;
            this.user_type_id = user_type_id;
        }

        /**
         * Inner class of UserDetails, so each instance holds a reference to its enclosing
         * UserDetails. Each field is exposed to Gson under the snake_case key named in its
         * annotation.
         */
        public class ClassTeacherDetail implements Serializable {
            @Expose
            @SerializedName("class_section_id")
            private String classSectionId;
            @Expose
            @SerializedName("class_name")
            private String className;
            @Expose
            @SerializedName("section_name")
            private String sectionName;

            public String getClassSectionId() {
                return classSectionId;
            }

            public void setClassSectionId(String classSectionId) {
                this.classSectionId = classSectionId;
            }

            public String getClassName() {
                return className;
            }

            public void setClassName(String className) {
                this.className = className;
            }

            public String getSectionName() {
                return sectionName;
            }

            public void setSectionName(String sectionName) {
                this.sectionName = sectionName;
            }
        }
    }

    /**
     * Pairs one UserDetails with one FeedDetails. Its getters never return null, because they
     * store placeholder objects when a field is missing.
     */
    public class FeedArrayList implements Serializable {
        private UserDetails userDetails;
        private FeedDetails feedDetails;

        public FeedArrayList(UserDetails userDetails, FeedDetails feedDetails) {
            this.userDetails = userDetails;
            this.feedDetails = feedDetails;

        }

        /**
         * Creates and stores a placeholder whose five strings are all "", so later calls return
         * the same object and any changes made to it are kept.
         */
        public UserDetails getUserDetails() {
            if (userDetails == null) {
                userDetails = new FeedListResponse.UserDetails("", "", "", "", "");
            }
            return userDetails;
        }

        public void setUserDetails(UserDetails userDetails) {
            this.userDetails = userDetails;
        }

        public FeedDetails getFeedDetails() {
            if (feedDetails == null) {
                // Creates and stores a placeholder with "" as message and time. Its other fields
                // keep Java defaults, so for example getFeed_type returns null.
                feedDetails = new FeedListResponse.FeedDetails("", "");
            }
            return feedDetails;
        }

        public void setFeedDetails(FeedDetails feedDetails) {
            this.feedDetails = feedDetails;
        }
    }

}
