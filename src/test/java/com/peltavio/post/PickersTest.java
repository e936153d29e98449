/*
 * Tests the diary picker and the tag picker; each writes the user's choice into static lists or
 * maps on AppUtils when Done is tapped. The diary picker has a flat list, shown once its switch is
 * off, and a class view of expandable groups. The tests wait for server data with TestServer.await
 * and lay lists out so view holders exist. They search by typing into the search view's first
 * child, then idling the looper so the filter can run. openClassView resets the static selections,
 * because they outlive a single screen.
 */
package com.peltavio.post;

import android.database.DataSetObserver;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltavio.R;
import com.peltavio.TestServer;
import com.peltavio.diaryTags.DiaryTagShowActivity;
import com.peltavio.diaryTags.model.request.DiaryTagRequest;
import com.peltavio.retrofit.PeltavioRestClient;
import com.peltavio.selectDiaries.SelectDiariesNewActivity;
import com.peltavio.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PickersTest {

    private static void idle() {
        // Runs the queued main-looper tasks, such as filtering posted after a text change.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView loadedList(android.app.Activity screen) throws Exception {
        RecyclerView list = screen.findViewById(R.id.rvDiaryList);
        // Waits for at least one item, then lays the list out so findViewHolderForAdapterPosition
        // and getChildAt return bound rows.
        assertTrue(TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0));
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list;
    }

    @Test
    public void diaryPickerReturnsTheTappedDiary() throws Exception {
        PostTestSupport.session(102, 4);
        SelectDiariesNewActivity picker = Robolectric.buildActivity(SelectDiariesNewActivity.class).setup().get();
        ((Switch) picker.findViewById(R.id.simpleSwitch)).setChecked(false);
        RecyclerView list = loadedList(picker);
        // Position 1 holds the Sports club diary with id 3, as the assertions below show.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("Done", ((TextView) picker.findViewById(R.id.tvDone)).getText().toString());
        picker.findViewById(R.id.tvDone).performClick();

        assertTrue(picker.isFinishing());
        // Done finishes the screen and leaves the choice in the static AppUtils lists.
        assertEquals(Collections.singletonList("3"), AppUtils.selectedDiariesList);
        assertEquals(Collections.singletonList("Sports club"), AppUtils.selectedDiariesListNames);
    }

    /** Signs the teacher in and opens the diary picker, whose class view lists two groups. */
    private static SelectDiariesNewActivity openClassView() throws Exception {
        // Sign-in's diary list says which diaries are class diaries.
        com.peltavio.diaries.DiaryTestData.logIn("teacher", "teacher123");
        // The selections are static and would otherwise carry over from an earlier picker.
        AppUtils.selectedDiariesList = new java.util.ArrayList<>();
        AppUtils.selectedDiariesListNames = new java.util.ArrayList<>();
        SelectDiariesNewActivity picker = Robolectric.buildActivity(SelectDiariesNewActivity.class).setup().get();
        ExpandableListView classes = picker.findViewById(R.id.elStudentParentList);
        // Two groups means the class view has been built from the diary list saved at sign-in.
        assertTrue(TestServer.await(() -> classes.getExpandableListAdapter() != null && classes.getExpandableListAdapter().getGroupCount() == 2));
        return picker;
    }

    private static void search(android.app.Activity screen, String query) {
        ((EditText) ((ViewGroup) screen.findViewById(R.id.search_view)).getChildAt(0)).setText(query);
        idle();
    }

    @Test
    public void classViewSelectsAllAndSearchFiltersTheFlatList() throws Exception {
        SelectDiariesNewActivity picker = openClassView();
        ExpandableListView classes = picker.findViewById(R.id.elStudentParentList);
        com.peltavio.selectDiaries.models.ClassViewData classOne = (com.peltavio.selectDiaries.models.ClassViewData) classes.getExpandableListAdapter().getGroup(0);
        assertEquals("Class 1 A", classOne.getClasSectionName());
        assertEquals("Class 1 A", classOne.getDiaryViewData().get(0).getDiaryName());
        assertEquals(1, classOne.getDiaryViewData().size());
        picker.findViewById(R.id.cbSelecteAll).performClick();
        // Select-all is applied by the first redraw alone; a later one asks for no further redraw.
        ExpandableListAdapter adapter = classes.getExpandableListAdapter();
        // The first redraw applies the pending select-all. The observer is registered only after
        // it, so it counts just the changes caused by the second redraw.
        adapter.getGroupView(0, false, null, classes);
        int[] changes = {0};
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        adapter.getGroupView(0, false, null, classes);
        assertEquals(0, changes[0]);
        picker.findViewById(R.id.tvDone).performClick();
        // Select-all picks every diary, returned in the order 1, 3, 2.
        assertEquals(Arrays.asList("1", "3", "2"), AppUtils.selectedDiariesList);

        picker = Robolectric.buildActivity(SelectDiariesNewActivity.class).setup().get();
        ((Switch) picker.findViewById(R.id.simpleSwitch)).setChecked(false);
        RecyclerView list = loadedList(picker);
        // In the flat list the query sta leaves one diary.
        search(picker, "sta");
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void classWhoseDiariesAreTickedWhileSearchingIsTickedOnceTheSearchIsCleared() throws Exception {
        SelectDiariesNewActivity picker = openClassView();
        ExpandableListView classes = picker.findViewById(R.id.elStudentParentList);
        for (String diary : Arrays.asList("staff", "sports")) {
            search(picker, diary);
            // Under each query the matching diary is taken as the first child of the first group
            // and ticked while the filter is on.
            classes.getExpandableListAdapter().getChildView(0, 0, false, null, classes).findViewById(R.id.checkboxStudentSelected).performClick();
        }
        search(picker, "");
        // With the search cleared that class is group 1, and its group checkbox shows as selected
        // because its diaries were ticked during the searches.
        assertTrue(classes.getExpandableListAdapter().getGroupView(1, false, null, classes).findViewById(R.id.checkboxStudentGroupSelected).isSelected());
    }

    @Test
    public void tagPickerReturnsTheChosenTags() throws Exception {
        PostTestSupport.session(101, 3);
        AppUtils.databaseHandler.addDiaryTag(PeltavioRestClient.getInstance().getApiService()
                .fetchFeedTags(new DiaryTagRequest("1")).execute().body().getFeedTagsResponse().getFeedTags(), 1);
        DiaryTagShowActivity picker = Robolectric.buildActivity(DiaryTagShowActivity.class).setup().get();
        RecyclerView list = loadedList(picker);
        assertEquals(2, list.getAdapter().getItemCount());
        // The first tag is chosen by a long click and the second by a plain click; both are
        // expected among the chosen tags.
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        picker.findViewById(R.id.tvDone).performClick();

        // selectedTagListNames maps each tag id to its name.
        assertEquals(2, AppUtils.selectedTagListNames.size());
        assertEquals("Notice", AppUtils.selectedTagListNames.get("1"));
        assertEquals("Events", AppUtils.selectedTagListNames.get("2"));
    }
}
