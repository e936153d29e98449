/*
 * Robolectric tests that drive the diary screens through their real views: creating a diary,
 * listing, renaming and deleting diaries, viewing and removing members, adding members in edit
 * mode, and choosing diaries to follow. The tests then check both the screens and the local
 * database in AppUtils.databaseHandler. Each test signs in with DiaryTestData.logIn and usually
 * opens home, whose sync fills the local users and members. Where one screen starts another, the
 * test takes the recorded Intent from the shadow and builds the next activity from it. Server
 * answers come back asynchronously, so results are polled with TestServer.await instead of being
 * read at once.
 */
package com.peltavio.diaries;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.peltavio.R;
import com.peltavio.TestServer;
import com.peltavio.createDiary.activity.CreateDiaryActivity;
import com.peltavio.createDiary.otherUsers.activity.OtherUserListActivity;
import com.peltavio.databaseHelper.models.GroupMember;
import com.peltavio.diaryMembers.activities.ViewMembersActivity;
import com.peltavio.manageDiaries.ManageDiaryActivity;
import com.peltavio.viewDiaries.ViewDiariesActivity;
import com.peltavio.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.peltavio.diaries.DiaryTestData.logIn;
import static com.peltavio.diaries.DiaryTestData.names;
import static com.peltavio.diaries.DiaryTestData.openHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test sets up its own state by signing in first, so the tests rely on no order among
 * themselves.
 */
@RunWith(RobolectricTestRunner.class)
public class DiariesTest {

