/*
 * Runs the home feed screen: it builds the floating shortcut buttons, deletes feeds, edits diary
 * entries and prompts for a mobile number. setUpShortcut builds the shortcut list from the user
 * type, the privilege checks and the module flags in shared preferences.
 * updateShortcutListByPrivilege merges in a saved selection, the list is stored as JSON, and
 * setConstantsForFAB and setSRCforfabs turn the selected entries into button codes, icons and
 * labels. The delete, edit and mobile-number calls go through Retrofit, passing user, school, user
 * type and academic year values from preferences. The shared editor field is assigned in
 * saveShortcutListFromPreference and reused by the mobile-number methods, so it must be in place
 * before they run.
 */
package com.peltavio.feedHome;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.clans.fab.FloatingActionButton;
import com.google.gson.Gson;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.editFeeds.models.request.EditFeedsRequest;
import com.peltavio.editFeeds.models.request.EditedContent;
import com.peltavio.editFeeds.models.response.EditFeedResponse;
import com.peltavio.editFeeds.restClient.EditFeedRestClient;
import com.peltavio.editShortcut.ShortcutModel;
import com.peltavio.feedPost.models.response.FeedDefaultResponse;
import com.peltavio.feedPost.models.response.FeedDefaultUpdatedResponse;
import com.peltavio.login.models.core.UserPrivileges;
import com.peltavio.login.myInterface.LoginView;
import com.peltavio.retrofit.PeltavioRestClient;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.SP;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own listener for clicks, swipe refresh, popup menus, adapter actions, diary sharing
 * and login, so the adapter and views call back into this one object.
 */
public class FeedHomeScreenFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, PopupMenu.OnMenuItemClickListener, FeedAdapter.FeedActionsListener, ShowDiariesAdapter.ShareFeedListener, LoginView, FeedAdapter.FavouriteMakerOrBreaker {

    /**
     * Context for every toast, dialog and drawable lookup in these methods.
     */
    private Activity activity;
    private FeedAdapter adapter;
    /**
     * Shared preferences editor reused across methods instead of opening a new one each time.
     */
    private SharedPreferences.Editor editor;
    /**
     * Main feed list; filterFeedList holds the filtered view, and isFiltered decides whether a
     * deletion must also remove the item from it.
     */
    private List<FeedListResponse.FeedArrayList> feedList;
    private List<FeedListResponse.FeedArrayList> filterFeedList;
    /**
     * Order matters: updateShortcutListByPrivilege pairs entries with a saved list by index, and
     * setConstantsForFAB fills buttons in list order.
     */
    private ArrayList<ShortcutModel> shortcutList;
    private boolean isFiltered;
    private List<UserPrivileges> userPrivileges;
    /**
     * Codes looked up from shortCutMap for the first, second and third selected shortcut;
     * setSRCforfabs recognises codes 1 to 9.
     */
    private int FAB_TOP, FAB_MIDDLE, FAB_BOTTOM;
    /**
     * Static, so every instance shares it. Keys are the localised shortcut names, so a lookup only
     * succeeds if the key matches the current resource string exactly.
     */
    public static HashMap<String, Integer> shortCutMap;


