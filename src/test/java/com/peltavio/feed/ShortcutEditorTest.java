package com.peltavio.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.TestServer;
import com.peltavio.activities.MainActivity;
import com.peltavio.editShortcut.EditShortcutActivity;
import com.peltavio.misc.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

/** Home's shortcut editor: the user's choice becomes home's button menu. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutEditorTest {

    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * The admin's home after sign-in, once the shortcut editor (opened from home's action bar) has
     * saved Create diary, Diary entry and Upcoming birthdays as its buttons, in that order.
     */
    public static ActivityController<MainActivity> adminHomeWithShortcuts() throws Exception {
        Session.logIn("admin", "admin123");
        // The sync manager is a singleton holding the last test's database and cached answers.
        java.lang.reflect.Field manager = com.peltavio.feedHome.ApiOptimizationManager.class.getDeclaredField("instance");
        manager.setAccessible(true);
        manager.set(null, null);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        started();
        // The action bar holds the editor's one item.
        Menu menu = new RoboMenu(home);
        home.onCreateOptionsMenu(menu);
        assertEquals(1, menu.size());
        assertEquals("Create shortcut", menu.getItem(0).getTitle().toString());
        home.onOptionsItemSelected(menu.getItem(0));
        Intent editor = started();
        assertEquals(EditShortcutActivity.class.getName(), editor.getComponent().getClassName());
        controller.pause().stop();

        EditShortcutActivity edit = Robolectric.buildActivity(EditShortcutActivity.class, editor).setup().get();
        LinearLayout rows = edit.findViewById(R.id.llShortcuts);
        for (int i = 0; i < rows.getChildCount(); i++) {
            CheckBox row = (CheckBox) rows.getChildAt(i);
            String name = row.getText().toString();
            if (name.equals("Create diary") || name.equals("Diary entry") || name.equals("Upcoming birthdays")) {
                row.setChecked(true);
            } else if (name.equals("Notifications")) {
                row.setChecked(false);
            }
        }
        edit.findViewById(R.id.btnDone).performClick();
        assertTrue(edit.isFinishing());

        controller.restart().resume();
        started();
        return controller;
    }

    @Test
    public void adminPicksTheShortcutsHomeShows() throws Exception {
        MainActivity home = adminHomeWithShortcuts().get();
        int[] buttons = {R.id.fabBottom, R.id.fabMiddle, R.id.fabTop};
        String[] labels = {"Create diary", "Diary entry", "Upcoming birthdays"};
        String[] screens = {"com.peltavio.createDiary.activity.CreateDiaryActivity", "com.peltavio.feedPost.ActivityFeedPosting",
                "com.peltavio.birthdays.DisplayBirthdaysActivity"};
        for (int i = 0; i < 3; i++) {
            // The menu shows each button's label view (the layout's fab_label makes it) with its word.
            assertEquals(labels[i], ((TextView) home.findViewById(buttons[i]).getTag(com.github.clans.fab.R.id.fab_label)).getText().toString());
            home.findViewById(buttons[i]).performClick();
            assertEquals(screens[i], started().getComponent().getClassName());
        }
    }
}
