/*
 * Exercises the IM side of the main screen after a portal login. It covers an incoming message
 * raising the tab badge and the unread count, the conversation list, sending text and image
 * messages in a chat, loading a group's members, and the conflict logout followed by a reconnect.
 * logIn signs in under the zong variant and waits until the chat manager reports the login user,
 * so every test starts with IM signed in and a live main activity. variantBack restores the yy
 * variant afterwards. open() checks which screen an intent targets before building it.
 */
package com.galnovex.im;

import static com.draveto.mobile.portal.PortalTestSupport.nextScreen;
import static com.draveto.mobile.portal.PortalTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.draveto.mobile.portal.PortalTestSupport;
import com.draveto.mobile.portal.R;
import com.easemob.EMError;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.easeui.domain.EaseUser;
import com.galnovex.activity.MainActivity;
import com.galnovex.activity.NoticeActivity;
import com.galnovex.uap.global.Global;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ImTest {
    /**
     * Controller for the main activity built in logIn. Tests use it both for lifecycle calls and
     * for reaching the activity.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void logIn() throws Exception {
        PortalTestSupport.startServer();
        Global.json_name = "zong";
        assertNotNull(PortalTestSupport.login("zhangsan", "123456"));
        // IM sign-in can finish after the portal login returns, so this wait keeps the tests from
        // starting before the chat manager has a current user.
        assertTrue(waitFor(() -> "zhangsan".equals(EMChatManager.getInstance().getCurrentUser())));
        main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void variantBack() {
        Global.json_name = "yy";
    }

    private static <T extends Activity> T open(Intent intent, Class<T> type) {
        // Checking the target class first gives a clear failure when an action starts the wrong
        // screen, instead of building that screen anyway.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void anIncomingMessageIsCountedListedAndAnsweredWithTextAndImage() throws Exception {
        // the IM stand-in keeps its accounts for the whole run: start from a read conversation with lisi
        EMChatManager.getInstance().getConversation("lisi", false).markAllMessagesAsRead();
        // The unread total before the import is the baseline. The badge must show one more than
        // it, and opening the chat must bring the total back to it.
        int before = EMChatManager.getInstance().getUnreadMsgsCount();
        EMMessage incoming = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        incoming.setFrom("lisi");
        incoming.setTo("zhangsan");
        incoming.addBody(new TextMessageBody("明天开会"));
        // The imported message lands in the other user's conversation as unread, which is why the
        // badge below rises by one.
        EMChatManager.getInstance().importMessage(incoming, true);

        // Pausing and resuming makes the main screen show the new count on tab 2's badge.
        main.pause().resume();
        assertEquals(String.valueOf(before + 1),
                ((TextView) ((android.view.ViewGroup) main.get().findViewById(R.id.tab_bar)).getChildAt(2)
                        .findViewById(R.id.tab_badge)).getText().toString());

        main.get().findViewById(R.id.notice_layout).performClick();
        ConversationActivity conversations = open(nextScreen(main.get()), ConversationActivity.class);
        ListView list = conversations.findViewById(R.id.im_conversation_list);
        // getView renders the row directly instead of reading laid-out children, so the row can be
        // checked even when it is off screen.
        int row = rowOf(list, "lisi");
        View item = list.getAdapter().getView(row, null, list);
        assertEquals("明天开会", ((TextView) item.findViewById(R.id.im_conv_message)).getText().toString());
        assertEquals("1", ((TextView) item.findViewById(R.id.im_conv_unread)).getText().toString());
        // The display name is polled with a freshly rendered row, because it appears later than
        // the message and unread fields.
        assertTrue(waitFor(() -> "李四".equals(((TextView) list.getAdapter().getView(row, null, list)
                .findViewById(R.id.im_conv_name)).getText().toString())));

        // Opening the conversation marks it read, so the unread total returns to the baseline.
        list.performItemClick(item, row, row);
        ChatActivity chat = open(nextScreen(conversations), ChatActivity.class);
        assertEquals(before, EMChatManager.getInstance().getUnreadMsgsCount());
        ListView messages = chat.findViewById(R.id.im_chat_list);
        // This is the message count before sending: the sent text lands at position shown and the
        // image at shown + 1.
        int shown = messages.getCount();
        ((EditText) chat.findViewById(R.id.im_chat_input)).setText("收到");
        chat.findViewById(R.id.im_chat_send).performClick();
        assertEquals(shown + 1, messages.getCount());
        assertEquals("收到", ((TextMessageBody) ((EMMessage) messages.getItemAtPosition(shown)).getBody()).getMessage());

        // An 8x8 PNG in the cache directory gives the picker result a real file to send.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "site.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        chat.findViewById(R.id.im_chat_image).performClick();
        // The image button starts a picker for a result. The test answers it with RESULT_OK and
        // the file's URI, as if the user had picked it.
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertEquals(shown + 2, messages.getCount());
        View imageRow = messages.getAdapter().getView(shown + 1, null, messages);
        // An image row shows the image view and hides the text view.
        assertEquals(View.VISIBLE, imageRow.findViewById(R.id.im_msg_image).getVisibility());
        assertEquals(View.GONE, imageRow.findViewById(R.id.im_msg_text).getVisibility());
    }

    /**
     * Returns the index of the conversation whose user name matches, or -1 if there is none.
     */
    private static int rowOf(ListView list, String user) {
        for (int i = 0; i < list.getCount(); i++) {
            if (((com.easemob.chat.EMConversation) list.getItemAtPosition(i)).getUserName().equals(user)) return i;
        }
        return -1;
    }

    @Test
    public void aGroupChatLoadsItsMembers() throws Exception {
        // chatType 2 opens the chat for g1 as a group chat.
        Intent intent = new Intent(main.get(), ChatActivity.class).putExtra("userId", "g1").putExtra("chatType", 2);
        Robolectric.buildActivity(ChatActivity.class, intent).setup();
        EaseUser[] member = {null};
        // Members are fetched after the chat opens, so the wait polls until the helper knows this
        // member by ID.
        assertTrue(waitFor(() -> (member[0] = IMHelper.getInstance().getUser("13800000003", null)) != null));
        assertEquals("王五", member[0].getNick());
    }

    @Test
    public void aLoginOnAnotherDeviceShowsTheNoticeAndReconnectLogsBackIn() throws Exception {
        // A CONNECTION_CONFLICT disconnect makes the app start the notice screen from the
        // application context and mark IM as offline.
        EMChatManager.getInstance().disconnect(EMError.CONNECTION_CONFLICT);
        Intent notice = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertFalse(Global.onLineIM);
        NoticeActivity screen = open(notice, NoticeActivity.class);
        assertTrue(((TextView) screen.findViewById(R.id.notice)).getText().toString().contains("其他设备登录"));

        // reConnect restores the connection before it returns, so both flags are checked right
        // away.
        IMHelper.reConnect();
        assertTrue(EMChatManager.getInstance().isConnected());
        assertTrue(Global.onLineIM);
    }
}
