/*
 * Lists the bus-tracking groups a person belongs to and sends taps on them to the matching
 * screens. On every resume it fetches the list through CallGetGroupListApi on a worker thread. The
 * GroupListView callbacks then either fill the RecyclerView or show the empty-state text, and the
 * isOnResume flag limits the blocking loading dialog to the first fetch. A row tap checks location
 * permission and settings, then opens an admin trip fragment or a parent map fragment depending on
 * the row's person type. A long press opens an options popup for renaming the group, viewing its
 * members or adding a bus stop, and the groupId field carries that group through to
 * onActivityResult, which posts the new stop.
 */
package com.peltavio.busTrack.groupLists.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.adminApproval.MessageApproval.models.DefaultResponse;
import com.peltavio.busTrack.activity.BusTrackActivity;
import com.peltavio.busTrack.activity.JoinGroupActivity;
import com.peltavio.busTrack.activity.ViewMemberActivity;
import com.peltavio.busTrack.createGroups.activitys.CreateGroupActivity;
import com.peltavio.busTrack.groupLists.adapters.GroupListsAdapter;
import com.peltavio.busTrack.groupLists.model.response.core.GroupListModel;
import com.peltavio.busTrack.groupLists.model.response.wrapper.GroupListResponse;
import com.peltavio.busTrack.groupLists.server.CallGetGroupListApi;
import com.peltavio.busTrack.groupLists.server.GetGroupListRestClient;
import com.peltavio.busTrack.groupLists.viewInterfaces.GroupListView;
import com.peltavio.busTrack.map.fragments.AdminTripFragment;
import com.peltavio.busTrack.map.fragments.ParentMapFragment;
import com.peltavio.feedPost.announcementFragment.LocationPickerActivity;
import com.peltavio.utils.AppPrivilegeConstants;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.FragmentHandler;
import com.peltavio.utils.SP;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment is its own click listener, group-list view and adapter listener, so the adapter and
 * the API helper call straight back into these methods; every position-based handler indexes into
 * groupList, which holds the last successful response.
 */
public class GroupListFragment extends Fragment implements View.OnClickListener, GroupListView, GroupListsAdapter.GroupListAdapterListner {