    /**
     * Finds the visible row whose name text equals the given text exactly. Rows below the 4000 px
     * laid out here are never bound, so they cannot be found.
     */
    private static View row(RecyclerView list, String text) throws Exception {
        // Waits for the adapter to hold at least one item; an empty list fails here instead of
        // reaching the loop and failing with an unclear error.
        assertTrue(TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0));
        // A RecyclerView under Robolectric creates no child views until it is measured and laid
        // out, so without these two calls getChildCount stays 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // Diary rows keep their name in tvDiaryName, while member and picker rows keep it in
            // tvName; the row's own layout decides which id is read.
            TextView name = child.findViewById(child.findViewById(R.id.tvDiaryName) != null ? R.id.tvDiaryName : R.id.tvName);
            if (name.getText().toString().equals(text)) {
                return child;
            }
        }
        // No bound child matched, either because the text differs or because the row lay outside
        // the laid-out area.
        throw new AssertionError("No row " + text);
    }

    /**
     * Collects the user ids of a group's members from the local database, in the order the handler
     * returns them; a group with no members gives an empty list.
     */
    private static List<Integer> memberIds(int groupId) {
        List<Integer> ids = new ArrayList<>();
        for (GroupMember member : AppUtils.databaseHandler.getAllMemberByGroupId(groupId)) {
            ids.add(member.getUser_id());
        }
        return ids;
    }

    /** Opens the other-users picker from the create screen, ticks the user and comes back. */
    private static void pickOtherUser(ActivityController<CreateDiaryActivity> create, String name) throws Exception {
        // The click only records the picker's start. The test takes that Intent and builds the
        // picker from it, so the picker gets the same extras the create screen put in.
        create.get().findViewById(R.id.rlAddOthers).performClick();
        Intent pick = shadowOf(create.get()).getNextStartedActivity();
        OtherUserListActivity others = Robolectric.buildActivity(OtherUserListActivity.class, pick).setup().get();
        // Clicking the row toggles that user's selection in the picker.
        row(others.findViewById(R.id.rvOtherUserList), name).performClick();
        // The tick menu item confirms the choice, and the picker finishes, which the next line
        // asserts.
        shadowOf(others).clickMenuItem(R.id.actionTick);
        assertTrue(others.isFinishing());
        // No activity result is delivered between separately built activities, so the create
        // screen is paused and resumed to take up the picked users on resume. The count checks
        // made after this call depend on it.
        create.pause().resume();
    }

    /** Signs the admin in, goes through home and opens the diary list. */
    private static ViewDiariesActivity openDiaryList() throws Exception {
        // Home is opened before the list so that its sync has stored the users and diaries the
        // list shows.
        logIn("admin", "admin123");
        openHome();
        return Robolectric.buildActivity(ViewDiariesActivity.class).setup().get();
    }

    /** Signs the admin in and opens Class 1 A's members, whose switch icon opens the create screen in edit mode. */
    private static ActivityController<CreateDiaryActivity> editClassDiary() throws Exception {
        logIn("admin", "admin123");
        openHome();
        // ViewMembersActivity reads the group from the groupId and groupName extras; group 1 is
        // Class 1 A.
        ViewMembersActivity members = Robolectric.buildActivity(ViewMembersActivity.class,
                new Intent().putExtra("groupId", 1).putExtra("groupName", "Class 1 A")).setup().get();
        // The switch icon records the start of the create screen with this group's extras.
        // Building create from that Intent opens it in edit mode, which
        // membersAreAddedThroughTheCreateScreenInEditMode checks through TEACHER_IDS.
        members.findViewById(R.id.ivSwitch).performClick();
        // Returns the controller rather than the activity, so callers can pause and resume it in
        // pickOtherUser and pickInGroupedPicker.
        return Robolectric.buildActivity(CreateDiaryActivity.class, shadowOf(members).getNextStartedActivity()).setup();
    }

    /**
     * Presses the positive button of the most recently shown dialog; that dialog must be an
     * androidx AlertDialog, or the cast fails.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void staffCreateDiaryWithPickedMemberAndTheDiaryListOpens() throws Exception {
        logIn("admin", "admin123");
        openHome();
        // The controller is kept because pickOtherUser needs to pause and resume the screen.
        ActivityController<CreateDiaryActivity> controller = Robolectric.buildActivity(CreateDiaryActivity.class).setup();
        CreateDiaryActivity create = controller.get();
        ((EditText) create.findViewById(R.id.edittextCreateDiaryTitle)).setText("Chess club");
        ((EditText) create.findViewById(R.id.edittextCreateDiaryDescription)).setText("Fridays after school");
        pickOtherUser(controller, "Omar Office");
        // One picked user gives the count "1" on the others row.
        assertEquals("1", ((TextView) create.findViewById(R.id.txtNumberOfOthersAdded)).getText().toString());

        create.findViewById(R.id.btnCreateDiary).performClick();
        // peek leaves the recorded Intent in place, so the next line can still consume it and
        // check that the diary list was opened.
        assertTrue(TestServer.await(() -> shadowOf(create).peekNextStartedActivity() != null));
        assertEquals(ViewDiariesActivity.class.getName(), shadowOf(create).getNextStartedActivity().getComponent().getClassName());
        // The new diary must also be stored locally, under the list read with id 101.
        assertTrue(names(AppUtils.databaseHandler.getDiaryLists(101)).contains("Chess club"));
    }

    /** Opens a picker from the create screen, ticks the given boxes (pairs of child position and box) of its first group and comes back. */
    private static android.widget.ExpandableListAdapter pickInGroupedPicker(ActivityController<CreateDiaryActivity> create, int row, int... boxes) throws Exception {
        // boxes holds pairs of child position and view id in the picker's first group. For
        // example, (0, checkboxStudentSelected, 2, checkboxParentSelected) ticks the student box
        // of child 0 and the parent box of child 2. An odd count fails at boxes[i + 1], and an
        // empty one just confirms the picker.
        create.get().findViewById(row).performClick();
        Intent pick = shadowOf(create.get()).getNextStartedActivity();
        // The started class name decides the picker: a name ending in TeacherListActivity builds
        // the teacher list, and any other name builds the student and parent list.
        Class<? extends android.app.Activity> type = pick.getComponent().getClassName().endsWith("TeacherListActivity")
                ? com.peltavio.createDiary.teacherList.activity.TeacherListActivity.class
                : com.peltavio.createDiary.studentParentList.activity.StudentParentActivity.class;
        android.app.Activity picker = Robolectric.buildActivity(type, pick).setup().get();
        // Both picker screens show their list under the same elStudentParentList id.
        ExpandableListView list = picker.findViewById(R.id.elStudentParentList);
        assertTrue(TestServer.await(() -> list.getExpandableListAdapter() != null));
        for (int i = 0; i < boxes.length; i += 2) {
            // With convertView null the adapter inflates a fresh child view for group 0 and the
            // given child. That view is never attached to the list, and its box is clicked
            // directly.
            list.getExpandableListAdapter().getChildView(0, boxes[i], true, null, list).findViewById(boxes[i + 1]).performClick();
        }
        shadowOf(picker).clickMenuItem(R.id.actionTick);
        assertTrue(picker.isFinishing());
        create.pause().resume();
        // The adapter is returned after the picker finished, so callers can still inspect the
        // groups and children it held.
        return list.getExpandableListAdapter();
    }

    @Test
    public void studentParentAndTeacherPicksBecomeTheNewDiarysMembers() throws Exception {
        logIn("teacher", "teacher123");
        openHome();
        ActivityController<CreateDiaryActivity> controller = Robolectric.buildActivity(CreateDiaryActivity.class).setup();
        CreateDiaryActivity create = controller.get();
        ((EditText) create.findViewById(R.id.edittextCreateDiaryTitle)).setText("Maths circle");
        ((EditText) create.findViewById(R.id.edittextCreateDiaryDescription)).setText("Extra maths");
        // Class 1 A's students by name: Meena Das, Ravi Rao, Sara Student (parent Paul Parent).
        android.widget.ExpandableListAdapter classes = pickInGroupedPicker(controller, R.id.rlAddStudentsAndParents,
                0, R.id.checkboxStudentSelected, 2, R.id.checkboxStudentSelected, 2, R.id.checkboxParentSelected);
        // The teacher's picker offers exactly one class group.
        assertEquals(1, classes.getGroupCount());
        assertEquals("Class 1 A", ((com.peltavio.databaseHelper.models.ClassSectionName) classes.getGroup(0)).getClasSectionName());
        // A FrameLayout parent is passed so that the group view is inflated with layout
        // parameters.
        assertEquals("Class 1 A", ((TextView) classes.getGroupView(0, false, null, new android.widget.FrameLayout(create))
                .findViewById(R.id.txtCreateDiaryGroupTitle)).getText().toString());
        // Class 1 A has three students, as the existing comment above lists.
        assertEquals(3, classes.getChildrenCount(0));
        assertEquals("Paul Parent", ((com.peltavio.databaseHelper.models.ClassSectionName) classes.getGroup(0)).getStudentParentNameList().get(2).getParent_name());
        // The pairs ticked above are student 0, student 2 and parent 2, which is three picks and
        // gives the count "3".
        assertEquals("3", ((TextView) create.findViewById(R.id.txtNumberOfStudentsParentsAdded)).getText().toString());
        // Ticks only the first teacher, so the teacher count shows "1".
        pickInGroupedPicker(controller, R.id.rlAddTeachers, 0, R.id.cbTeacherSelected);
        assertEquals("1", ((TextView) create.findViewById(R.id.txtNumberOfTeachersAdded)).getText().toString());

        create.findViewById(R.id.btnCreateDiary).performClick();
        assertTrue(TestServer.await(() -> shadowOf(create).peekNextStartedActivity() != null));
        // groupId starts at 0 and takes the id of each group named Maths circle, so the last match
        // wins. If none matches, it stays 0 and the member check below fails.
        long groupId = 0;
        for (com.peltavio.databaseHelper.models.Group group : AppUtils.databaseHandler.getDiaryLists(102)) {
            groupId = group.getGroupName().equals("Maths circle") ? group.getGroupId() : groupId;
        }
        List<Integer> ids = memberIds((int) groupId);
        // Sorting makes the check independent of the order the database returns members in.
        java.util.Collections.sort(ids);
        // The new diary must hold exactly these four user ids after sorting.
        assertEquals(DiaryTestData.list(102, 103, 104, 107), ids);
    }

    @Test
    public void nameCheckRefusesANameTheSchoolAlreadyUses() throws Exception {
        logIn("admin", "admin123");
        openHome();
        ActivityController<CreateDiaryActivity> controller = Robolectric.buildActivity(CreateDiaryActivity.class).setup();
        CreateDiaryActivity create = controller.get();
        EditText title = create.findViewById(R.id.edittextCreateDiaryTitle);
        // The title differs only in letter case from the existing Staff diary, and the test
        // expects it to be refused anyway.
        title.setText("staff");
        ((EditText) create.findViewById(R.id.edittextCreateDiaryDescription)).setText("Another staff diary");
        pickOtherUser(controller, "Omar Office");

        create.findViewById(R.id.btnCreateDiary).performClick();
        // The name check answers asynchronously, so the test waits for the title field's error.
        assertTrue(TestServer.await(() -> title.getError() != null));
        assertEquals("A diary with this name already exists", title.getError().toString());
        // A refused name opens no screen and adds no diary; the admin's list keeps its three.
        assertNull(shadowOf(create).getNextStartedActivity());
        assertEquals(3, AppUtils.databaseHandler.getDiaryLists(101).size());
    }

    @Test
    public void createRefusesADiaryWithoutMembers() throws Exception {
        logIn("admin", "admin123");
        // Home is not opened and no member is picked, so the create button must refuse with a
        // toast.
        CreateDiaryActivity create = Robolectric.buildActivity(CreateDiaryActivity.class).setup().get();
        ((EditText) create.findViewById(R.id.edittextCreateDiaryTitle)).setText("Empty diary");
        ((EditText) create.findViewById(R.id.edittextCreateDiaryDescription)).setText("Nobody");
        create.findViewById(R.id.btnCreateDiary).performClick();
        assertEquals("No diary members selected", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void diaryListShowsTheUsersDiariesAndOpensOnesMembers() throws Exception {
        ViewDiariesActivity diaries = openDiaryList();
        RecyclerView list = diaries.findViewById(R.id.rvDiaryList);
        // Clicking a diary row opens its members, and the list must still hold three diaries.
        row(list, "Staff").performClick();
        assertEquals(3, list.getAdapter().getItemCount());
        Intent open = shadowOf(diaries).getNextStartedActivity();
        assertEquals(ViewMembersActivity.class.getName(), open.getComponent().getClassName());
        // The Staff diary is group 2, and its id is passed on as the groupId extra.
        assertEquals(2, open.getIntExtra("groupId", 0));

        // The members screen is built from the recorded Intent, so it gets the same groupId and
        // groupName.
        ViewMembersActivity members = Robolectric.buildActivity(ViewMembersActivity.class, open).setup().get();
        assertEquals("Staff", ((TextView) members.findViewById(R.id.tvTitle)).getText().toString());
        // Each member row shows that member's designation next to their name.
        View office = row(members.findViewById(R.id.rvDiaryList), "Omar Office");
        assertEquals("Office staff", ((TextView) office.findViewById(R.id.tvDesignation)).getText().toString());
        assertEquals("Teacher", ((TextView) row(members.findViewById(R.id.rvDiaryList), "Tarun Teacher").findViewById(R.id.tvDesignation)).getText().toString());
    }

    @Test
    public void renamingADiaryUpdatesTheListAndTheLocalDatabase() throws Exception {
        ViewDiariesActivity diaries = openDiaryList();
        RecyclerView list = diaries.findViewById(R.id.rvDiaryList);
        // A long click selects the row, and the edit icon then acts on the selected diary.
        row(list, "Class 1 A").performLongClick();
        diaries.findViewById(R.id.ivEditDiary).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etChangeDiaryTitle)).setText("Class 1 A notes");
        ((EditText) dialog.findViewById(R.id.etChangeDiaryDescription)).setText("Notes for Class 1 A");
        // Confirming sends the new title and description; the database is updated asynchronously.
        confirm();

        assertTrue(TestServer.await(() -> names(AppUtils.databaseHandler.getDiaryLists(101)).contains("Class 1 A notes")));
        // The row must now carry the new name, or row() throws.
        row(list, "Class 1 A notes");
        // Once the rename is done the selection is cleared, so the edit icon is hidden again.
        assertEquals(View.GONE, diaries.findViewById(R.id.ivEditDiary).getVisibility());
        row(list, "Class 1 A notes").performLongClick();
        diaries.findViewById(R.id.ivEditDiary).performClick();
        // Opening the edit dialog again shows the stored description, which confirms it was saved
        // with the title.
        assertEquals("Notes for Class 1 A", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etChangeDiaryDescription)).getText().toString());
    }

    @Test
    public void aCancelledRenameClearsTheSelectionAndADiaryHiddenBySearchIsStillRenamed() throws Exception {
        ViewDiariesActivity diaries = openDiaryList();
        RecyclerView list = diaries.findViewById(R.id.rvDiaryList);
        row(list, "Class 1 A").performLongClick();
        diaries.findViewById(R.id.ivEditDiary).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(View.GONE, diaries.findViewById(R.id.ivEditDiary).getVisibility());

        row(list, "Class 1 A").performLongClick();
        ((EditText) ((android.view.ViewGroup) diaries.findViewById(R.id.search_view)).getChildAt(0)).setText("staff");
        // Edit still acts on the selection made before the filter hid the row.
        diaries.findViewById(R.id.ivEditDiary).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etChangeDiaryTitle)).setText("Class 1 A notes");
        confirm();

        assertTrue(TestServer.await(() -> names(AppUtils.databaseHandler.getDiaryLists(101)).contains("Class 1 A notes")));
        assertEquals(View.GONE, diaries.findViewById(R.id.ivEditDiary).getVisibility());
    }

    @Test
    public void deletedDiariesLeaveTheListAndTheLocalDatabase() throws Exception {
        ViewDiariesActivity diaries = openDiaryList();
        RecyclerView list = diaries.findViewById(R.id.rvDiaryList);
        // Sports club is selected by a long click, then deleted through the icon and its
        // confirmation.
        row(list, "Sports club").performLongClick();
        diaries.findViewById(R.id.ivDeleteDiary).performClick();
        confirm();

        // The list drops from three diaries to two.
        assertTrue(TestServer.await(() -> list.getAdapter().getItemCount() == 2));
        assertFalse(names(AppUtils.databaseHandler.getDiaryLists(101)).contains("Sports club"));
        // Group 3 has no members left in the local database after the delete.
        assertTrue(memberIds(3).isEmpty());
    }

    @Test
    public void selectedMembersAreRemovedFromTheDiary() throws Exception {
        logIn("admin", "admin123");
        openHome();
        ViewMembersActivity members = Robolectric.buildActivity(ViewMembersActivity.class,
                new Intent().putExtra("groupId", 2).putExtra("groupName", "Staff")).setup().get();
        // The delete icon stays hidden until a member is selected.
        assertEquals(View.GONE, members.findViewById(R.id.ivDeleteDiary).getVisibility());
        RecyclerView list = members.findViewById(R.id.rvDiaryList);
        ((EditText) ((android.view.ViewGroup) members.findViewById(R.id.search_view)).getChildAt(0)).setText("omar");
        assertEquals(1, list.getAdapter().getItemCount());
        // A plain click selects the member here, and the delete icon then removes the selection
        // from the diary.
        row(list, "Omar Office").performClick();
        members.findViewById(R.id.ivDeleteDiary).performClick();
        confirm();

        // The test waits until user 105 is gone from group 2 locally.
        assertTrue(TestServer.await(() -> !memberIds(2).contains(105)));
        // The filter still reads "omar" and its only match was removed, so the list shows nothing.
        assertEquals(0, list.getAdapter().getItemCount());
        // The two remaining members stay in this order.
        assertEquals(DiaryTestData.list(101, 102), memberIds(2));
    }

    @Test
    public void membersAreAddedThroughTheCreateScreenInEditMode() throws Exception {
        ActivityController<CreateDiaryActivity> controller = editClassDiary();
        // Edit mode carries the diary's teacher ids as a string extra; for Class 1 A it is "102".
        assertEquals("102", controller.get().getIntent().getStringExtra("TEACHER_IDS"));
        // In edit mode the title field is hidden, since the diary already has a name.
        assertEquals(View.GONE, controller.get().findViewById(R.id.edittextCreateDiaryTitle).getVisibility());
        pickOtherUser(controller, "Omar Office");
        // In edit mode the create button adds the picked users to the existing diary, and the
        // screen then finishes.
        controller.get().findViewById(R.id.btnCreateDiary).performClick();

        assertTrue(TestServer.await(() -> controller.get().isFinishing()));
        assertTrue(memberIds(1).contains(105));
    }

    @Test
    public void studentParentPickKeepsItsCountInEditMode() throws Exception {
        ActivityController<CreateDiaryActivity> controller = editClassDiary();
        TextView count = controller.get().findViewById(R.id.txtNumberOfStudentsParentsAdded);
        // Sara Student and her parent, Paul Parent.
        assertEquals("2", count.getText().toString());
        // Confirming the picker with nothing ticked must keep the count at 2, so members picked
        // before are not lost.
        pickInGroupedPicker(controller, R.id.rlAddStudentsAndParents);
        assertEquals("2", count.getText().toString());
    }

    @Test
    public void aUserWithoutThePrivilegeCannotAddMembers() throws Exception {
        logIn("teacher", "teacher123");
        openHome();
        ViewMembersActivity members = Robolectric.buildActivity(ViewMembersActivity.class,
                new Intent().putExtra("groupId", 2).putExtra("groupName", "Staff")).setup().get();
        View add = members.findViewById(R.id.ivSwitch);
        // The icon is hidden for a user without the privilege.
        assertEquals(View.GONE, add.getVisibility());
        // performClick runs the click handler even on a GONE view, so the handler's own check must
        // still refuse with a toast and start nothing.
        add.performClick();
        assertEquals("You do not have the privilege", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(members).getNextStartedActivity());
    }

    @Test
    public void manageDiariesSubmitsOnlyChangedDiaries() throws Exception {
        logIn("student", "student123");
        // The student opens manage without home, so the two groups come from manage's own request.
        ManageDiaryActivity manage = Robolectric.buildActivity(ManageDiaryActivity.class).setup().get();
        ExpandableListView list = manage.findViewById(R.id.elvDiaries);
        assertTrue(TestServer.await(() -> list.getExpandableListAdapter() != null));
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        // Submitting with nothing changed only shows a toast.
        manage.findViewById(R.id.btnSubmit).performClick();
        assertEquals("No changes has been done", ShadowToast.getTextOfLatestToast());

        // Child 0 of group 1 is the Staff diary, checked by its name on the next line.
        View staff = list.getExpandableListAdapter().getChildView(1, 0, false, null, list);
        assertEquals("Staff", ((TextView) staff.findViewById(R.id.tvDiaryName)).getText().toString());
        // Clicking the row toggles that diary; submitting then sends the change, and the screen
        // finishes once it is stored.
        staff.performClick();
        manage.findViewById(R.id.btnSubmit).performClick();
        assertTrue(TestServer.await(manage::isFinishing));

        ManageDiaryActivity again = Robolectric.buildActivity(ManageDiaryActivity.class).setup().get();
        ExpandableListView reloaded = again.findViewById(R.id.elvDiaries);
        assertTrue(TestServer.await(() -> reloaded.getExpandableListAdapter() != null));
        // A fresh manage screen reloads the choices, and Staff's box shows the selected state that
        // was submitted.
        assertTrue(reloaded.getExpandableListAdapter().getChildView(1, 0, false, null, reloaded).findViewById(R.id.cbSelected).isSelected());
    }
}
