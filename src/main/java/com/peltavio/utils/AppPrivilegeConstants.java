/*
 * Defines string constants whose values equal their own names, so writers and readers of a
 * preference share one spelling. Changing a value would orphan data already stored under the old
 * key.
 */
package com.peltavio.utils;

/**
 * Keys of values kept in the main preferences.
 */
public class AppPrivilegeConstants {
    /**
     * Five keys for bus-tracking identifiers: client, institution, parent code, driver code and
     * person id.
     */
    public static final String TRAKKERZ_CLIENT_ID = "TRAKKERZ_CLIENT_ID";
    public static final String TRAKKERZ_INSTITUTION_ID = "TRAKKERZ_INSTITUTION_ID";
    public static final String TRAKKERZ_PARENT_CODE = "TRAKKERZ_PARENT_CODE";
    public static final String TRAKKERZ_DRIVER_CODE = "TRAKKERZ_DRIVER_CODE";
    public static final String TRAKKERZ_PERSON_ID = "TRAKKERZ_PERSON_ID";

    /**
     * Each CREATE_DIARY_SELECTED_* key for student, parent, teacher and other user has a matching
     * *_COUNT key. CREATE_CLASS_SELECTED_STUDENT has no count partner.
     */
    public static final String CREATE_CLASS_SELECTED_STUDENT = "CREATE_CLASS_SELECTED_STUDENT";
    public static final String CREATE_DIARY_SELECTED_COUNT = "CREATE_DIARY_SELECTED_COUNT";
    public static final String CREATE_DIARY_SELECTED_OTHER_USER = "CREATE_DIARY_SELECTED_OTHER_USER";
    public static final String CREATE_DIARY_SELECTED_OTHER_USER_COUNT = "CREATE_DIARY_SELECTED_OTHER_USER_COUNT";
    public static final String CREATE_DIARY_SELECTED_PARENT = "CREATE_DIARY_SELECTED_PARENT";
    public static final String CREATE_DIARY_SELECTED_PARENT_COUNT = "CREATE_DIARY_SELECTED_PARENT_COUNT";
    public static final String CREATE_DIARY_SELECTED_STUDENT = "CREATE_DIARY_SELECTED_STUDENT";
    public static final String CREATE_DIARY_SELECTED_STUDENT_COUNT = "CREATE_DIARY_SELECTED_STUDENT_COUNT";
    public static final String CREATE_DIARY_SELECTED_TEACHER = "CREATE_DIARY_SELECTED_TEACHER";
    public static final String CREATE_DIARY_SELECTED_TEACHER_COUNT = "CREATE_DIARY_SELECTED_TEACHER_COUNT";
}