    private View view;
    private int academicYearId;
    private int userTypeId;
    private long userId;
    private long schoolId;
    private ImageView ivSchoolLogo, ivGroupStatus;
    private TextView tvSchoolName, tvBusRoutes, tvNoGroupFound, tvConsollidatedView;
    private RelativeLayout rlConsollidatedView;
    private RecyclerView rvGroupList;
    /**
     * Replaced as a whole on each successful fetch; adapter positions index into it, so it has to
     * match the list the current adapter was built from.
     */
    private List<GroupListModel> groupList;
    private GroupListsAdapter groupsAdapter;
    /**
     * Zero means not yet known: onViewCreated reads it from preferences, and the resume thread
     * keeps polling the "IDS" string until it is non-zero.
     */
    private int trakkerzPersonId;
    /**
     * Read once in onCreate; a value of 0 makes both create-group entry points show the
     * no-institution dialog instead of opening CreateGroupActivity.
     */
    private long institutionId;
    MenuItem createGroup, viewMembersItem, joinGroup;
    MenuItem editGroup;
    MenuItem codes;
    MenuItem setPreference;
    MenuItem busStopsList;
    /**
     * Loaded in initData from the "ViewMaps" preference; only the value 1 lets parent rows open
     * the map.
     */
    private int viewMaps;
    /**
     * Set by row taps and long presses; onActivityResult uses whatever value the most recent of
     * these left, so the stop is attached to the last group touched.
     */
    private String groupId;
    /**
     * Stays false until the first list response or failure arrives; while it is false, onResume
     * shows the loading dialog and the callbacks dismiss it; after that, refreshes run without a
     * dialog.
     */
    private boolean isOnResume;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Resetting here means a newly created fragment shows the loading dialog again on its
        // first resume.
        isOnResume=false;
        super.onCreate(savedInstanceState);
        // Defaults to 0 when the key is absent, which the create-group paths treat as having no
        // institution.
        institutionId = AppUtils.sharedpreferences.getLong(AppPrivilegeConstants.TRAKKERZ_INSTITUTION_ID, 0);
        initValues();
    }

    /**
     * Caches the session identifiers from SP once per fragment creation; they are not re-read on
     * resume.
     */
    private void initValues() {
        academicYearId = SP.ACADEMIC_YEAR_ID();
        userTypeId = SP.USER_TYPE_ID();
        userId = SP.USER_ID();
        schoolId = SP.SCHOOL_ID();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is kept in the view field because initViews looks up its children through it.
        view =inflater.inflate(R.layout.bus_track_grouplist_layout, container, false);
        // Without this call onCreateOptionsMenu is never invoked, and the join and create items
        // would not be set up.
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The preferences holder may be null here; the person id then stays 0 and the resume
        // thread reads it later.
        if (AppUtils.sharedpreferences != null) {
            trakkerzPersonId=AppUtils.sharedpreferences.getInt(AppPrivilegeConstants.TRAKKERZ_PERSON_ID,0);
        }
        // Order matters: initAction and initData use the views that initViews finds.
        initViews();
        initAction();
        initData();
    }

    /**
     * Hides the bus-routes entry and the consolidated view for every stored user type string
     * except "3"; a missing key gives "" and also hides them.
     */
    private void initData() {
        viewMaps = AppUtils.sharedpreferences.getInt("ViewMaps", 0);
        if (!(AppUtils.sharedpreferences.getString("userTypeId", "").equals("3"))) {
            tvBusRoutes.setVisibility(View.GONE);
            rlConsollidatedView.setVisibility(View.GONE);
            tvConsollidatedView.setVisibility(View.GONE);

        }
    }

    /**
     * Only tvBusRoutes gets this fragment as its click listener; the RecyclerView receives a
     * vertical layout with dividers now, but no adapter until data arrives.
     */
    private void initAction() {
        tvBusRoutes.setOnClickListener(this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        rvGroupList.setLayoutManager(mLayoutManager);
        rvGroupList.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
    }

    private void initViews() {
        rlConsollidatedView = view.findViewById(R.id.rlConsollidatedView);
        ivSchoolLogo = view.findViewById(R.id.ivSchoolLogo);
        ivGroupStatus = view.findViewById(R.id.ivGroupStatus);
        tvSchoolName = view.findViewById(R.id.tvSchoolName);
        tvNoGroupFound = view.findViewById(R.id.tvNoGroupFound);
        rvGroupList = view.findViewById(R.id.rvGroupList);
        tvBusRoutes = view.findViewById(R.id.tvBusRoutes);
        tvConsollidatedView = view.findViewById(R.id.tvConsollidatedView);

        // Puts the add icon at the start side of the label, so it follows right-to-left layouts.
        tvBusRoutes.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_add, 0, 0, 0);
    }

    /**
     * Refetches on every resume, so groups created or joined in other screens appear when the user
     * comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        // With no network the fetch is skipped, and whatever list is already shown stays on
        // screen.
        if (AppUtils.isNetworkAvailable(getActivity())) {
            // Only the first fetch blocks the screen; the success or failure callback then sets
            // isOnResume, and later resumes refresh silently.
            if (!isOnResume) {
                AppUtils.showLoadingIndicatorDialog(true, App.getContext().getResources().getString(R.string.fetching_groups), getActivity(), false);
            }

            // Waits until the person id has been stored before requesting the group list
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Each pass re-reads the "IDS" preference as an int, defaulting to "0", so the
                    // loop ends on the first pass that finds a non-zero value stored.
                    while (trakkerzPersonId == 0) {
                        trakkerzPersonId = Integer.parseInt(AppUtils.sharedpreferences.getString("IDS", "0"));
                    }
                    // This fragment is passed as the GroupListView that receives the result
                    // through onGetGroupListSuccess or onGetGroupListFailure.
                    CallGetGroupListApi.handleGetGroupListApiRequest(trakkerzPersonId, GroupListFragment.this);

                }
            });
            thread.start();

        } else {
            AppUtils.showInternetError(getActivity());

        }
    }

    @Override
    public void onClick(View view) {
        // Only tvBusRoutes is registered with this listener, so any other id falls through the
        // switch and does nothing.
        switch (view.getId()) {
            case R.id.tvBusRoutes:

                // Same check as the create-group menu item: an institution id of 0 opens the
                // information dialog instead.
                if (institutionId == 0) {
                    dialogWithNoInstitution();
                } else {
                    Intent intent = new Intent(getActivity(), CreateGroupActivity.class);
                    startActivity(intent);
                }
                break;
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.menu_group_list, menu);

        joinGroup = menu.findItem(R.id.action_join_group);
        createGroup = menu.findItem(R.id.action_create_group);

        // Stored user type strings "5" and "6" see Join and not Create; every other value,
        // including a missing key, sees Create.
        if (!AppUtils.sharedpreferences.getString("userTypeId", "").equals("5") && !AppUtils.sharedpreferences.getString("userTypeId", "").equals("6")) {
            joinGroup.setVisible(false);
            createGroup.setVisible(true);
        } else {
            joinGroup.setVisible(true);
            createGroup.setVisible(false);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The up arrow finishes the whole host activity rather than popping back one fragment.
            case android.R.id.home:
                getActivity().finish();
                return true;
            case R.id.action_create_group:
                if (institutionId == 0) {
                    dialogWithNoInstitution();
                } else {
                    Intent intent5 = new Intent(getActivity(), CreateGroupActivity.class);
                    startActivity(intent5);
                }
                return true;
            case R.id.action_join_group:
                Intent intent6 = new Intent(getActivity(), JoinGroupActivity.class);
                startActivity(intent6);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }


    }

    /**
     * Shown instead of CreateGroupActivity when institutionId is 0; its single OK button only
     * dismisses it.
     */
    public void dialogWithNoInstitution() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(App.getContext().getResources().getString(R.string.information));
        builder.setMessage(App.getContext().getResources().getString(R.string.no_institution));
        builder.setNegativeButton(App.getContext().getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });


        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }


    @Override
    public void onGetGroupListSuccess(GroupListResponse groupListResponse) {
        // Closes the first-fetch loading dialog only while the activity is alive; if the activity
        // is gone, the flag stays false.
        if (isOnResume == false && getActivity() !=null && !getActivity().isFinishing()) {
            isOnResume = true;
            AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.fetch_group_success), getActivity(), true);
        }

        // When isOk is false, the list, the adapter and the visibility of both views are left as
        // they were.
        if (groupListResponse.getIsOk() == true) {
            // The old list is replaced, so from here on row positions refer to the new response.
            groupList = groupListResponse.getGroupList();


            // For an empty list the RecyclerView is hidden but keeps its old adapter, and the
            // no-groups text is shown; INVISIBLE keeps the list's layout space.
            if (groupList.size() == 0 && groupList.isEmpty()) {
                rvGroupList.setVisibility(View.INVISIBLE);
                tvNoGroupFound.setVisibility(View.VISIBLE);

            } else {
                rvGroupList.setVisibility(View.VISIBLE);
                tvNoGroupFound.setVisibility(View.INVISIBLE);

                // A new adapter is built on every non-empty fetch, so the notifyDataSetChanged
                // call in editGroupName acts on the adapter built last.
                groupsAdapter = new GroupListsAdapter(groupList, GroupListFragment.this);
                rvGroupList.setAdapter(groupsAdapter);

            }
        } else {
            // Replaces the first-fetch dialog with the generic error text; later refreshes that
            // get isOk false show nothing.
            if (isOnResume == false) {
                isOnResume = true;
                AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.something_went_wrong), getActivity(), false);
            }

        }

    }

    @Override
    public void onGetGroupListFailure(String message) {
      // The message is not used; on the first fetch the loading dialog switches to the generic
      // error text, and later failures show nothing.
      if (isOnResume == false) {
          isOnResume = true;
          AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.something_went_wrong), getActivity(), false);
      }

    }

    @Override
    public void onMessageRowClicked(int position) {
        // Without fine location permission the tap only requests it, with request code 3, and
        // returns; the user has to tap the row again after granting it.
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    3);
        } else {
            // The location client lives in a static field on BusTrackActivity, and it is built and
            // connected here only when that field is still null.
            if (BusTrackActivity.mGoogleApiClient == null) {
                BusTrackActivity.mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                        .addApi(LocationServices.API)
                        .build();
                BusTrackActivity.mGoogleApiClient.connect();
            }
            // The settings check completes asynchronously through a callback, so the navigation
            // below does not wait for its outcome.
            enableLocation();
            GroupListModel model = groupList.get(position);

            groupId =model.getGroupId();
            // When the row's trip status is 1, the helper is also asked to look up the trip id for
            // this group.
            if (model.getTripStatus()==1 ) {
                CallGetGroupListApi.GetTripIdByGroupId(groupId,getActivity());

            }
            // Person types "Admin" and "4" open the admin trip screen with the group, route and
            // trip details; its bundle keys differ from those in the parent branch.
            if (model.getPersonType().equals("Admin") ||
                    model.getPersonType().equals("4")) {
                Bundle bundle = new Bundle();
                bundle.putString("GroupId", model.getGroupId());
                bundle.putString("Person_Type", model.getPersonType());
                bundle.putString("GroupName", model.getGroupName());
                bundle.putString("InstitutionId", model.getInstitutionId());
                bundle.putString("RouteId",model.getRouteId());
                bundle.putInt("is_open_trip", model.getTripStatus());
                bundle.putString("trip_id", model.getTripId());
                FragmentHandler.getInstance().loadFragment(getActivity().getSupportFragmentManager(), 1, R.id.fl_my_groups_fragment_container, AdminTripFragment.class, bundle);
            } else if (model.getPersonType().equals("Parent") ||
                    model.getPersonType().equals("6")) {
                // Parents get the map only when viewMaps is 1 and the trip status is 1. Any other
                // status shows a notice that cannot be cancelled, and a viewMaps value other than
                // 1 shows the toast instead. Person types not matched by either branch do nothing.
                if (viewMaps ==1 ) {
                    if (model.getTripStatus()==1) {
                        Bundle bundle = new Bundle();
                        bundle.putString("group_id", model.getGroupId());
                        bundle.putString("group_name", model.getGroupName());
                        bundle.putString("Person_Type", model.getPersonType());
                        bundle.putInt("is_open_trip", model.getTripStatus());
                        bundle.putString("trip_id", model.getTripId());
                        FragmentHandler.getInstance().loadFragment(getActivity().getSupportFragmentManager(), 1, R.id.fl_my_groups_fragment_container, ParentMapFragment.class, bundle);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(App.getContext().getResources().getString(R.string.information));
                        builder.setCancelable(false);
                        builder.setMessage(App.getContext().getResources().getString(R.string.trip_has_not_been_started));
                        builder.setNegativeButton(App.getContext().getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    }

                    } else

                Toast.makeText(getActivity(), "You'll be receiving a notification when the bus approaches you!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onRowLongClicked(final int position) {
       // Records the group first, so a bus stop picked from this popup is attached to this group
       // in onActivityResult.
       groupId= groupList.get(position).getGroupId();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View customView = layoutInflater.inflate(R.layout.route_option_popup, null);
        TextView tvRouteName = customView.findViewById(R.id.tvRouteName);
        TextView tvAddBusStop = customView.findViewById(R.id.tvAddBusStop);
        TextView tvSetProximity = customView.findViewById(R.id.tvSetProximity);
        TextView tvViewLocation = customView.findViewById(R.id.tvViewLocation);
        TextView tvSetLocationPreference = customView.findViewById(R.id.tvSetLocationPreference);
        TextView tvEditGroupName = customView.findViewById(R.id.tvEditGroupName);
        TextView tvViewMember = customView.findViewById(R.id.tvViewMember);
        tvRouteName.setText(groupList.get(position).getGroupName());

        builder.setView(customView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        // Started from the fragment with request code 1, so the picker's result reaches this
        // fragment's onActivityResult; the popup stays open.
        tvAddBusStop.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent5 = new Intent(getActivity(), LocationPickerActivity.class);
                startActivityForResult(intent5,1);

            }
        });

        tvSetProximity.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            }
        });

        tvViewLocation.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            }
        });

        tvSetLocationPreference.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            }
        });

        // Closes the popup before the rename dialog opens, so the two dialogs do not stack.
        tvEditGroupName.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                alertDialog.dismiss();
                editGroupName(position);
            }
        });

        tvViewMember.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                alertDialog.dismiss();
                Intent intent2 = new Intent(getActivity(), ViewMemberActivity.class);
                // The group id is passed under the "group_id" extra.
                intent2.putExtra("group_id", groupList.get(position).getGroupId());
                startActivity(intent2);
            }
        });

    }

    /**
     * Opens a rename dialog prefilled with the current name; the server is called only when the
     * trimmed input is non-empty and differs from that name.
     */
    private void editGroupName(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View customView = layoutInflater.inflate(R.layout.custom_edit_layout, null);
        builder.setView(customView);
        ImageView ivCancel = customView.findViewById(R.id.ivCancel);
        final TextView etGroupName = customView.findViewById(R.id.etGroupName);
        Button button = customView.findViewById(R.id.btnSubmit);
        ImageView imgIcon = customView.findViewById(R.id.imgIcon);
        imgIcon.setImageResource(R.drawable.ic_editpencil);
        ivCancel.setImageResource(R.drawable.ic_cancel);
        etGroupName.setText(groupList.get(position).getGroupName());


        final AlertDialog alertDialog = builder.create();
        // A transparent window background lets the custom layout's own shape show without the
        // default dialog frame.
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show();
        ivCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // For example, a current name "Route A" and an input of " Route A " trim to equal
                // strings, so the dialog just closes and no request is sent.
                if(etGroupName.getText().toString().trim().equals(groupList.get(position).getGroupName())){
                    alertDialog.dismiss();
                }
                else if (!etGroupName.getText().toString().trim().equals("")) {
                    final String newGroupName = etGroupName.getText().toString().trim();
                    // The request carries the new name, the group's institution id and the old
                    // name; the group id is not sent.
                    Call<DefaultResponse> call = GetGroupListRestClient.getInstance().getApiService().editGroupName(
                            newGroupName,
                            groupList.get(position).getInstitutionId(),
                            groupList.get(position).getGroupName());

                    call.enqueue(new Callback<DefaultResponse>() {
                        @Override
                        public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
                            if (response.isSuccessful()) {
                                // A successful HTTP response with isOk false changes nothing and
                                // shows no message.
                                if (response.body().isOk()) {
                                    // Updates the local model in place instead of refetching, then
                                    // redraws all rows.
                                    groupList.get(position).setGroupName(newGroupName);
                                    groupsAdapter.notifyDataSetChanged();
                                }
                            } else {
                                Toast.makeText(App.getContext(), App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<DefaultResponse> call, Throwable t) {
                            Toast.makeText(App.getContext(), App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                        }
                    });

                    // The dialog closes right after enqueueing, so the outcome appears only as a
                    // renamed row or a toast.
                    alertDialog.dismiss();
                } else {
                    Toast.makeText(getActivity(), App.getContext().getResources().getString(R.string.group_name_cannot_be_empty), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    @Override
    public void onTvPreferenceNotSetClicked(int position) {
        }
        /**
         * Builds a high-accuracy request (30 second interval, 5 second fastest) and asks the
         * settings API whether the device settings meet it; setAlwaysShow asks for the resolution
         * dialog to appear each time it is needed.
         */
        public void enableLocation() {
            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(30 * 1000);
            locationRequest.setFastestInterval(5 * 1000);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(locationRequest);
            builder.setAlwaysShow(true);
            PendingResult<LocationSettingsResult> result =
                    LocationServices.SettingsApi
                            .checkLocationSettings(BusTrackActivity.mGoogleApiClient, builder.build());
            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(LocationSettingsResult result) {
                    final Status status = result.getStatus();
                    final LocationSettingsStates state = result.getLocationSettingsStates();
                    // Only RESOLUTION_REQUIRED is handled, by starting the system dialog on the
                    // host activity; success and all other statuses fall through with no action.
                    switch (status.getStatusCode()) {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            // Location settings are not satisfied. But could be fixed by showing the user
                            // a dialog.
                            try {
                                // Show the dialog by calling startResolutionForResult().
                                status.startResolutionForResult(
                                        getActivity(), 1);
                            } catch (IntentSender.SendIntentException e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }
            });
        }

        /**
         * Handles the result of the location picker started from the long-press popup; any other
         * result code is ignored.
         */
        public void onActivityResult(int requestCode, int resultCode, Intent data)
        {
            super.onActivityResult(requestCode, resultCode, data);
            if(requestCode==1)
            {
                if(resultCode ==Activity.RESULT_OK)
                {

                    // Reads the address, numeric and name extras, with 0.0 for missing numbers,
                    // then posts a stop for groupId using the user id from preferences and an
                    // empty proximity.
                    String address= data.getStringExtra("ADDRESS");
                    double lat= data.getDoubleExtra("Lattitude",0.0);
                    double lng= data.getDoubleExtra("Longitude",0.0);
                    String name=data.getStringExtra("LocalName");
                    CreateBusStops(groupId,AppUtils.sharedpreferences.getString("userId",""),lat,lng,name,address,"");

                }
            }

        }

    /**
     * Sends the stop to the server asynchronously and reports by toast only; the list is not
     * refetched afterwards.
     */
    private void CreateBusStops(String groupId,String userId,double lat,double lng,String name,String address,String proximity) {

        Call<DefaultResponse> call = GetGroupListRestClient.getInstance().getApiService().CreateBusStops(
                groupId,
                userId,
                lat,
                lng,
                name,
                address,
                proximity
        );

        call.enqueue(new Callback<DefaultResponse>() {
            @Override
            public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body().isOk()) {
                        // Whether isOk is true or false, the server's own message is what the user
                        // sees.
                        Toast.makeText(getActivity(),response.body().getMessage(),Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(),response.body().getMessage(),Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // An unsuccessful response carries no body
                    Toast.makeText(getActivity(), App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<DefaultResponse> call, Throwable t) {
                // Network or conversion failures show the generic error text.
                Toast.makeText(getActivity(), App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
