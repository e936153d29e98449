/*
 * Fragment that shows the choices for one feed filter category: either a searchable list of
 * options or a pair of from/to date fields. When its view is created, it builds a default list of
 * content types, some of them added only when shared preference flags are set. It also reads saved
 * filter values from preferences. The hosting activity later calls onCategoryClick to swap in
 * another list, or passes null to show the date fields, and calls appendDiaryOptions to add more
 * items. Option taps and picked dates go to the FeedOptionClickListener, which must be non-null
 * before a date is picked.
 */
package com.peltavio.feedHome.filter;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.RecyclerviewDividerItemDecoration;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class FilterCategoryOptionsFragment extends Fragment implements FeedFilterActivity.CategoryListener {
    private RecyclerView rvOptionList;
    private LinearLayout llDateFilterContainer;
    /**
     * Replaced by a fresh list on each category switch, so the adapter never shares the caller's
     * list object.
     */
    private List<Option> optionList;
    private CategoryOptionsAdapter categoryOptionsAdapter;
    private FeedOptionClickListener optionListener;
    /**
     * Holds the last picked dates as day/month/year strings without zero padding; each stays null
     * until its picker is used.
     */
    private String fromDate;
    private TextView tvFromDate;
    private TextView tvToDate;
    private String toDate;
    private SearchView searchView;
    /**
     * Filled from the JSON saved under the "filterValues" preference key; starts as an empty list
     * when nothing is saved.
     */
    private List<HashMap<String, List<Option>>> recentFilterList;
    /**
     * Read only in onViewCreated; later visibility changes come from the showSearch argument of
     * onCategoryClick.
     */
    private boolean showSearchOption = true;
    /**
     * Recomputed on every category switch; while false, the scroll listener never asks the
     * activity for more items.
     */
    private boolean isDiaryCategory = false;

    /**
     * The framework recreates fragments through this no-argument constructor, so the listener must
     * then be supplied through setOptionListener.
     */
    public FilterCategoryOptionsFragment(){

    }

    public FilterCategoryOptionsFragment(FeedOptionClickListener optionListener){
        this.optionListener = optionListener;
    }

    public void setOptionListener(FeedOptionClickListener optionListener){
        this.optionListener = optionListener;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.category_option_fragment_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before initActions, because the listeners are attached to those
        // fields.
        initViews(view);
        initActions(view);
        searchView.setVisibility(showSearchOption ? View.VISIBLE : View.GONE);

        RecyclerView.LayoutManager rvLayoutManager = new LinearLayoutManager(App.getContext());
        rvOptionList.setLayoutManager(rvLayoutManager);
        rvOptionList.setItemAnimator(new DefaultItemAnimator());
        rvOptionList.addItemDecoration(new RecyclerviewDividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL, 10));

        // Only fills recentFilterList; the default option list built below does not depend on it.
        getFilterValues();
        optionList = new ArrayList<>();

        optionList.add(new Option("Post", false));
        optionList.add(new Option("File", false));
        optionList.add(new Option("Announcement", false));
        optionList.add(new Option("Photo", false));
        optionList.add(new Option("Video", false));
        optionList.add(new Option("Poll", false));
        optionList.add(new Option("Quiz", false));

        // Insertion order is display order, so Job appears between Quiz and Event only when the
        // placement module flag is true.
        if(AppUtils.sharedpreferences.getBoolean("hasPlacementModule", false) == true)
            optionList.add(new Option("Job", false));

        optionList.add(new Option("Event", false));

        if (AppUtils.sharedpreferences.getBoolean("hasAssignmentModule", false))
            optionList.add(new Option("Assessment", false));

        optionList.add(new Option("Link", false));
        optionList.add(new Option("Favourite", false));

        categoryOptionsAdapter = new CategoryOptionsAdapter(getActivity(), optionList, optionListener);
        rvOptionList.setAdapter(categoryOptionsAdapter);

        rvOptionList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Request more diary options when scrolled near the end of the list
                if (isDiaryCategory && categoryOptionsAdapter != null && dy > 0) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) rvOptionList.getLayoutManager();
                    if (layoutManager != null) {
                        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                        int totalItemCount = categoryOptionsAdapter.getItemCount();
                        
                        // With 20 items, position 18 gives 18 >= 18 and fires the request. This
                        // fires again on every further downward scroll event near the end, not
                        // only once.
                        if (totalItemCount > 0 && lastVisibleItemPosition >= totalItemCount - 2) {
                            if (getActivity() instanceof FeedFilterActivity) {
                                ((FeedFilterActivity) getActivity()).onDiaryScrolledToEnd();
                            }
                        }
                    }
                }
            }
        });
    }

    private void initActions(View view) {
        tvFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePicker("From");
            }
        });

        tvToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePicker("To");
            }
        });

        searchView.setOnQueryTextListener(new androidx.appcompat.widget.SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit handling to the SearchView; filtering already
                // happens as the text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // filter your list from your input
                if (categoryOptionsAdapter != null) {
                    categoryOptionsAdapter.filter(s);
                }
                return false;
            }
        });

    }

    private void initViews(View view) {
        rvOptionList = view.findViewById(R.id.rvOptionList);
        llDateFilterContainer = view.findViewById(R.id.llDateFilterContainer);
        tvFromDate = view.findViewById(R.id.tvFromDate);
        tvToDate = view.findViewById(R.id.tvToDate);
        searchView = view.findViewById(R.id.searchView);
    }

    /**
     * Opens on today's date. The month from Calendar and the picker is zero-based, so +1 turns
     * month index 2, day 5, year y into "5/3/y".
     */
    private void datePicker(String fromOrTo) {

        Calendar calendarNow = Calendar.getInstance();
        int year = calendarNow.get(Calendar.YEAR);
        int month = calendarNow.get(Calendar.MONTH);
        int day = calendarNow.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        if(fromOrTo.equalsIgnoreCase("From")) {
                            fromDate = "" + day + "/" + (month + 1) + "/" + year;
                            tvFromDate.setText(fromDate);
                        }else if(fromOrTo.equalsIgnoreCase("To")){
                            toDate = "" + day + "/" + (month + 1) + "/" + year;
                            tvToDate.setText(toDate);
                        }

                        // Both dates are always reported together, so the date not yet picked is
                        // passed as null.
                        optionListener.dateSelected(fromDate, toDate);

                    }
                }, year, month, day);

        // Adding zero days leaves the calendar unchanged, so the maximum is the current moment and
        // future days cannot be chosen.
        calendarNow.add(Calendar.DAY_OF_YEAR,0);
        datePickerDialog.getDatePicker().setMaxDate(calendarNow.getTimeInMillis());
        datePickerDialog.show();



    }

    @Override
    public void onCategoryClick(List<Option> list, boolean showSearch) {
        // Set before the new adapter is attached, so the scroll listener uses the flag that
        // matches the list now shown.
        isDiaryCategory = getActivity() instanceof FeedFilterActivity && ((FeedFilterActivity) getActivity()).isDiaryDisplayed();
        searchView.setVisibility(showSearch ? View.VISIBLE : View.GONE);
        // Resets the query without submitting it, so no old search text is carried into the new
        // category.
        searchView.setQuery("", false);
        searchView.clearFocus();
        // Both areas are hidden first, then exactly one of them is made visible below.
        rvOptionList.setVisibility(View.GONE);
        llDateFilterContainer.setVisibility(View.GONE);

        if (list != null){
            optionList = new ArrayList<>();
            optionList.addAll(list);
            // A new adapter resets the scroll position and any active filter for the new list.
            categoryOptionsAdapter = new CategoryOptionsAdapter(getActivity(), optionList, optionListener);
            rvOptionList.setAdapter(categoryOptionsAdapter);

            rvOptionList.setVisibility(View.VISIBLE);
        }else{
            // A null list means a date-range category, so only the from/to fields are shown.
            llDateFilterContainer.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void appendDiaryOptions(List<Option> options) {
        // Ignored before any adapter exists, and also when the page is null or empty, so an empty
        // result causes no change.
        if (categoryOptionsAdapter != null && options != null && !options.isEmpty()) {
            categoryOptionsAdapter.appendItems(options);
        }
    }

    private void getFilterValues() {
        recentFilterList = new ArrayList<>();
        Gson gson = new Gson();
        String Json = AppUtils.sharedpreferences.getString("filterValues", "");
        // An empty string means nothing was saved, so the list set above stays empty.
        if (!Json.equalsIgnoreCase("")) {
            Type type = new TypeToken<List<HashMap<String, List<Option>>>>() {
            }.getType();
            recentFilterList = gson.fromJson(Json, type);
        }
    }
}
