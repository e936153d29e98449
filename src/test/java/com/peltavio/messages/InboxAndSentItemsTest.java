/*
 * Exercises the home screen's inbox tab under Robolectric. Tests log in as a given user and open
 * the inbox with openInbox, which stores the home activity in a static field. Later checks read
 * started intents from that activity: the priority-message screen, message details, compose and
 * sent items. The tests cover search filtering, the compose privilege check, the case where no
 * priority screen opens after home is destroyed, and the path from a sent message to its document.
 */
package com.peltavio.messages;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.TestServer;
import com.google.android.material.tabs.TabLayout;
import com.peltavio.activities.MainActivity;
import com.peltavio.chatScreen.ComposeNewMessage;
import com.peltavio.diaries.DiaryTestData;
import com.peltavio.documentViewer.DocumentViewer;
import com.peltavio.messages.activities.PriorityMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InboxAndSentItemsTest {

    /**
     * Set by openInbox and by the destroy test, and read by nextScreen and the tests. openInbox
     * must run before anything that reads it.
     */
    private static MainActivity home;

    /** Home switched to its inbox tab, once the inbox has loaded. */
    private static ListView openInbox() throws Exception {
        // The tab at index 1 is selected, and the method returns only once the inbox list has an
        // adapter with at least one message.
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = home.findViewById(R.id.homeTabs);
        tabs.selectTab(tabs.getTabAt(1));
        ListView inbox = home.findViewById(R.id.listviewInbox);
        assertTrue(TestServer.await(() -> inbox.getAdapter() != null && inbox.getAdapter().getCount() > 0));
        return inbox;
    }

    /**
     * Waits until some activity has been started. peekNextStartedActivity does not consume the
     * intent, so the following getNextStartedActivity returns that same intent and removes it.
     */
    private static String nextScreen() throws Exception {
        assertTrue(TestServer.await(() -> shadowOf(home).peekNextStartedActivity() != null));
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void inboxListsTheUsersMessagesShowsPriorityOnesAndOpensOne() throws Exception {
        DiaryTestData.logIn("parent", "parent123");
        ListView inbox = openInbox();
        // Once the inbox has loaded, the first screen started is the priority-message screen.
        assertEquals(PriorityMessageActivity.class.getName(), nextScreen());
        // The unfiltered count is kept so the test can check that clearing the search restores it.
        int all = inbox.getAdapter().getCount();

        ((EditText) home.findViewById(R.id.etSearchInbox)).setText("homework");
        // Searching for homework narrows the list to one message, which the click at position 0
        // then opens.
        assertEquals(1, inbox.getAdapter().getCount());
        inbox.performItemClick(null, 0, 0);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(InboxDetails.class.getName(), open.getComponent().getClassName());
        // The message travels as the Serializable extra messageDetails, the same key MessagesTest
        // uses to build InboxDetails directly.
        assertEquals("Homework for Class 1 A", ((InboxResponse.Response) open.getSerializableExtra("messageDetails")).getMessage().getSubject());

        ((EditText) home.findViewById(R.id.etSearchInbox)).setText("");
        assertEquals(all, inbox.getAdapter().getCount());
    }

    @Test
    public void leavingHomeBeforeThePriorityMessagesArriveOpensNothing() throws Exception {
        DiaryTestData.logIn("parent", "parent123");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        home = controller.get();
        TabLayout tabs = home.findViewById(R.id.homeTabs);
        tabs.selectTab(tabs.getTabAt(1));
        // Home is destroyed before its priority-message request has a chance to answer.
        controller.pause().stop().destroy();
        // The sleep gives background work time to finish, and idling then runs any callbacks it
        // posted to the main thread.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        // Every intent started during or after teardown is consumed, and none of them may target
        // the priority-message screen.
        for (Intent i; (i = shadowOf(home).getNextStartedActivity()) != null; ) {
            assertNotEquals(PriorityMessageActivity.class.getName(), i.getComponent().getClassName());
        }
    }

    @Test
    public void composeOpensOnlyWithThePrivilege() throws Exception {
        DiaryTestData.logIn("teacher", "teacher123");
        openInbox();
        home.findViewById(R.id.linearLayoutComposeMessage).performClick();
        assertEquals(ComposeNewMessage.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void composeIsRefusedWithoutThePrivilege() throws Exception {
        DiaryTestData.logIn("student", "student123");
        openInbox();
        // The empty loop drains the intents already started, such as the priority screen, so the
        // null check after the click reflects only the compose click.
        while (shadowOf(home).getNextStartedActivity() != null) {
        }
        home.findViewById(R.id.linearLayoutComposeMessage).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("You do not have the privilege", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sentItemsListTheUsersMessagesAndOpenTheirDocuments() throws Exception {
        DiaryTestData.logIn("teacher", "teacher123");
        openInbox();
        home.findViewById(R.id.linearLayoutSentItems).performClick();
        Intent sentIntent = null;
        // Of all the intents started, the last one that targets SentMessageActivity is kept. Any
        // others are consumed and ignored.
        for (Intent i; (i = shadowOf(home).getNextStartedActivity()) != null; ) {
            sentIntent = i.getComponent().getClassName().equals(SentMessageActivity.class.getName()) ? i : sentIntent;
        }
        SentMessageActivity sent = Robolectric.buildActivity(SentMessageActivity.class, sentIntent).setup().get();
        ListView list = sent.findViewById(R.id.lvSentMessage);
        assertTrue(TestServer.await(() -> list.getAdapter() != null));
        int row = -1;
        // Each row is inflated afresh with getView instead of being read from the laid-out list.
        // row ends as the last position whose subject matches.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView subject = list.getAdapter().getView(i, null, list).findViewById(R.id.tvSubject);
            row = subject.getText().toString().equals("Homework for Class 1 A") ? i : row;
        }
        // The click goes to the inflated row view itself, not through the ListView's item-click
        // path.
        list.getAdapter().getView(row, null, list).performClick();
        Intent document = shadowOf(sent).getNextStartedActivity();
        assertEquals(DocumentViewer.class.getName(), document.getComponent().getClassName());
        // The document URL is carried in the documentUrl extra exactly as the server returned it.
        assertEquals("institution/homework-week1.pdf", document.getStringExtra("documentUrl"));
    }
}