    /**
     * Rebuilds the list from scratch on every call. The boolean is the default selection:
     * notifications, attendance and view diary start selected. For example, a user with no
     * attendance module gets only two selected entries and so only two shortcut buttons.
     */
    private void setUpShortcut() {
        shortcutList = new ArrayList<>();
        // User type 3 skips the privilege check for both diary shortcuts; the checks themselves
        // grant access when userPrivileges is null.
        if (SP.USER_TYPE_ID() == 3 || canCreateDiary()) {
            shortcutList.add(new ShortcutModel(App.getContext().getResources().getString(R.string.create_diary), false));
        }
        if (SP.USER_TYPE_ID() == 3 || canCreateDiaryEntry()) {
            shortcutList.add(new ShortcutModel(App.getContext().getResources().getString(R.string.diary_entry), false));
        }
        shortcutList.add(new ShortcutModel(App.getContext().getResources().getString(R.string.notifications), true));
        if (SP.USER_TYPE_ID() == 3)
            shortcutList.add(new ShortcutModel(App.getContext().getResources().getString(R.string.upcoming_birthdays), false));
        // Module flags default to false, so a missing preference key hides that shortcut.
        if (AppUtils.sharedpreferences.getBoolean("hasMarksModule", false))
            shortcutList.add(new ShortcutModel(App.getContext().getResources().getString(R.string.marksheet), false));
        if (AppUtils.sharedpreferences.getBoolean("hasFeesModule", false))
            shortcutList.add(new ShortcutModel(App.getContext().getResources().getString(R.string.fees), false));
        // Either attendance flag is enough to add the attendance shortcut.
        if (AppUtils.sharedpreferences.getBoolean("hasNormalAttendance", false) || AppUtils.sharedpreferences.getBoolean("hasAdvancedAttendance", false))
            shortcutList.add(new ShortcutModel(App.getContext().getResources().getString(R.string.attendance_title), true));
        shortcutList.add(new ShortcutModel(App.getContext().getResources().getString(R.string.view_diary), true));
        if (AppUtils.sharedpreferences.getBoolean("hasBusTracking", false))
            shortcutList.add(new ShortcutModel(App.getContext().getResources().getString(R.string.track_bus), false));
    }

    /**
     * Aligns the saved list with the freshly built one by position and modifies privilegeList in
     * place. For example, saved [Notifications, View Diary] against current [Notifications,
     * Marksheet, View Diary]: index 0 matches and copies the selection; at index 1 the current
     * list is longer, so Marksheet is inserted into the saved list; index 2 then matches View
     * Diary.
     */
    private void updateShortcutListByPrivilege(ArrayList<ShortcutModel> privilegeList) {
        for (int i = 0; i < shortcutList.size(); i++) {
            if (shortcutList.get(i).getShortcutName().equals(privilegeList.get(i).getShortcutName())) {
                shortcutList.get(i).setSelected(privilegeList.get(i).isSelected());
            } else {
                // If the current list is longer, the missing entry is inserted so later indices
                // line up again. Otherwise the saved entry is stale and is removed.
                if (shortcutList.size() > privilegeList.size()) {
                    privilegeList.add(i, shortcutList.get(i));
                } else {
                    privilegeList.remove(privilegeList.get(i));
                    // Stepping back re-compares the same index against the entry that shifted into
                    // place after the removal.
                    i--;
                }
            }
        }
    }

    /**
     * Writes the whole list, selections included, as Gson JSON under the "Shortcut" key; apply()
     * writes asynchronously. Despite the name, this saves rather than reads, and it also assigns
     * the shared editor field.
     */
    private void saveShortcutListFromPreference() {
        editor = AppUtils.sharedpreferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(shortcutList);
        editor.putString("Shortcut", json);
        editor.apply();
    }

