package com.peltavio.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.peltavio.R;
import com.peltavio.activities.MainActivity;
import com.peltavio.databaseHelper.DatabaseHandler;
import com.peltavio.login.models.core.LoginResponseDetails;
import com.peltavio.login.models.core.Modules;
import com.peltavio.login.models.core.UserInfo;
import com.peltavio.login.models.wrapper.LoginResponse;

import java.nio.charset.StandardCharsets;
import android.net.Uri;
import android.util.Patterns;

import com.peltavio.App;
import com.peltavio.BuildConfig;
import com.peltavio.feedHome.FeedListResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.HashMap;

/**
 * State and helpers shared by the screens.
 */
public class AppUtils {

    public static final String USER_PREFERENCES = "userPreferences";
    public static final String CLASS_SECTION_PREFERENCES = "classSectionPreferences";

    /** The main preferences; App sets it first thing. */
    public static SharedPreferences sharedpreferences;
    /** The school's labels for class, section, subject and institution. */
    public static SharedPreferences classSectionsharedpreferences;
    public static DatabaseHandler databaseHandler;

    private static ProgressDialog loadingDialog;

    public static boolean stringNotEmpty(String value) {
        return value != null && !value.trim().isEmpty();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showInternetError(Activity activity) {
        Toast.makeText(activity, R.string.please_connect_to_an_active_network, Toast.LENGTH_LONG).show();
    }

    /** Colours the status bar with the app's colour; the root view stays as it is laid out. */
    public static void showSystemBar(Activity activity, View root) {
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark));
    }

    /**
     * Shows the loading dialog, or dismisses it; a message given with show=false is then shown
     * as a toast. May be called from any thread.
     */
    public static void showLoadingIndicatorDialog(final boolean show, final String message, final Activity activity, boolean cancelable) {
        activity.runOnUiThread(() -> {
            if (show) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                loadingDialog = new ProgressDialog(activity);
                loadingDialog.setMessage(message);
                loadingDialog.setCancelable(cancelable);
                loadingDialog.show();
            } else {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                loadingDialog = null;
                if (stringNotEmpty(message)) {
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    public static String encodeBase64(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decodeBase64(String text) {
        return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    /**
     * Saves the session of a successful login (ids, profile, privileges, module flags) through
     * the given editor; with openHome, opens home and closes the calling screen.
     */
    public static void handleCommonLoginResponse(LoginResponse loginResponse, SharedPreferences.Editor editor, String redirectTo,
                                                 Activity activity, String tagName, boolean openHome) {
        LoginResponseDetails details = loginResponse.getLoginResponseDetails();
        UserInfo.UserDetails user = details.getUserDetails().getUserDetails();
        editor.putString("userId", String.valueOf(user.getUserId()));
        editor.putString("schoolId", String.valueOf(user.getSchoolId()));
        editor.putString("academicYearId", String.valueOf(user.getCurrentAcademicYearId()));
        editor.putString("userTypeId", String.valueOf(user.getUserTypeId()));
        editor.putString("name", valueOrEmpty(user.getName()));
        editor.putString("userProfilePhoto", valueOrEmpty(user.getUserProfilePhoto()));
        editor.putString("schoolName", valueOrEmpty(user.getSchoolName()));
        editor.putString("designation", valueOrEmpty(user.getDesignation()));
        editor.putString("mobileNumber", valueOrEmpty(user.getMobileNumber()));
        editor.putString("emailId", valueOrEmpty(user.getEmailId()));
        editor.putString("childId", user.getChildId() == null ? "" : String.valueOf(user.getChildId()));
        editor.putString("classId", user.getClassId() == null ? "" : String.valueOf(user.getClassId()));
        editor.putInt("classSectionId", user.getClassSectionId() == null ? 0 : user.getClassSectionId());
        editor.putString("userPrivileges", new Gson().toJson(details.getUserPrivilege()));

        Modules modules = details.getModules();
        if (modules != null) {
            editor.putBoolean("hasNormalAttendance", modules.isHasNormalAttendanceModule());
            editor.putBoolean("hasAdvancedAttendance", modules.isHasAdvanceAttendanceModule());
            editor.putBoolean("hasBusTracking", modules.isHasBusTrackModule());
            editor.putBoolean("hasFeesModule", modules.isHasPayFeeModule());
            editor.putBoolean("hasMarksModule", modules.isHasMarksModule());
            editor.putBoolean("hasFeedApproval", modules.isHasFeedApproval());
            editor.putBoolean("hasMessageApproval", modules.isHasMessageApproval());
            editor.putBoolean("hasAssignmentModule", modules.isHasAssignmentModule());
            editor.putBoolean("hasPlacementModule", modules.isHasPlacementModule());
            editor.putBoolean("hasScholarFiles", modules.hasScholarFiles());
            editor.putBoolean("hasCompetitionsTab", modules.has_competitions_tab());
            editor.putBoolean("hasVawmeTab", modules.has_vawme_tab());
            editor.putBoolean("hasTeachingAssistantTab", modules.has_teachingAssistant_tab());
        }
        if (details.getSmsPrivileges() != null) {
            editor.putBoolean("hasSmsAnnouncement", details.getSmsPrivileges().isAnnouncement());
            editor.putBoolean("hasSmsEvent", details.getSmsPrivileges().isEvent());
            editor.putBoolean("hasSmsJob", details.getSmsPrivileges().isJob());
            editor.putBoolean("hasSmsLink", details.getSmsPrivileges().isLink());
            editor.putBoolean("hasSmsQuiz", details.getSmsPrivileges().isQuiz());
        }
        if (details.getOtherPrivilages() != null) {
            editor.putBoolean("canParentDownloadPhoto", details.getOtherPrivilages().isCanParentDownloadPhoto());
        }
        // The user's diaries: the local list the pickers read, and the ids home's sync fetches members for.
        java.util.List<com.peltavio.databaseHelper.models.Group> diaries = details.getUserDetails().getDiaryList();
        if (diaries != null) {
            java.util.List<Long> diaryIds = new java.util.ArrayList<>();
            for (com.peltavio.databaseHelper.models.Group diary : diaries) {
                diary.setUserId(user.getUserId());
                diary.setSchoolId(user.getSchoolId());
                diaryIds.add(diary.getGroupId());
            }
            databaseHandler.addGroup(diaries, true);
            editor.putString("diaryIdsList", diaryIds.toString());
        }
        // Saved last, and with commit, so the ids are stored whenever isLoggedIn is true.
        editor.putBoolean("isLoggedIn", true);
        editor.commit();

        if (openHome) {
            Intent intent = new Intent(activity, MainActivity.class);
            intent.putExtra("redirectTo", redirectTo);
            intent.putExtra("tagName", tagName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
            activity.finish();
        }
    }

    /** Ends the session on this device: the saved ids, the flags and the tokens. */
    public static void logoutCurrentUser(Context context) {
        SharedPreferences preferences = sharedpreferences != null ? sharedpreferences
                : context.getSharedPreferences(USER_PREFERENCES, Context.MODE_PRIVATE);
        preferences.edit().clear().commit();
        TokenManager.getInstance(context).clearTokens();
    }

    private static String valueOrEmpty(String value) {
        return value == null ? "" : value;
    }

    /** Leaves the root view's margins as laid out (the screen keeps the system bars). */
    public static void showMarginBar(Activity activity, View root) {
    }

    public static void hideKeyBoard(Activity activity, View view) {
        android.view.inputmethod.InputMethodManager manager = (android.view.inputmethod.InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null && view != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** The user's designation; without one, the name of the user type. */
    public static CharSequence getUserDesignation(int userTypeId, String designation) {
        if (stringNotEmpty(designation)) {
            return designation;
        }
        switch (userTypeId) {
            case 5:
                return com.peltavio.App.getContext().getString(R.string.student);
            case 6:
                return com.peltavio.App.getContext().getString(R.string.parent);
            case 3:
            case 4:
                return com.peltavio.App.getContext().getString(R.string.teacher);
            default:
                return com.peltavio.App.getContext().getString(R.string.user);
        }
    }

    // --- feed ---

    /** Row of the feed filter's category list that is selected. */
    public static int feedFilterCategorySelected = 0;
    /** Set while another account is being switched to; the feed skips one refresh for it. */
    public static boolean isFromSwitchAccount = false;
    public static int feedPositionOnwindow = 0;
    /** Tags chosen for the feed being posted: tag id to tag name. */
    public static HashMap<String, String> selectedTagListNames = new HashMap<>();

    public static String toTitleCase(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        boolean nextUpper = true;
        for (char c : text.toCharArray()) {
            builder.append(nextUpper ? Character.toUpperCase(c) : Character.toLowerCase(c));
            nextUpper = Character.isWhitespace(c);
        }
        return builder.toString();
    }

    public static String capitalize(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }

    public static boolean isValidMobile(String phone) {
        return phone != null && android.util.Patterns.PHONE.matcher(phone).matches();
    }

    public static boolean isValidPhoneNumber(String phone) {
        return phone != null && phone.matches("\\d{10}");
    }

    /** Logs an exception with the place it came from. */
    public static void sendExceptionToServer(Exception e, String place) {
        android.util.Log.e("Peltavio", place, e);
    }

    /** The file at the path as a multipart part under the given name. */
    public static okhttp3.MultipartBody.Part prepareFilePart(String partName, String path) {
        java.io.File file = new java.io.File(path);
        okhttp3.RequestBody body = okhttp3.RequestBody.create(file, okhttp3.MediaType.parse("application/octet-stream"));
        return okhttp3.MultipartBody.Part.createFormData(partName, file.getName(), body);
    }

    /** Shows (or updates) an upload notification with the given progress. */
    public static void showUploadProgressInNotificationBar(Context activity, int id, String text, int progress,
                                                           boolean indeterminate, boolean ongoing) {
        android.app.NotificationManager manager = (android.app.NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new android.app.NotificationChannel("upload", "Upload", android.app.NotificationManager.IMPORTANCE_LOW));
        }
        androidx.core.app.NotificationCompat.Builder builder = new androidx.core.app.NotificationCompat.Builder(activity, "upload")
                .setSmallIcon(R.drawable.appicon48)
                .setContentTitle(activity.getString(R.string.app_name))
                .setContentText(text)
                .setOngoing(ongoing)
                .setProgress(100, progress, indeterminate);
        manager.notify(id, builder.build());
    }

    // --- post ---

    /** The posting composer's picked images with their captions. */
    public static ArrayList<FeedListResponse.PhotosUploaded> imagesAndCaptions = new ArrayList<>();
    /** Diaries picked for a post: ids (as text) and names, in step. */
    public static ArrayList<String> selectedDiariesList = new ArrayList<>();
    public static ArrayList<String> selectedDiariesListNames = new ArrayList<>();
    /** Options typed in the quiz composer. */
    public static ArrayList<String> optionsEntered = new ArrayList<>();

    /** Inserts a Cloudinary transformation after "/upload/" in a Cloudinary URL; other URLs stay. */
    public static String addCloudinaryPictureCodec(String url, String codec) {
        if (url != null && url.contains("cloudinary") && url.contains("/upload/")) {
            return url.replace("/upload/", "/upload/" + codec);
        }
        return url;
    }

    /** Saves the largest video size (MB) a post may carry in pref videoSizeLimit, unless set. */
    public static void calculateVideoSizeLimit() {
        if (sharedpreferences != null && !sharedpreferences.contains("videoSizeLimit")) {
            sharedpreferences.edit().putFloat("videoSizeLimit", 19f).apply();
        }
    }

    /**
     * Checks a start and end time against now and each other: 0 fine, 1 start before now, 2 end
     * before now, 3 start after end, 4 start equals end.
     */
    public static int compareDates(String from, String to, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        try {
            Date start = format.parse(from);
            Date end = format.parse(to);
            Date now = new Date();
            if (start.before(now)) {
                return 1;
            } else if (end.before(now)) {
                return 2;
            } else if (start.after(end)) {
                return 3;
            } else if (start.equals(end)) {
                return 4;
            }
            return 0;
        } catch (ParseException e) {
            e.printStackTrace();
            return 1;
        }
    }

    public static String getAppVersion() {
        return BuildConfig.VERSION_NAME;
    }

    public static boolean isValidURL(String url) {
        return url != null && Patterns.WEB_URL.matcher(url).matches();
    }

    /** Opens the link in a browser. */
    public static void openLink(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.getContext().startActivity(intent);
    }

    /** A Cloudinary video URL with automatic quality; other URLs stay. */
    public static String optimizeVideoUrl(String url) {
        return addCloudinaryPictureCodec(url, "q_auto/");
    }

    /** Keeps the list of posts waiting for approval in the preferences (key unapprovedFeedList). */
    public static void putUnapprovedFeedListToSharedPreference(List<FeedListResponse.FeedArrayList> feedList, Context context) {
        context.getSharedPreferences(USER_PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString("unapprovedFeedList", new Gson().toJson(feedList)).apply();
    }

    /** Cloudinary's settings for MediaManager.init; the cloud name is the setting peltavio.cloudinaryCloudName. */
    public static java.util.Map<String, String> getConfig() {
        java.util.Map<String, String> config = new java.util.HashMap<>();
        config.put("cloud_name", System.getProperty("peltavio.cloudinaryCloudName", "peltavio"));
        // The upload host and the signing key are settings (the direct uploads sign with them)
        config.put("upload_prefix", System.getProperty("peltavio.cloudinaryUploadPrefix", "https://api.cloudinary.com"));
        config.put("api_key", System.getProperty("peltavio.cloudinaryApiKey", ""));
        config.put("api_secret", System.getProperty("peltavio.cloudinaryApiSecret", ""));
        return config;
    }

    /** The file path behind a content or file Uri. */
    public static String getRealPathFromURI(android.net.Uri uri, Activity activity) {
        return FileUtils.getPath(activity, uri);
    }

    /** The library's queue of books to upload. */
    public static java.util.List<com.peltavio.library.models.request.ListOfBooks> booksAddedToQueue = new java.util.ArrayList<>();

    /**
     * The update alert from the saved app settings (updateTitle, updateMessage, updateUrl); when
     * the update is not mandatory, "Later" goes on with onLater.
     */
    public static void showAlertDialogForUpdatingTheApp(Activity activity, Runnable onLater) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity)
                .setTitle(sharedpreferences.getString("updateTitle", ""))
                .setMessage(sharedpreferences.getString("updateMessage", ""))
                .setCancelable(false)
                .setPositiveButton(R.string.update, (d, w) -> activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        android.net.Uri.parse(sharedpreferences.getString("updateUrl", "")))));
        if (!sharedpreferences.getBoolean("isUpdateMandatory", false)) {
            builder.setNegativeButton(R.string.later, (d, w) -> onLater.run());
        }
        builder.show();
    }

    /** The forced-logout notice from the saved app settings; OK ends the session here. */
    public static void showLogoutPopup(Activity activity) {
        AppUtils.showLoadingIndicatorDialog(false, null, activity, false);
        new android.app.AlertDialog.Builder(activity)
                .setTitle(sharedpreferences.getString("logoutTitle", ""))
                .setMessage(sharedpreferences.getString("forceLogoutUserMessage", ""))
                .setCancelable(false)
                .setPositiveButton(R.string.ok, (d, w) -> logoutCurrentUser(activity))
                .show();
    }

    // --- fees ---

    /** Set when the web payment flow reached the gateway's response page. */
    public static boolean isPaymentProcessCompleted = false;

    /** Whether two fee lists differ in any row (compared as their JSON). */
    public static boolean checkForChangesInFeesList(java.util.List<?> oldList, java.util.List<?> newList) {
        Gson gson = new Gson();
        return !gson.toJson(oldList).equals(gson.toJson(newList));
    }

    /** Stores a list as JSON in the user preferences under the key. */
    public static void putListToSharedPreference(Context context, String key, java.util.List<?> list) {
        context.getSharedPreferences(USER_PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(key, new Gson().toJson(list)).apply();
    }
}
