/*
 * Shows the user's inbox as a list, requested with the user, school and academic year ids stored
 * in shared preferences, and also sends a priority-message request whose OK result opens a
 * separate screen. The fetched list is kept whole in allInboxList, while inboxList holds what is
 * on screen. Each search keystroke rebuilds inboxList from allInboxList and hands it to the
 * adapter, and an empty query points both fields at the same list. Item taps read from inboxList,
 * so positions match the visible rows. The compose and sent-items buttons come from the host
 * activity's layout, and composing is allowed by user type or by a stored privilege list.
 */
package com.peltavio.messages;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.chatScreen.ComposeNewMessage;
import com.peltavio.login.models.core.UserPrivileges;
import com.peltavio.messages.activities.PriorityMessageActivity;
import com.peltavio.messages.models.FetchInboxRequest;
import com.peltavio.messages.models.request.FetchPriorityMessagesInput;
import com.peltavio.messages.models.response.FetchPriorityMessagesOutput;
import com.peltavio.retrofit.PeltavioRestClient;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.SP;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Inbox tab: loads the inbox list, filters it locally as the search text changes, and opens
 * compose, sent items and message details. allInboxList holds the full fetched list;
 * inboxList is what the list view shows.
 */
public class InboxFragment extends Fragment {

    private EditText etSearchInbox;
    private ListView listviewInbox;
    /**
     * The list the adapter is showing: a new filtered list after a search, the same object as
     * allInboxList after a reset, and the list that item clicks index into.
     */
    private List<InboxResponse.Response> inboxList;
    private InboxListAdapter inboxListAdapter;
    private TextView tvSearchNotFound;
    /**
     * Full list from the last successful inbox response, held as its own copy so that filtering
     * never shrinks it; null until that response arrives.
     */
    private List<InboxResponse.Response> allInboxList;
    private LinearLayout linearLayoutSentItems, linearLayoutComposeMessage;

    private List<UserPrivileges> userPrivileges;