    // Assigns the first three selected shortcuts to the bottom, middle and top FABs; returns how many were assigned.
    private int setConstantsForFAB() {
        // Counts the next button slot, starting at 1. It keeps counting past 3, so with five
        // selected entries the method returns 5 even though only three fields were set.
        int position = 1;
        if (shortcutList != null && shortcutList.size() > 0) {
            for (int i = 0; i < shortcutList.size(); i++) {
                try {
                    if (shortcutList.get(i).isSelected()) {
                        switch (position) {
                            case 1:
                                // shortCutMap.get returns an Integer; a name missing from the map
                                // gives null, and unboxing it throws. The catch then skips that
                                // entry without advancing position, so the next selected entry
                                // takes the slot.
                                FAB_BOTTOM = shortCutMap.get(shortcutList.get(i).getShortcutName());
                                break;
                            case 2:
                                FAB_MIDDLE = shortCutMap.get(shortcutList.get(i).getShortcutName());
                                break;
                            case 3:
                                FAB_TOP = shortCutMap.get(shortcutList.get(i).getShortcutName());
                                break;
                        }
                        position = position + 1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return position - 1;
    }

    /**
     * Case-insensitive labels: each label is lowercased, then passed through AppUtils.capitalize.
     * A code outside 1 to 9 leaves the button's icon and label unchanged.
     */
    private void setSRCforfabs(int position, FloatingActionButton fabShortcut) {
        switch (position) {
            case 1:
                fabShortcut.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_creatediary_small));
                fabShortcut.setLabelText(AppUtils.capitalize(App.getContext().getResources().getString(R.string.create_diary).toLowerCase()));
                break;
            case 2:
                fabShortcut.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_contract));
                fabShortcut.setLabelText(AppUtils.capitalize(App.getContext().getResources().getString(R.string.diary_entry).toLowerCase()));
                break;
            case 3:
                fabShortcut.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_notification_bell_small));
                fabShortcut.setLabelText(AppUtils.capitalize(App.getContext().getResources().getString(R.string.notifications).toLowerCase()));
                break;
            case 4:
                fabShortcut.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_birthdaycake_small));
                fabShortcut.setLabelText(AppUtils.capitalize(App.getContext().getResources().getString(R.string.upcoming_birthdays).toLowerCase()));
                break;
            case 5:
                fabShortcut.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_diploma_small));
                fabShortcut.setLabelText(AppUtils.capitalize(App.getContext().getResources().getString(R.string.marksheet).toLowerCase()));
                break;
            case 6:
                fabShortcut.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_wallet_new_small));
                fabShortcut.setLabelText(AppUtils.capitalize(App.getContext().getResources().getString(R.string.fees).toLowerCase()));
                break;
            case 7:
                fabShortcut.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_attendance_small));
                fabShortcut.setLabelText(AppUtils.capitalize(App.getContext().getResources().getString(R.string.attendance).toLowerCase()));
                break;
            case 8:
                fabShortcut.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_notebook_small));
                fabShortcut.setLabelText(AppUtils.capitalize(App.getContext().getResources().getString(R.string.view_diary).toLowerCase()));
                break;
            case 9:
                fabShortcut.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_schoolbus_small));
                fabShortcut.setLabelText(AppUtils.capitalize(App.getContext().getResources().getString(R.string.track_bus).toLowerCase()));
                break;
        }
    }

    /**
     * Sends the delete with the feed id and the stored session values, which default to empty
     * strings. Only a successful HTTP reply whose body reports ok updates local state.
     * hideProgress runs on every response path and on failure.
     */
    private void deleteFeed(final FeedListResponse.FeedArrayList feed) {
        showProgress();
        PeltavioRestClient.getInstance().getApiService().deleteFeed(feed.getFeedDetails().getId(),
                AppUtils.sharedpreferences.getString("userId", ""),
                AppUtils.sharedpreferences.getString("schoolId", ""),
                AppUtils.sharedpreferences.getString("userTypeId", ""),
                AppUtils.sharedpreferences.getString("academicYearId", "")).enqueue(new Callback<FeedDefaultUpdatedResponse>() {
            @Override
            public void onResponse(Call<FeedDefaultUpdatedResponse> call, Response<FeedDefaultUpdatedResponse> response) {
                if (response.isSuccessful() && response.body() != null && response.body().isOk()) {
                    Log.e("deleteFeed", "success");
                    // Remove from the filtered list first, so the list the adapter is showing no
                    // longer holds the removed item when notifyDataSetChanged runs.
                    if (isFiltered) {
                        filterFeedList.remove(feed);
                    }
                    feedList.remove(feed);
                    Toast.makeText(activity, App.getContext().getResources().getString(R.string.feed_delete), Toast.LENGTH_SHORT).show();
                    adapter.notifyDataSetChanged();
                    // Removes the row from the local database on a background thread to keep that
                    // work off the main thread; only a positive id from getSafeFeedId is deleted.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            long safeId = getSafeFeedId(feed);
                            if (safeId > 0)
                                AppUtils.databaseHandler.deleteFeed(safeId);
                        }
                    }).start();
                } else if (response.body() != null && response.body().getMessage() != null) {
                    Toast.makeText(activity, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
                hideProgress();
            }

            @Override
            public void onFailure(Call<FeedDefaultUpdatedResponse> call, Throwable t) {
                Toast.makeText(activity, App.getContext().getResources().getString(R.string.check_connectivity), Toast.LENGTH_SHORT).show();
                hideProgress();
            }
        });
    }

    /**
     * Uses the list passed in, not the field. The first entry with feature id 13 decides, by a
     * case-insensitive "Y" on its delete flag; no such entry means false.
     */
    private boolean canDeleteDiaryEntry(List<UserPrivileges> userPrivileges) {
        for (UserPrivileges privilege : userPrivileges) {
            if (privilege.getFeatures().getFeatureId() == 13) {
                return privilege.getFeatures().isDelete().equalsIgnoreCase("Y");
            }
        }
        return false;
    }


    /**
     * A null type becomes "", because a switch on a null String throws a NullPointerException.
     * Type 3 is always allowed, types 6 and 7 share feature 47, and any other type is refused.
     */
    private boolean canViewOthersProfile(String userTypeId) {
        if (userTypeId == null)
            userTypeId = "";
        switch (userTypeId) {
            case "3":
                return true;
            case "4":
                return hasPrivilegeByFeatureId(46);
            case "5":
                return hasPrivilegeByFeatureId(48);
            case "6":
                return hasPrivilegeByFeatureId(47);
            case "7":
                return hasPrivilegeByFeatureId(47);
        }
        return false;
    }

    /**
     * With no privilege list loaded, everything is allowed. Otherwise the first entry with the id
     * decides; a null view flag or a missing entry means false.
     */
    private boolean hasPrivilegeByFeatureId(int featureId) {
        if (userPrivileges == null)
            return true;
        for (UserPrivileges privilege : userPrivileges) {
            if (privilege.getFeatures().getFeatureId() == featureId) {
                if (privilege.getFeatures().isView() == null) {
                    return false;
                }
                return privilege.getFeatures().isView().equalsIgnoreCase("Y");
            }
        }
        return false;
    }

    /**
     * Same pattern as hasPrivilegeByFeatureId, but reads the add flag of feature 43.
     */
    private boolean canCreateDiary() {
        if (userPrivileges == null)
            return true;
        for (UserPrivileges privilege : userPrivileges) {
            if (privilege.getFeatures().getFeatureId() == 43) {
                return privilege.getFeatures().isAdd().equalsIgnoreCase("Y");
            }
        }
        return false;
    }

    /**
     * Reads the add flag of feature 13, the same entry whose edit and delete flags govern
     * canEditDiaryEntry and canDeleteDiaryEntry.
     */
    private boolean canCreateDiaryEntry() {
        if (userPrivileges == null)
            return true;
        for (UserPrivileges privilege : userPrivileges) {
            if (privilege.getFeatures().getFeatureId() == 13) {
                return privilege.getFeatures().isAdd().equalsIgnoreCase("Y");
            }
        }
        return false;
    }

    /**
     * Both buttons are created with null listeners and replaced after show(). getButton returns
     * null before the dialog is shown, and a listener attached directly keeps the dialog open when
     * input is invalid.
     */
    private void showEnterMobileNumberDialog() {
        LinearLayout linearLayout = new LinearLayout(activity);
        LayoutInflater.from(activity).inflate(R.layout.enter_mobile_number, linearLayout);
        final EditText etForgotPasswordMobileNumber = linearLayout.findViewById(R.id.etForgotPasswordMobileNumber);
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setPositiveButton(App.getContext().getResources().getString(R.string.update), null)
                .setNegativeButton(App.getContext().getResources().getString(R.string.cancel), null)
                .setView(linearLayout)
                .create();
        dialog.show();
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The empty check uses the raw text, so whitespace-only input passes it but fails
                // the trimmed checks and gets the invalid-number message.
                if (etForgotPasswordMobileNumber.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(activity, App.getContext().getResources().getString(R.string.phone_number_field_empty), Toast.LENGTH_LONG).show();
                } else if (!etForgotPasswordMobileNumber.getText().toString().trim().equalsIgnoreCase("") && AppUtils.isValidMobile(etForgotPasswordMobileNumber.getText().toString().trim()) && AppUtils.isValidPhoneNumber(etForgotPasswordMobileNumber.getText().toString().trim())) {
                    updateMobileNumber(etForgotPasswordMobileNumber.getText().toString().trim());
                    dialog.dismiss();
                    // Both the update and cancel paths call checkIfAppRated after dismissing, so
                    // the rating check always follows this prompt.
                    checkIfAppRated();
                } else {
                    Toast.makeText(activity, App.getContext().getResources().getString(R.string.please_enter_a_valid_phone_number), Toast.LENGTH_LONG).show();
                }
            }
        });
        Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                checkIfAppRated();
            }
        });
    }

    /**
     * On success it stores the number in preferences through the shared editor and updates the
     * local search-user record on a background thread; no success toast is shown. hideProgress
     * runs on every path.
     */
    private void updateMobileNumber(final String mobileNumberEntered) {
        showProgress();
        PeltavioRestClient.getInstance().getApiService().updateUserMobileNumber(AppUtils.sharedpreferences.getString("userId", ""),
                AppUtils.sharedpreferences.getString("schoolId", ""),
                AppUtils.sharedpreferences.getString("userTypeId", ""),
                AppUtils.sharedpreferences.getString("academicYearId", ""), mobileNumberEntered).enqueue(new Callback<FeedDefaultResponse>() {
            @Override
            public void onResponse(Call<FeedDefaultResponse> call, Response<FeedDefaultResponse> response) {
                if (response.isSuccessful() && response.body() != null && response.body().isOk()) {
                    editor.putString("mobileNumber", mobileNumberEntered);
                    editor.apply();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            AppUtils.databaseHandler.updateSingleSearchUser(AppUtils.sharedpreferences.getString("userId", ""), mobileNumberEntered);
                        }
                    }).start();
                } else if (response.body() != null) {
                    Toast.makeText(activity, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
                hideProgress();
            }

            @Override
            public void onFailure(Call<FeedDefaultResponse> call, Throwable t) {
                Toast.makeText(activity, App.getContext().getResources().getString(R.string.check_connectivity), Toast.LENGTH_SHORT).show();
                hideProgress();
            }
        });
    }


    /**
     * Only the add flag of the first feature 21 entry counts; no entry means false.
     */
    private boolean canMakeFavourite() {
        for (UserPrivileges privilege : userPrivileges) {
            if (privilege.getFeatures().getFeatureId() == 21) {
                return privilege.getFeatures().isAdd().equalsIgnoreCase("Y");
            }
        }
        return false;
    }

    // Prompts for a mobile number once every 13 calls while none is saved.
    private void checkIfMobileNumberAdded() {
        // For example, starting from 0, calls one to twelve store 1 to 12. The thirteenth call
        // reads 12, shows the dialog and stores 0. The counter only moves while no number is
        // saved.
        if (AppUtils.sharedpreferences.getString("mobileNumber", "").equalsIgnoreCase("")) {
            int counter = AppUtils.sharedpreferences.getInt("mobileNumberCounter", 0);
            if (counter >= 12) {
                showEnterMobileNumberDialog();
            }
            editor.putInt("mobileNumberCounter", (counter + 1) % 13);
            editor.apply();
        }
    }

    /**
     * Pre-fills the old text with the cursor at the end and overrides the positive button so
     * invalid input keeps the dialog open. It checks in order: empty text, text unchanged, then
     * network availability, and only then calls the server.
     */
    private void showEditDiaryEntryView(final String feedId, final String feedType, final String oldContent) {

        LinearLayout linearLayout = new LinearLayout(activity);
        LayoutInflater.from(activity).inflate(R.layout.feed_edit_layout, linearLayout);
        final EditText editDiaryEntry = linearLayout.findViewById(R.id.editDiaryEntry);
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setPositiveButton(App.getContext().getResources().getString(R.string.done), null)
                .setNegativeButton(App.getContext().getResources().getString(R.string.cancel), null)
                .setView(linearLayout)
                .create();

        if (!oldContent.equalsIgnoreCase("")) {
            editDiaryEntry.setText(oldContent);
        } else {
            editDiaryEntry.setText("");
        }
        editDiaryEntry.setSelection(editDiaryEntry.getText().length());
        dialog.show();
        final Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editDiaryEntry.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(activity, App.getContext().getResources().getString(R.string.edit_description), Toast.LENGTH_LONG).show();
                } else if (editDiaryEntry.getText().toString().trim().equalsIgnoreCase(oldContent)) {
                    Toast.makeText(activity, App.getContext().getResources().getString(R.string.edited_content_same), Toast.LENGTH_LONG).show();
                } else if (AppUtils.isNetworkAvailable(activity)) {
                    AppUtils.showLoadingIndicatorDialog(true, App.getContext().getResources().getString(R.string.editing_feed), activity, false);
                    EditFeedRestClient.getInstance().getApiService().editFeed(createRequestToEditFeed(feedId, feedType, editDiaryEntry.getText().toString().trim())).enqueue(new Callback<EditFeedResponse>() {
                        @Override
                        public void onResponse(Call<EditFeedResponse> call, Response<EditFeedResponse> response) {
                            if (response.isSuccessful()) {
                                if (response.body().isOk()) {
                                    AppUtils.showLoadingIndicatorDialog(false, response.body().getMessage(), activity, true);
                                    dialog.dismiss();
                                    // Waits one second, then reloads the edited feed by passing
                                    // its id to getFeedListDataFromServer with 0 as the first
                                    // argument. The Timer task runs on the Timer's own thread, not
                                    // the main thread.
                                    new Timer().schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            // Long.parseLong throws NumberFormatException if
                                            // feedId is not numeric.
                                            getFeedListDataFromServer(Long.parseLong("0"), Long.parseLong(feedId));
                                        }
                                    }, 1000);
                                } else {
                                    AppUtils.showLoadingIndicatorDialog(false, response.body().getMessage(), activity, false);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<EditFeedResponse> call, Throwable t) {
                            AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.there_was_an_error), activity, false);
                        }
                    });
                } else {
                    AppUtils.showInternetError(activity);
                }
            }
        });
    }

    /**
     * Packs the session ids from SP with a single edited field named "feed" carrying the new text.
     */
    private EditFeedsRequest createRequestToEditFeed(String feedId, String feedType, String updatedContent) {
        EditFeedsRequest request = new EditFeedsRequest();
        request.setAcademicYearId(SP.ACADEMIC_YEAR_ID());
        request.setFeedId(feedId);
        request.setFeedType(feedType);
        request.setSchoolId(SP.SCHOOL_ID());
        request.setUserId(SP.USER_ID());
        EditedContent content = new EditedContent();
        content.setField("feed");
        content.setValue(updatedContent);
        List<EditedContent> list = new ArrayList<>();
        list.add(content);
        request.setModifiedContent(list);
        return request;
    }

    /**
     * Reads the edit flag of the first feature 13 entry; no entry means false.
     */
    private boolean canEditDiaryEntry() {
        for (UserPrivileges privilege : userPrivileges) {
            if (privilege.getFeatures().getFeatureId() == 13) {
                return privilege.getFeatures().isEdit().equalsIgnoreCase("Y");
            }
        }
        return false;
    }

    /**
     * Reads the add flag of the first feature 62 entry; no entry means false.
     */
    private boolean canShareFeed() {
        for (UserPrivileges privilege : userPrivileges) {
            if (privilege.getFeatures().getFeatureId() == 62) {
                return privilege.getFeatures().isAdd().equalsIgnoreCase("Y");
            }
        }
        return false;
    }
}
