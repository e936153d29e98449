/*
 * Builds a multi-question quiz post: a ViewPager holds one child page per question, and each page
 * collects a question text and a growable list of options with correct flags. The host keeps the
 * pager, its adapter and a page total in static fields, so the pages can delete themselves and
 * update the counter. Tapping the post menu item gathers every registered page's entries and
 * validates them. If diaries are selected, it then builds a FeedPost of type quiz and sends it as
 * JSON plus multipart parts through the REST client. The selected diaries come from AppUtils
 * shared lists and are redrawn on resume, and on success the host activity is replaced by
 * MainActivity.
 */
package com.peltavio.feedPost.quizFragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.picasso.Picasso;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.activities.MainActivity;
import com.peltavio.feedPost.models.core.FeedFile;
import com.peltavio.feedPost.models.core.FeedPhoto;
import com.peltavio.feedPost.models.core.FeedPoll;
import com.peltavio.feedPost.models.core.FeedPost;
import com.peltavio.feedPost.models.core.FeedQuiz;
import com.peltavio.feedPost.models.core.QuizOption;
import com.peltavio.feedPost.models.response.FeedPostResponse;
import com.peltavio.feedPost.pollFragment.Poll;
import com.peltavio.retrofit.PeltavioRestClient;
import com.peltavio.selectDiaries.SelectDiariesNewActivity;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.ArrayFragmentStatePagerAdapter;
import com.peltavio.utils.DialogHandler;
import com.peltavio.utils.NonScrollListView;
import com.peltavio.utils.VideoCompressor.MediaController;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewQuizFragment extends Fragment {
    /**
     * Static so that the static nested MyFragment pages can reach the pager and adapter from their
     * delete button; each run of this fragment's onCreateView overwrites them.
     */
    private static ViewPager pager;
    private static MyStatePagerAdapter adapter;
    /**
     * Page total shown after the slash in txtPageCounter. It is kept by hand in step with the
     * adapter: it starts at 1 in onCreateView, goes up by one on add and down by one on delete.
     */
    private static int totalPagesInViewPager;
    private Activity activity;
    private Dialog pdProgress;
    private TextView txtFeedPostUsername, txtFirstDiary, txtSecondDiary, txtThirdDiary, txtQuestionNumber, txtPageCounter;
    private CircleImageView imgInboxProfilePic;

    private CheckBox checkboxSmsEnabled, checkboxDisabledCommentsEnabled;
    /**
     * Snapshot of every page's question and options. It is rebuilt from the registered pages on
     * each post tap and read by buildRequestJSON.
     */
    private List<IndividualQuizOption> finalListOfQuestionsAndOptions;

    private class MyStatePagerAdapter extends ArrayFragmentStatePagerAdapter<Poll> {

        /**
         * Maps page index to the page fragment the adapter created for it. getFragment adds
         * entries, destroyItem drops them and remove shifts them, so an index with no live page
         * returns null.
         */
        SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();

        public MyStatePagerAdapter(FragmentManager fm, ArrayList<Poll> data) {
            super(fm, data);
        }

        @Override
        public Fragment getFragment(Poll item, int index) {
            Fragment fragment = MyFragment.newInstance(item);
            registeredFragments.put(index, fragment);
            return fragment;
        }

        public Fragment getRegisteredFragment(int position) {
            return registeredFragments.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Drops the entry when the pager tears a page down, so later lookups of that index get
            // null until the page is built again through getFragment.
            registeredFragments.remove(position);
            super.destroyItem(container, position, object);
        }

        /** The pages after the removed one move one place back, and so do their entries. */
        @Override
        public void remove(int position) {
            super.remove(position);
            // Worked example: pages 0, 1 and 2 with remove(1) leave getCount() at 2. The loop
            // copies entry 2 into key 1, then key 2 is dropped, leaving keys 0 and 1.
            for (int i = position; i < getCount(); i++) {
                registeredFragments.put(i, registeredFragments.get(i + 1));
            }
            registeredFragments.remove(getCount());
        }
    }

    public static class PollItemCreator implements ItemCreator<Poll> {
        private int dataIndex = 1; // 1..N

        @Override
        public Poll createItem() {
            // Post-increment hands out 1, 2, 3 and so on from this one creator, so numbers are not
            // reused after a page is deleted; a page added after deleting page 2 of 3 still gets
            // 4.
            return new Poll(dataIndex++);
        }

    }

    public interface ItemCreator<Item> {
        Item createItem();
    }

    /**
     * One question page: it holds a question text box and a list of QuizOption rows shown through
     * QuizOptionsListAdapter, and it reports both back to the host through getPollDataEntered and
     * allOptionsFilled.
     */
    public static class MyFragment extends Fragment {

        private EditText editQuizQuestion;
        private Button btnAddMoreOptions, btnDeleteOptions;
        private int optionsCount = 0;
        private LinearLayout linearOptionsLayout;
        private NonScrollListView listviewOptions;
        private QuizOptionsListAdapter optionsListAdapter;
        /**
         * Updated on every edit and trimmed, so it stays empty until the user types; read when the
         * host collects pages.
         */
        private String questionEntered = "";
        private List<QuizOption> listOfOptions;

        /**
         * Pages are built through this factory with the Poll in the arguments bundle, so the page
         * can rebuild its label when the framework recreates it.
         */
        static MyFragment newInstance(Poll data) {
            Bundle args = new Bundle();
            args.putParcelable("data", data);
            MyFragment fragment = new MyFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            View rowView = inflater.inflate(R.layout.quiz_question_row, container, false);
            // The Poll parcel set in newInstance; its name forms the "Question N :" label below.
            Poll poll = getArguments().getParcelable("data");

            TextView txtQuestionNumber = (TextView) rowView.findViewById(R.id.txtQuestionNumber);
            txtQuestionNumber.setText(App.getContext().getResources().getString(R.string.question) +" "+ poll.getName() + " :");
            editQuizQuestion = (EditText) rowView.findViewById(R.id.editQuizQuestion);
            editQuizQuestion.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            btnAddMoreOptions = (Button) rowView.findViewById(R.id.btnAddMoreOptions);
            btnDeleteOptions = (Button) rowView.findViewById(R.id.btnDeleteOptions);
            linearOptionsLayout = (LinearLayout) rowView.findViewById(R.id.linearOptionsLayout);
            listviewOptions = (NonScrollListView) rowView.findViewById(R.id.listviewOptions);
            listOfOptions = new ArrayList<>();

            // Each page starts with two blank, unmarked options, the minimum count the post check
            // accepts.
            for (int i = 0; i < 2; i++) {
                QuizOption option = new QuizOption();
                option.setCorrect(false);
                option.setOption("");
                listOfOptions.add(option);
            }

            optionsListAdapter = new QuizOptionsListAdapter(getActivity(), listOfOptions);
            listviewOptions.setAdapter(optionsListAdapter);

            editQuizQuestion.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    questionEntered = editable.toString().trim();
                }
            });

            btnAddMoreOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new blank option is appended only once every existing option has non-blank
                    // text, so the button cannot add a row while another is still empty.
                    if (allOptionsFilled()) {
                        QuizOption option = new QuizOption();
                        option.setCorrect(false);
                        option.setOption("");
                        // Marked to request focus, so the new row can take the cursor when
                        // notifyDataSetChanged below redraws the list.
                        option.setShouldRequestFocus(true);
                        listOfOptions.add(option);
                        optionsListAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(getActivity(), "Please fill other options first", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            btnDeleteOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes whichever page the pager is showing, which is this page when its own
                    // button is tapped. The counter text is updated only when the parent lookup
                    // finds the host.
                    NewQuizFragment host = (NewQuizFragment) getParentFragment();
                    adapter.remove(pager.getCurrentItem());
                    totalPagesInViewPager = totalPagesInViewPager - 1;
                    // Re-applies the current index after the removal, so the pager shows the page
                    // now at that position.
                    pager.setCurrentItem(pager.getCurrentItem());
                    if (host != null) {
                        // Example: deleting while on the second of three pages leaves a total of
                        // 2, and the label reads "2 / 2" if the pager stays at index 1.
                        host.txtPageCounter.setText((pager.getCurrentItem() + 1) + " / " + totalPagesInViewPager);
                    }
                    Log.e("adapterCount==", String.valueOf(adapter.getCount()));
                }
            });
            return rowView;
        }

        /**
         * Pairs the trimmed question text with this page's option list; the host validates the
         * result before posting.
         */
        public IndividualQuizOption getPollDataEntered() {
            return new IndividualQuizOption(questionEntered, listOfOptions);
        }

        /**
         * Returns false at the first option whose trimmed text is empty, and true otherwise,
         * including for an empty list. It sees typed text only when that text is stored into these
         * QuizOption objects.
         */
        public boolean allOptionsFilled() {
            boolean allOptionsFilled = true;
            for (QuizOption option : listOfOptions) {
                if (option.getOption().trim().equals("")) {
                    allOptionsFilled = false;
                    break;
                }
            }
            return allOptionsFilled;
        }
    }

    /**
     * Set when a post is handed off and cleared on a network error, a server response or a
     * failure, so repeated taps on post are ignored in between.
     */
    boolean isUploading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feed_post_quiz, container, false);
        // Keeps the keyboard closed when the screen opens. It uses the activity stored in
        // onAttach, which the lifecycle runs before onCreateView.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        pager = view.findViewById(R.id.view_pager);
        Button btnAddViews = (Button) view.findViewById(R.id.btnAddViews);
        Button btnDeleteOptions = (Button) view.findViewById(R.id.btnDeleteOptions);
        txtPageCounter = (TextView) view.findViewById(R.id.txtPageCounter);
        txtQuestionNumber = (TextView) view.findViewById(R.id.txtQuestionNumber);

        txtFirstDiary = (TextView) view.findViewById(R.id.txtFirstDiary);
        txtSecondDiary = (TextView) view.findViewById(R.id.txtSecondDiary);
        txtThirdDiary = (TextView) view.findViewById(R.id.txtThirdDiary);
        txtFeedPostUsername = (TextView) view.findViewById(R.id.txtFeedPostUsername);
        imgInboxProfilePic = (CircleImageView) view.findViewById(R.id.imgInboxProfilePic);
        imgInboxProfilePic.setImageResource(R.drawable.profile_placeholder);
        setHasOptionsMenu(true);
        // Draws the diary chips from the shared selection before the click listeners are set.
        showDiariesList();

        txtFirstDiary.setOnClickListener(v -> openSelectDiaries());
        txtSecondDiary.setOnClickListener(v -> openSelectDiaries());
        txtThirdDiary.setOnClickListener(v -> openSelectDiaries());

        // An empty stored photo URL skips Picasso and keeps the placeholder; otherwise Picasso
        // loads the URL and shows noimage until the image arrives.
        if (!AppUtils.sharedpreferences.getString("userProfilePhoto", "").equalsIgnoreCase("")) {
            Picasso.get().load(AppUtils.sharedpreferences.getString("userProfilePhoto", ""))
                    .placeholder(AppCompatResources.getDrawable(activity, R.drawable.noimage))
                    .into(imgInboxProfilePic);
        } else {
            imgInboxProfilePic.setImageResource(R.drawable.profile_placeholder);
        }

        txtFeedPostUsername.setText(AppUtils.sharedpreferences.getString("name", App.getContext().getResources().getString(R.string.not_available)));
        txtFeedPostUsername.setFocusable(true);

        checkboxSmsEnabled = (CheckBox) view.findViewById(R.id.checkboxSmsEnabled);
        checkboxDisabledCommentsEnabled = (CheckBox) view.findViewById(R.id.checkboxDisabledCommentsEnabled);

        finalListOfQuestionsAndOptions = new ArrayList<>();

        // Starts with a single page: the counter reads "1 / 1" and the first Poll gets number 1.
        totalPagesInViewPager = 1;
        txtPageCounter.setText("1 / " + totalPagesInViewPager);
        txtQuestionNumber.setText(App.getContext().getResources().getString(R.string.question) + " " + totalPagesInViewPager);
        ArrayList<Poll> polls = new ArrayList<Poll>();
        // One creator is kept for the whole screen and captured by the add button, so numbering
        // continues across adds.
        final ItemCreator<Poll> creator = new PollItemCreator();
        polls.add(creator.createItem());

        adapter = new MyStatePagerAdapter(getChildFragmentManager(), polls);
        pager.setAdapter(adapter);
        setAdapter(adapter);
        // A limit of 100 keeps up to that many pages on each side alive, so their fragments stay
        // in registeredFragments and keep their typed text. A page torn down through destroyItem
        // would drop out of the checks and the post.
        pager.setOffscreenPageLimit(100);

        // The SMS box is never user-editable. Its checked state mirrors the hasSmsQuiz preference,
        // it is dimmed to 0.6 alpha when off, and its checked value becomes the post's smsEnabled
        // flag.
        if (AppUtils.sharedpreferences.getBoolean("hasSmsQuiz", false)) {
            checkboxSmsEnabled.setEnabled(false);
            checkboxSmsEnabled.setChecked(true);
            checkboxSmsEnabled.setAlpha(1.0f);
        } else {
            checkboxSmsEnabled.setEnabled(false);
            checkboxSmsEnabled.setChecked(false);
            checkboxSmsEnabled.setAlpha(0.6f);
        }

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Index i is zero-based, so selecting index 2 shows "3 / total" and "Question 3".
                txtPageCounter.setText((i + 1) + " / " + totalPagesInViewPager);
                txtQuestionNumber.setText(App.getContext().getResources().getString(R.string.question) + " " + (i + 1));
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        btnAddViews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A page is added only when every registered page has all its options filled; then
                // the total grows and the pager moves one page forward.
                if (allOptionsFilled()) {
                    adapter.add(creator.createItem());
                    totalPagesInViewPager = totalPagesInViewPager + 1;
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                } else {
                    Toast.makeText(activity, "Please fill all options first", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }

    /**
     * Walks indexes 0 to getCount()-1 through getRegisteredFragment and stops at the first page
     * that has a blank option.
     */
    private boolean allOptionsFilled() {
        boolean allOptionsFilled = true;
        Log.e("adapterCount===", String.valueOf(adapter.getCount()));
        try {
            for (int i = 0; i < adapter.getCount(); i++) {
                MyFragment myFragment = (MyFragment) adapter.getRegisteredFragment(i);
                if (!myFragment.allOptionsFilled()) {
                    allOptionsFilled = false;
                    break;
                }
            }
        } catch (Exception e) {
            allOptionsFilled = true;
        }
        return allOptionsFilled;
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        // Saved for toasts, intents, the progress dialog and the network check; most of this
        // fragment's calls go through this context.
        this.activity = activity;
    }

    /**
     * Writes the static adapter field that the pages' delete button uses.
     */
    private void setAdapter(MyStatePagerAdapter adapter) {
        NewQuizFragment.adapter = adapter;
    }

    /**
     * Builds the quiz request from finalListOfQuestionsAndOptions, which the post handler must
     * fill first. The photo, poll and file lists are sent empty, text fields such as title and
     * location are empty strings, and the type is "quiz".
     */
    private FeedPost buildRequestJSON(long uniqueId, String description) {
        FeedPost feedPost = new FeedPost();
        FeedFile feedFile;
        FeedPhoto feedPhoto;
        FeedPoll feedPoll;

        feedPost.setUniqueId(uniqueId);
        // academicYearId, schoolId and userId are stored as strings and must parse as integers;
        // Integer.parseInt throws NumberFormatException otherwise.
        feedPost.setAcademicYearId(Integer.parseInt(AppUtils.sharedpreferences.getString("academicYearId", "")));
        feedPost.setCommentsEnabled(!checkboxDisabledCommentsEnabled.isChecked());
        feedPost.setDescription(description);
        feedFile = new FeedFile();
        feedPost.setFeedFileList(new ArrayList<FeedFile>());
        feedPhoto = new FeedPhoto();
        ArrayList<FeedPhoto> feedPhotoList = new ArrayList<>();
        feedPoll = new FeedPoll();
        ArrayList<FeedPoll> feedPollList = new ArrayList<>();

        List<FeedQuiz> feedQuizList = new ArrayList<>();
        for (int i = 0; i < finalListOfQuestionsAndOptions.size(); i++) {
            FeedQuiz feedQuiz = new FeedQuiz();
            List<QuizOption> quizOptionList = new ArrayList<>();
            // Only the option text and correct flag are copied into new QuizOption objects, so
            // other page-side state, such as the focus flag, is not copied into the request.
            for (int j = 0; j < finalListOfQuestionsAndOptions.get(i).getOptionsAdded().size(); j++) {
                QuizOption quizOption = new QuizOption();
                quizOption.setOption(finalListOfQuestionsAndOptions.get(i).getOptionsAdded().get(j).getOption());
                quizOption.setCorrect(finalListOfQuestionsAndOptions.get(i).getOptionsAdded().get(j).isCorrect());
                quizOptionList.add(quizOption);
            }
            feedQuiz.setQuestion(finalListOfQuestionsAndOptions.get(i).getQuizName());
            feedQuiz.setQuizOptionList(quizOptionList);
            feedQuizList.add(feedQuiz);
        }

        feedPost.setFeedPhotoList(feedPhotoList);
        feedPost.setFeedPollList(feedPollList);
        feedPost.setFeedQuizList(feedQuizList);
        feedPost.setFromDate("");
        feedPost.setLocation("");
        feedPost.setSchoolId(Integer.parseInt(AppUtils.sharedpreferences.getString("schoolId", "")));
        // Diaries come from the shared AppUtils selection, the same list the post handler requires
        // to be non-empty.
        feedPost.setSelectedDiaries(AppUtils.selectedDiariesList);
        feedPost.setSharedLink("");
        feedPost.setSmsEnabled(checkboxSmsEnabled.isChecked());
        feedPost.setTitle("");
        feedPost.setToDate("");
        feedPost.setType("quiz");
        feedPost.setUserId(Integer.parseInt(AppUtils.sharedpreferences.getString("userId", "")));
        feedPost.setVideoId("");

        return feedPost;
    }

    /**
     * Shows up to three chips. With no selection there is a single Diaries_plus prompt, one or two
     * names fill that many chips, and more than two fill two names plus a count chip.
     */
    private void showDiariesList() {
        if (AppUtils.selectedDiariesListNames.size() == 0) {
            txtFirstDiary.setText(App.getContext().getResources().getString(R.string.Diaries_plus));
            txtFirstDiary.setVisibility(View.VISIBLE);
            txtSecondDiary.setVisibility(View.GONE);
            txtThirdDiary.setVisibility(View.GONE);
        } else if (AppUtils.selectedDiariesListNames.size() == 1) {
            txtFirstDiary.setText(AppUtils.selectedDiariesListNames.get(0));
            txtFirstDiary.setVisibility(View.VISIBLE);
            txtSecondDiary.setVisibility(View.GONE);
            txtThirdDiary.setVisibility(View.GONE);
        } else if (AppUtils.selectedDiariesListNames.size() == 2) {
            txtFirstDiary.setText(AppUtils.selectedDiariesListNames.get(0));
            txtSecondDiary.setText(AppUtils.selectedDiariesListNames.get(1));
            txtFirstDiary.setVisibility(View.VISIBLE);
            txtSecondDiary.setVisibility(View.VISIBLE);
            txtThirdDiary.setVisibility(View.GONE);
        } else if (AppUtils.selectedDiariesListNames.size() > 2) {
            txtFirstDiary.setText(AppUtils.selectedDiariesListNames.get(0));
            txtSecondDiary.setText(AppUtils.selectedDiariesListNames.get(1));
            // Example: five names give "+3" with other_diaries, while three names give "+1" with
            // the singular other_diary.
            if ((AppUtils.selectedDiariesListNames.size() - 2) == 1) {
                txtThirdDiary.setText("+" + (AppUtils.selectedDiariesListNames.size() - 2) + " " + App.getContext().getResources().getString(R.string.other_diary));
            } else {
                txtThirdDiary.setText("+" + (AppUtils.selectedDiariesListNames.size() - 2) + " " + App.getContext().getResources().getString(R.string.other_diaries));
            }
            txtFirstDiary.setVisibility(View.VISIBLE);
            txtSecondDiary.setVisibility(View.VISIBLE);
            txtThirdDiary.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the chips each time the screen comes back, picking up changes made to
        // AppUtils.selectedDiariesListNames while another screen was in front.
        showDiariesList();
    }

    private void openSelectDiaries() {
        Intent intent = new Intent(activity, SelectDiariesNewActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.post_button, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        final int id = item.getItemId();
        if (id == R.id.post_button) {
            // While a post is in flight, the tap is swallowed by returning true.
            if (isUploading) {
                return true;
            }
            // A fresh list on each tap, so a rejected attempt leaves no stale entries.
            finalListOfQuestionsAndOptions = new ArrayList<>();
            try {
                Log.e("adapter===", String.valueOf(adapter.getCount()));
                // Registered pages are read in order of their keys, which keep their order when a
                // page is deleted, so each live page is read once.
                for (int i = 0; i < adapter.registeredFragments.size(); i++) {
                    MyFragment myFragment = (MyFragment) adapter.registeredFragments.valueAt(i);
                    finalListOfQuestionsAndOptions.add(myFragment.getPollDataEntered());
                }
            } catch (Exception e) {
                // Any exception while collecting pages is reported as unfilled questions, and the
                // post stops.
                e.printStackTrace();
                Toast.makeText(activity, "Please make sure that you have entered all questions of the quiz", Toast.LENGTH_SHORT).show();
                return false;
            }

            // Ends up holding the question of the last page read; it becomes the post's
            // description.
            String quizName = "";
            // An empty page list starts allQuestionsFilled at false, so posting with no pages
            // fails the first check.
            boolean allQuestionsFilled = !finalListOfQuestionsAndOptions.isEmpty(), minimumTwoOptionsEntered = true, correctAnswerSelected = true;
            for (IndividualQuizOption option : finalListOfQuestionsAndOptions) {
                quizName = option.getQuizName();
                if (option.getQuizName().trim().equals("")) {
                    allQuestionsFilled = false;
                }
                // For each question it counts the non-blank options, and among those the ones
                // marked correct; a correct flag on a blank option does not count. Example: "A"
                // marked correct plus one blank gives entered 1 and selected 1, which fails the
                // two-option rule.
                int selectedOptionsCount = 0, enteredOptionsCount = 0;
                for (QuizOption quizOption : option.getOptionsAdded()) {
                    if (!quizOption.getOption().trim().equals("")) {
                        if (quizOption.isCorrect()) {
                            selectedOptionsCount++;
                        }
                        enteredOptionsCount++;
                    }
                }

                if (selectedOptionsCount == 0) {
                    correctAnswerSelected = false;
                }

                if (enteredOptionsCount < 2) {
                    minimumTwoOptionsEntered = false;
                }
            }

            // The checks run in this order, so a missing question is reported before too few
            // options, which is reported before a missing correct answer; the first failure ends
            // the handler.
            if (!allQuestionsFilled) {
                Toast.makeText(activity, "Please make sure that you have entered all questions of the quiz", Toast.LENGTH_SHORT).show();
                return false;
            }

            if (!minimumTwoOptionsEntered) {
                Toast.makeText(activity, "Please make sure that you have given at least two options for every question", Toast.LENGTH_SHORT).show();
                return false;
            }

            if (!correctAnswerSelected) {
                Toast.makeText(activity, "Please make sure that you have selected a correct answer for every question", Toast.LENGTH_SHORT).show();
                return false;
            }

            // This last check also rejects any blank option row, even when two other options are
            // filled.
            if(!allOptionsFilled()){
                Toast.makeText(activity, "Please make sure that all the options are filled", Toast.LENGTH_SHORT).show();
                return false;
            }

            // Without selected diaries nothing is sent, and isUploading stays false.
            if (!AppUtils.selectedDiariesList.isEmpty()) {
                // Set before the post is queued, so taps that arrive before the runnable runs are
                // already ignored.
                isUploading = true;
                final String finalQuizName = quizName;
                // The Handler is bound to the thread handling the menu tap, so building and
                // sending run there on a later pass of its message loop.
                new android.os.Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // The unique identifier for the feed post
                        Calendar calendar = Calendar.getInstance();
                        // Milliseconds since the epoch serve as the id; onFailure uses the same id
                        // to update the pending-feed record.
                        long uniqueId = calendar.getTimeInMillis();
                        FeedPost feedPost = buildRequestJSON(uniqueId, finalQuizName);

                        if (activity != null && AppUtils.isNetworkAvailable(activity)) {
                            sendPostDataToServer(feedPost);
                        } else {
                            // Clears the flag so the user can tap post again once the network
                            // returns.
                            isUploading = false;
                            AppUtils.showInternetError(activity);
                        }
                    }
                });
            } else {
                Toast.makeText(activity, App.getContext().getResources().getString(R.string.please_select_the_dairies_for_quiz), Toast.LENGTH_SHORT).show();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void showProgress() {
        if (pdProgress == null) {
            // Created on the first post and reused on later ones.
            pdProgress = DialogHandler.getInstance().createProgress(getContext(), getActivity());
        }
        pdProgress.show();
    }

    private void hideProgress() {
        // Does nothing when the dialog was never created or is already closed.
        if (pdProgress != null && pdProgress.isShowing()) {
            pdProgress.dismiss();
        }
    }

    private void sendPostDataToServer(final FeedPost feedPost) {
        showProgress();
        // disableHtmlEscaping keeps characters such as <, > and & in question text as written,
        // instead of turning them into Unicode escapes.
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String feedPostString = gson.toJson(feedPost);
        Log.e("feedPostString", feedPostString);

        List<MultipartBody.Part> parts = new ArrayList<>();
        if (feedPost.getAttachmentType().equalsIgnoreCase("photo")) {
            if (feedPost.getType().equalsIgnoreCase("assignment")) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    for (int i = 0; i < feedPost.getFeedPhotoList().size(); i++) {
                        parts.add(AppUtils.prepareFilePart("photo" + i, feedPost.getFeedPhotoList().get(i).getPath()));
                    }
                }
            } else {
                for (int i = 0; i < feedPost.getFeedPhotoList().size(); i++) {
                    parts.add(AppUtils.prepareFilePart("photo" + i, feedPost.getFeedPhotoList().get(i).getPath()));
                }
            }
        } else if (feedPost.getAttachmentType().equalsIgnoreCase("file")) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                for (int i = 0; i < feedPost.getFeedFileList().size(); i++) {
                    parts.add(AppUtils.prepareFilePart("file" + i, feedPost.getFeedFileList().get(i).getPath()));
                }
            } else if (!feedPost.getFeedFileList().isEmpty()) {
                if (feedPost.getFeedFileList().get(0).getPath().contains("com.peltavio/files/userfiles")) {
                    for (int i = 0; i < feedPost.getFeedFileList().size(); i++) {
                        parts.add(AppUtils.prepareFilePart("file" + i, feedPost.getFeedFileList().get(i).getPath()));
                    }
                }
                if (feedPost.getFeedFileList().get(0).getPath().contains("com.alcps.peltavio/files/userfiles")) {
                    for (int i = 0; i < feedPost.getFeedFileList().size(); i++) {
                        parts.add(AppUtils.prepareFilePart("file" + i, feedPost.getFeedFileList().get(i).getPath()));
                    }
                }
            }
        } else if (feedPost.getAttachmentType().equalsIgnoreCase("video")) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                if (MediaController.cachedFile != null && MediaController.cachedFile.getPath() != null &&
                        AppUtils.stringNotEmpty(MediaController.cachedFile.getPath())) {
                    parts.add(AppUtils.prepareFilePart("video", MediaController.cachedFile.getPath()));
                } else {
                    parts.add(AppUtils.prepareFilePart("video", feedPost.getVideoPath()));
                }
            } else {
                parts.add(AppUtils.prepareFilePart("video", feedPost.getVideoPath()));
            }
        }

        // The JSON string and the attachment parts go in one multipart call. enqueue runs it off
        // the main thread, and Retrofit on Android delivers the callbacks on the main thread.
        Call<FeedPostResponse> call = PeltavioRestClient.getInstance().getApiService().postData(feedPostString, parts);
        call.enqueue(new Callback<FeedPostResponse>() {
            @Override
            public void onResponse(Call<FeedPostResponse> call, Response<FeedPostResponse> response) {
                // Success needs an HTTP 2xx status, a body and the body's ok flag. Anything else
                // falls through with no message but still clears the flag and the progress below.
                if (response.isSuccessful() && response.body() != null && response.body().isOk()) {
                    Toast.makeText(App.getContext(), App.getContext().getResources().getString(R.string.success_posting), Toast.LENGTH_SHORT).show();
                    if (activity != null) {
                        Intent intent = new Intent(activity, MainActivity.class);
                        activity.startActivity(intent);
                        // Finishing the host activity after starting MainActivity takes the
                        // composer off the back stack.
                        NewQuizFragment.this.activity.finish();
                    }
                    Toast.makeText(App.getContext(), response.body().getMessage(), Toast.LENGTH_LONG).show();
                }
                // Runs for every response, successful or not, so the post button works again.
                isUploading = false;
                hideProgress();
            }

            @Override
            public void onFailure(Call<FeedPostResponse> call, Throwable t) {
                hideProgress();
                // The notification with id 101 appears only when the post carried files;
                // buildRequestJSON sets an empty file list.
                if (!feedPost.getFeedFileList().isEmpty()) {
                    AppUtils.showUploadProgressInNotificationBar(activity, 101, App.getContext().getResources().getString(R.string.error_uploading_attachments), 100, false, false);
                }
                isUploading = false;
                Toast.makeText(App.getContext(), App.getContext().getResources().getString(R.string.error_posting), Toast.LENGTH_SHORT).show();
                // Moves the local record with this post's uniqueId from status "uploading" to
                // "pending".
                AppUtils.databaseHandler.updatePendingFeedStatus("uploading", "pending", feedPost.getUniqueId());
            }
        });
    }

    private boolean checkIfQuestionExist(List<IndividualQuizOption> finalListOfQuestionsAndOptions) {
        if (finalListOfQuestionsAndOptions.size() > 0) {
            for (int i = 0; i < finalListOfQuestionsAndOptions.size(); i++) {
                if (finalListOfQuestionsAndOptions.get(i).getQuizName() == null || finalListOfQuestionsAndOptions.get(i).getQuizName().equalsIgnoreCase("")
                        || finalListOfQuestionsAndOptions.get(i).getOptionsAdded() == null) {
                    return false;
                } else {
                    int optionsCount = 0;
                    boolean isOneOptionSelected = false;
                    for (int j = 0; j < finalListOfQuestionsAndOptions.get(i).getOptionsAdded().size(); j++) {
                        if (finalListOfQuestionsAndOptions.get(i).getOptionsAdded().get(j).getOption() == null
                                || finalListOfQuestionsAndOptions.get(i).getOptionsAdded().get(j).getOption().equalsIgnoreCase("")) {
                        } else {
                            optionsCount++;
                        }
                        if (finalListOfQuestionsAndOptions.get(i).getOptionsAdded().get(j).isCorrect()) {
                            isOneOptionSelected = true;
                        }
                        if (finalListOfQuestionsAndOptions.get(i).getOptionsAdded().get(j).getOption().equals("")) {
                            finalListOfQuestionsAndOptions.get(i).getOptionsAdded().remove(j);
                            j--;
                        }
                    }
                    if (optionsCount < 2 || !isOneOptionSelected) {
                        if (optionsCount == 0) {
                            finalListOfQuestionsAndOptions.remove(i);
                            i--;
                            continue;
                        }
                        return false;
                    }
                }
            }
            return true;
        } else {
            return false;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties the shared AppUtils.optionsEntered list when this fragment is destroyed, so the
        // next screen starts from an empty list.
        AppUtils.optionsEntered.clear();
    }
}