    private InboxListModel inboxListModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_inbox, container, false);

        etSearchInbox = view.findViewById(R.id.etSearchInbox);
        listviewInbox = view.findViewById(R.id.listviewInbox);
        tvSearchNotFound = view.findViewById(R.id.tvSearchNotFound);
        // These two views are looked up in the host activity rather than in this fragment's
        // layout, so the activity layout must already contain both ids when onCreateView runs.
        linearLayoutSentItems=getActivity().findViewById(R.id.linearLayoutSentItems);
        linearLayoutComposeMessage=getActivity().findViewById(R.id.linearLayoutComposeMessage);

        listviewInbox.setNestedScrollingEnabled(true);

        // Setup Inbox Data
        setupInboxListData();
        // Each time the view is created this fires a request, and any OK response opens
        // PriorityMessageActivity on top of the inbox while this fragment is still added.
        fetchPriorityMessages();
        userPrivileges = new ArrayList<>();
        // Parsed from the JSON stored under userPrivileges, replacing the empty list made just
        // above; canComposeMessage treats a null result as no privilege.
        userPrivileges = new Gson().fromJson(AppUtils.sharedpreferences.getString("userPrivileges",""), new TypeToken<List<UserPrivileges>>() {}.getType());


        // Listener on search inbox edit text box to search in listview
        etSearchInbox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence chars, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence chars, int i, int i1, int i2) {
                // Fires on every change, so each keystroke filters again from allInboxList, and
                // clearing the field restores the full list.
                showSearchResult(chars);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }

        });

        listviewInbox.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // position indexes inboxList, the list currently shown, so a tap after filtering
                // opens the filtered entry rather than the one at that position in the full list.
                Intent inboxDetails = new Intent(getActivity(), InboxDetails.class);
                Bundle b = new Bundle();
                b.putSerializable("messageDetails", inboxList.get(position));
                inboxDetails.putExtras(b);
                getActivity().startActivity(inboxDetails);
            }
        });
        linearLayoutComposeMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // User type 3 may always compose; anyone else needs the add flag on the composing
                // privilege, and without it a toast shows the no-privilege text.
                if (SP.USER_TYPE_ID() == 3 || canComposeMessage()) {
                    Intent i=new Intent(getActivity(), ComposeNewMessage.class);
                    getActivity().startActivity(i);
                }else {
                    Toast.makeText(getActivity(), App.getContext().getResources().getString(R.string.no_privilege), Toast.LENGTH_SHORT).show();
                }
            }
        });
        linearLayoutSentItems.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), SentMessageActivity.class));
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A second inbox request goes out here after the one sent from onCreateView, and whichever
        // response arrives last sets the lists.
        setupInboxListData();
    }

    private void fetchPriorityMessages() {
        // The request input is sent with no fields set, and a failed call is ignored, leaving the
        // inbox untouched.
        FetchPriorityMessagesInput fetchPriorityMessagesInput = new FetchPriorityMessagesInput();
        Call<FetchPriorityMessagesOutput> fetchPriorityMessagesOutputCall = PeltavioRestClient.getInstance().getApiService().fetchPriorityMessages(fetchPriorityMessagesInput);
        fetchPriorityMessagesOutputCall.enqueue(new Callback<FetchPriorityMessagesOutput>() {
            @Override
            public void onResponse(Call<FetchPriorityMessagesOutput> call, Response<FetchPriorityMessagesOutput> response) {
                if (response.isSuccessful() && response.body() != null){
                    if (response.body().isOk() && isAdded()){
                        Intent intent = new Intent(getContext(), PriorityMessageActivity.class);
                        // The whole response object goes into the priorityMessages extra of the
                        // intent.
                        intent.putExtra("priorityMessages", response.body().getResponseObject());
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onFailure(Call<FetchPriorityMessagesOutput> call, Throwable t) {

            }
        });
    }

    /**
     * Function to search data from listview
     *
     * @param text search text
     */
    private void
    showSearchResult(final CharSequence text) {
        // Matching is a case-insensitive substring test on sender name or subject; for example,
        // typing MAR keeps an entry whose subject is Exam marks. A null or empty query goes to
        // resetSearch instead.
        if (text != null && !text.toString().equals("")) {
            inboxList = new ArrayList<>();
            // Before the first inbox response allInboxList is null, so any query gives an empty
            // result and shows the not-found text.
            if (allInboxList != null) {
                for (InboxResponse.Response m : allInboxList) {
                    if (m.getUser().getName().toLowerCase().contains(text.toString().toLowerCase())
                            || m.getMessage().getSubject().toLowerCase().contains(text.toString().toLowerCase())) {
                        inboxList.add(m);
                    }
                }
            }
            // An empty result hides the list and shows tvSearchNotFound without calling the
            // adapter, so the adapter keeps its previous items behind the hidden list.
            if (inboxList.size() == 0) {
                listviewInbox.setVisibility(View.GONE);
                tvSearchNotFound.setVisibility(View.VISIBLE);
            } else {
                listviewInbox.setVisibility(View.VISIBLE);
                tvSearchNotFound.setVisibility(View.GONE);
                inboxListAdapter.updateList(inboxList);
            }
        } else {
            resetSearch();
        }
    }

    /**
     * Function to Reset search List View
     */
    private void resetSearch() {
        // This shares the full list object rather than copying it, so the shown list and
        // allInboxList become the same list.
        inboxList = allInboxList;
        // The adapter may not exist yet if no inbox response has arrived; in that case it is
        // created here and attached to the list view.
        if (inboxListAdapter == null) {
            inboxListAdapter = new InboxListAdapter(inboxList, getActivity());
            listviewInbox.setAdapter(inboxListAdapter);
        } else {
            inboxListAdapter.updateList(inboxList);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Setup Inbox list
     */
    private void setupInboxListData() {

        // Each id falls back to an empty string when it is missing from shared preferences.
        PeltavioRestClient.getInstance().getApiService()
                .fetchInboxList(new FetchInboxRequest(
                        AppUtils.sharedpreferences.getString("userId", ""),
                        AppUtils.sharedpreferences.getString("schoolId", ""),
                        AppUtils.sharedpreferences.getString("academicYearId", "")
                )).enqueue(new Callback<InboxResponse>() {
            @Override
            public void onResponse(Call<InboxResponse> call, Response<InboxResponse> response) {

                if (response.isSuccessful() && response.body() != null) {

                    // A null response object becomes an empty list, and allInboxList receives a
                    // separate copy, so later filtering, which replaces inboxList, never alters
                    // the full list.
                    inboxList = response.body().getResponseObject();

                    allInboxList = new ArrayList<>();
                    if (inboxList == null) {
                        inboxList = new ArrayList<>();
                    }
                    allInboxList.addAll(inboxList);
                    // The first successful response creates and attaches the adapter; later
                    // responses only pass the new list to it.
                    if (inboxListAdapter == null) {
                        inboxListAdapter = new InboxListAdapter(inboxList, getActivity());
                        listviewInbox.setAdapter(inboxListAdapter);
                    } else {
                        inboxListAdapter.updateList(inboxList);
                    }

                } else if (getActivity() != null) {
                    getActivity().isFinishing();
                }
            }

            // Neither an unsuccessful response nor a failure touches the lists or the adapter, so
            // the previous contents stay on screen.
            @Override
            public void onFailure(Call<InboxResponse> call, Throwable t) {
                getActivity();
            }
        });
    }


    /*
    hide keyboard when swiped to other fragment
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getActivity() != null) {
            AppUtils.isNetworkAvailable(getActivity());
        }
        if (!isVisibleToUser) {
            AppUtils.hideKeyBoard(getActivity(), getView());
        }
    }

    /**
     * The first privilege entry with feature id 18 decides, and it grants composing only when its
     * add flag equals Y, ignoring case; if no such entry exists or the list is null, composing is
     * refused.
     */
    private boolean canComposeMessage() {
        if (userPrivileges == null) {
            return false;
        }
        for (UserPrivileges privileges : userPrivileges) {
            // feature 18 is message composing
            if (privileges.getFeatures().getFeatureId() == 18) {
                return privileges.getFeatures().isAdd().equalsIgnoreCase("Y");
            }
        }
        return false;
    }

}
