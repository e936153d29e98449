/*
 * Checks message reading, replying, composing and priority messages under Robolectric. Server
 * state is also read directly through the app's own Retrofit service, with synchronous execute
 * calls. The inbox and inboxMessage helpers look up a user's messages by subject. openMessage
 * builds the detail screen from one of these messages, the same way the inbox passes it along.
 * Compose and priority tests then confirm their effects by querying the server again: who received
 * a message, what the sender's sent list holds, and whether unread priority messages remain.
 */
package com.peltavio.messages;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.TestServer;
import com.peltavio.chatScreen.ComposeNewMessage;
import com.peltavio.diaries.DiaryTestData;
import com.peltavio.messages.activities.PriorityMessageActivity;
import com.peltavio.messages.models.FetchInboxRequest;
import com.peltavio.messages.models.request.FetchPriorityMessagesInput;
import com.peltavio.messages.models.response.FetchPriorityMessagesOutput;
import com.peltavio.messages.models.sentItems.SentItemRequest;
import com.peltavio.messages.models.sentItems.SentItemResponse;
import com.peltavio.retrofit.ApiService;
import com.peltavio.retrofit.PeltavioRestClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /**
     * Uses the app's singleton REST client, so these calls share its session with the screens
     * under test.
     */
    private static ApiService api() {
        return PeltavioRestClient.getInstance().getApiService();
    }

    private static List<InboxResponse.Response> inbox(String userId) throws Exception {
        // Blocks until the response arrives. body() is read without a status check, so a failed
        // call surfaces as a NullPointerException.
        return api().fetchInboxList(new FetchInboxRequest(userId, "1", "1")).execute().body().getResponseObject();
    }

    /**
     * Returns the first inbox message with exactly this subject, or null if none matches.
     */
    private static InboxResponse.Response inboxMessage(String userId, String subject) throws Exception {
        for (InboxResponse.Response message : inbox(userId)) {
            if (message.getMessage().getSubject().equals(subject)) {
                return message;
            }
        }
        return null;
    }

    /**
     * The message is passed as the Serializable extra messageDetails, the key InboxDetails reads.
     */
    private static InboxDetails openMessage(InboxResponse.Response message) {
        Bundle extras = new Bundle();
        extras.putSerializable("messageDetails", message);
        return Robolectric.buildActivity(InboxDetails.class, new Intent().putExtras(extras)).setup().get();
    }

    @Test
    public void aMessageOpensWithItsRepliesAndTakesAReply() throws Exception {
        DiaryTestData.logIn("teacher", "teacher123");
        InboxDetails details = openMessage(inboxMessage("102", "School reopens on Monday"));
        assertEquals("Asha Admin", ((TextView) details.findViewById(R.id.tvName)).getText().toString());
        ListView replies = details.findViewById(R.id.lvReplies);
        assertTrue(TestServer.await(() -> replies.getAdapter() != null));
        // The reply count is taken before sending, so the new reply can be looked for at index
        // before.
        int before = replies.getAdapter().getCount();
        View first = replies.getAdapter().getView(0, null, replies);
        assertEquals("Teacher", ((TextView) first.findViewById(R.id.tvUserType)).getText().toString());
        assertEquals("01 Jun 2026 10:15 AM", ((TextView) first.findViewById(R.id.tvTime)).getText().toString());

        ((EditText) details.findViewById(R.id.etReply)).setText("See you on Monday");
        details.findViewById(R.id.btnSend).performClick();
        // The new reply is appended at the end of the list, so the awaited count is one more than
        // before.
        assertTrue(TestServer.await(() -> replies.getAdapter().getCount() == before + 1));
        View mine = replies.getAdapter().getView(before, null, replies);
        assertEquals("See you on Monday", ((TextView) mine.findViewById(R.id.tvMessage)).getText().toString());
    }

    @Test
    public void aComposedMessageReachesTheChosenUsersInboxAndTheSendersSentItems() throws Exception {
        DiaryTestData.logIn("teacher", "teacher123");
        DiaryTestData.openHome();
        ComposeNewMessage compose = Robolectric.buildActivity(ComposeNewMessage.class).setup().get();
        ListView users = compose.findViewById(R.id.lvUsers);
        int parent = -1;
        // parent ends as the position whose item equals Paul Parent. It is the only user checked
        // before sending.
        for (int i = 0; i < users.getAdapter().getCount(); i++) {
            if (users.getAdapter().getItem(i).equals("Paul Parent")) {
                parent = i;
            }
        }
        users.setItemChecked(parent, true);
        ((EditText) compose.findViewById(R.id.etSubject)).setText("Parent meeting");
        ((EditText) compose.findViewById(R.id.etMessage)).setText("Meeting on Thursday at 4.");
        compose.findViewById(R.id.btnSend).performClick();

        // The compose screen finishes itself once the send succeeds, so isFinishing serves as the
        // completion signal.
        assertTrue(TestServer.await(compose::isFinishing));
        assertEquals("Message sent", ShadowToast.getTextOfLatestToast());
        assertEquals("Tarun Teacher", inboxMessage("104", "Parent meeting").getUser().getName());
        // The message reaches only the checked user: user 104 has it with the teacher as sender,
        // and user 103 does not.
        assertEquals(null, inboxMessage("103", "Parent meeting"));
        SentItemResponse sent = api().fetchSentMessages(new SentItemRequest(102, 1, 1)).execute().body();
        // The new message is expected at index 0 of the sender's sent list, with the chosen user
        // listed as recipient.
        assertEquals("Parent meeting", sent.getSentMessageList().get(0).getSubject());
        assertEquals("Paul Parent", sent.getSentMessageList().get(0).getRecipients());
    }

    @Test
    public void composeNeedsAtLeastOneUser() throws Exception {
        DiaryTestData.logIn("teacher", "teacher123");
        DiaryTestData.openHome();
        ComposeNewMessage compose = Robolectric.buildActivity(ComposeNewMessage.class).setup().get();
        ((EditText) compose.findViewById(R.id.etSubject)).setText("Nobody");
        ((EditText) compose.findViewById(R.id.etMessage)).setText("Goes nowhere");
        compose.findViewById(R.id.btnSend).performClick();
        // With no user checked, the click shows a toast and the screen stays open.
        assertEquals("Please select at least one user", ShadowToast.getTextOfLatestToast());
        assertFalse(compose.isFinishing());
    }

    @Test
    public void priorityMessagesShowUntilTheUserMarksThemRead() throws Exception {
        DiaryTestData.logIn("staff", "staff123");
        FetchPriorityMessagesOutput unread = api().fetchPriorityMessages(new FetchPriorityMessagesInput()).execute().body();
        // isOk is true here because staff has at least one unread priority message.
        assertTrue(unread.isOk());
        assertEquals("School reopens on Monday", unread.getResponseObject().get(0).getMessage().getSubject());

        PriorityMessageActivity priority = Robolectric.buildActivity(PriorityMessageActivity.class,
                new Intent().putExtra("priorityMessages", unread.getResponseObject())).setup().get();
        // The activity lists exactly the messages passed in its priorityMessages extra.
        assertEquals(1, ((ListView) priority.findViewById(R.id.lvPriorityMessages)).getAdapter().getCount());
        priority.findViewById(R.id.btnOk).performClick();
        // OK finishes the screen immediately. Marking the messages read happens afterwards, which
        // is why the next check polls.
        assertTrue(priority.isFinishing());
        assertTrue(TestServer.await(() -> {
            // execute throws checked exceptions, which the lambda cannot pass on, so they are
            // wrapped in a RuntimeException.
            try {
                return !api().fetchPriorityMessages(new FetchPriorityMessagesInput()).execute().body().isOk();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }));
        // Once marked read, the message no longer comes back as a priority message but remains in
        // user 105's inbox.
        assertTrue(inboxMessage("105", "School reopens on Monday") != null);
    }
}
