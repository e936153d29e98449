package com.peltavio.utils;

/**
 * Typed reads of the session values that the login saved in the main preferences.
 */
public class SP {

    private static String get(String key) {
        return AppUtils.sharedpreferences == null ? "" : AppUtils.sharedpreferences.getString(key, "");
    }

    private static long getLong(String key) {
        String value = get(key);
        return value.isEmpty() ? 0L : Long.parseLong(value);
    }

    public static long USER_ID() {
        return getLong("userId");
    }

    public static int USER_TYPE_ID() {
        return (int) getLong("userTypeId");
    }

    public static long SCHOOL_ID() {
        return getLong("schoolId");
    }

    public static int ACADEMIC_YEAR_ID() {
        return (int) getLong("academicYearId");
    }

    /** The student the session is about: the user for a student, the child for a parent. */
    public static long STUDENT_ID() {
        return USER_TYPE_ID() == 6 ? CHILD_ID() : USER_ID();
    }

    public static long CHILD_ID() {
        return getLong("childId");
    }

    public static long STUDENT_ID_FOR_PARENT() {
        return CHILD_ID();
    }

    public static String SCHOOL_NAME() {
        return get("schoolName");
    }

    public static String PROFILE_NAME() {
        return get("name");
    }

    public static String MOBILE_NUMBER() {
        return get("mobileNumber");
    }

    public static String EMAIL_ID() {
        return get("emailId");
    }

    public static int INITIATED_EXAMINATION_ID() {
        return AppUtils.sharedpreferences == null ? 0 : AppUtils.sharedpreferences.getInt("initiatedExaminationId", 0);
    }
}
