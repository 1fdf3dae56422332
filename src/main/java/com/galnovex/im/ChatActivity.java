/*
 * Runs one chat screen over an IM conversation, either one-to-one or group, chosen by the
 * "chatType" extra. The conversation is fetched once in onCreate. refresh() copies all its
 * messages into a local list that backs the list adapter, and marks them read. It runs on each
 * resume and after each send. Text is sent from the input box, and images are picked, copied into
 * the cache and sent by file path. A long press opens a contact-picker web page carrying the
 * message id for forwarding.
 */
package com.galnovex.im;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.draveto.mobile.portal.R;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.easeui.utils.EaseUserUtils;
import com.easemob.easeui.utils.GroupCache;
import com.galnovex.activity.BaseActivity;
import com.galnovex.uap.global.Global;
import com.galnovex.uap.javabean.App;
import com.galnovex.uap.javabean.SerializableMap;
import com.galnovex.uap.util.OpenApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Chat with one person ("userId"; "imjqr" is the assistant) or a group ("chatType" 2): shows the
 * conversation, sends text and image messages, and forwards a message on a long press.
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code used to match the image picker's result.
     */
    private static final int REQUEST_IMAGE = 1;

    private String toChatUsername;
    private boolean isGroup;
    private EMConversation conversation;
    private EditText input;
    private ListView listView;
    /**
     * Snapshot of the conversation's messages, rebuilt by refresh(). Adapter positions and
     * long-press positions index into this list.
     */
    private final List<EMMessage> messages = new ArrayList<>();
    private MessageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_chat);
        // The peer's user name or the group id, depending on chatType.
        toChatUsername = getIntent().getStringExtra("userId");
        // Only 2 means group; a missing extra defaults to 1, a one-to-one chat.
        isGroup = getIntent().getIntExtra("chatType", 1) == 2;
        TextView title = (TextView) findViewById(R.id.im_chat_title);
        if (isGroup) {
            title.setText(toChatUsername);
            GroupCache.groupNameCache(this, toChatUsername);
        } else {
            EaseUserUtils.setUserNick(toChatUsername, title);
        }
        input = (EditText) findViewById(R.id.im_chat_input);
        listView = (ListView) findViewById(R.id.im_chat_list);
        findViewById(R.id.im_chat_back).setOnClickListener(this);
        findViewById(R.id.im_chat_send).setOnClickListener(this);
        findViewById(R.id.im_chat_image).setOnClickListener(this);
        // The isGroup flag is passed, so a group id and a user name are not confused.
        conversation = EMChatManager.getInstance().getConversation(toChatUsername, isGroup);
        adapter = new MessageAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight to the message shown there, since the adapter mirrors
                // messages.
                forward(messages.get(position));
                return true;
            }
        });
    }

    /** Opens the contact picker page; the pick comes back to ExpandPlugin.openChat, which forwards the message. */
    private void forward(EMMessage message) {
        // Describes a page for OpenApp; the message id travels in the serializable map under
        // "forward_msg_id".
        App app = new App();
        // The picker page is built on the server base from Global.url_head, with
        // optiontype=forward.
        app.setWeburl(Global.url_head + "/maservlet/html/addressnew/index.html?needRtn=0&optiontype=forward#/home");
        app.setNav("1");
        app.setApplicationId("addressNew");
        app.setTitle("转发");
        SerializableMap serializableMap = new SerializableMap();
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("forward_msg_id", message.getMsgId());
        serializableMap.setMap(maps);
        app.setSerializableMap(serializableMap);
        OpenApp.openApp(this, app);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so messages that arrived while the screen was away are shown
        // and marked read.
        refresh();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.im_chat_back) {
            finish();
        } else if (id == R.id.im_chat_send) {
            String text = input.getText().toString();
            // Blank or whitespace-only input is not sent; the untrimmed text is sent otherwise.
            if (!TextUtils.isEmpty(text.trim())) {
                send(EMMessage.createTxtSendMessage(text, toChatUsername));
                input.setText("");
            }
        } else if (id == R.id.im_chat_image) {
            // Opens any app that offers image content; the chosen Uri returns in onActivityResult.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick with a Uri is handled; a cancel or empty result does nothing.
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            File file = copyToCache(data.getData());
            if (file != null) {
                send(EMMessage.createImageSendMessage(file.getAbsolutePath(), false, toChatUsername));
            }
        }
    }

    private File copyToCache(Uri uri) {
        // The copy is named by the current time in milliseconds, so picks a millisecond apart do
        // not overwrite each other.
        File file = new File(getCacheDir(), "im_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            // Copies 8 KB at a time until read signals the end of the stream.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return file;
        } catch (Exception e) {
            Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    private void send(EMMessage message) {
        // New messages default to one-to-one chat, so group messages must be retyped before
        // sending.
        if (isGroup) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        // Only failure is reported to the user; success and progress are ignored.
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String error) {
                Toast.makeText(ChatActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        // Rebuilds the list right after handing the message to sendMessage.
        refresh();
    }

    private void refresh() {
        // Shown messages count as read once the list is rebuilt.
        conversation.markAllMessagesAsRead();
        messages.clear();
        messages.addAll(conversation.getAllMessages());
        adapter.notifyDataSetChanged();
        // Scrolls to the newest message at the end of the list.
        listView.setSelection(messages.size() - 1);
    }

    /**
     * Adapts the messages list to rows that show the sender's nick and either the text or a
     * downscaled image.
     */
    private class MessageAdapter extends BaseAdapter {
        private final LayoutInflater inflater;

        MessageAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable ids; the position stands in for one.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when given one, so every field below is set again, including
            // visibility.
            View view = convertView != null ? convertView : inflater.inflate(R.layout.im_chat_item, parent, false);
            EMMessage message = messages.get(position);
            ((LinearLayout) view).setGravity(message.direct() == EMMessage.Direct.SEND ? Gravity.END : Gravity.START);
            EaseUserUtils.setUserNick(message.getFrom(), (TextView) view.findViewById(R.id.im_msg_nick));
            TextView text = (TextView) view.findViewById(R.id.im_msg_text);
            ImageView image = (ImageView) view.findViewById(R.id.im_msg_image);
            if (message.getType() == EMMessage.Type.IMAGE) {
                text.setVisibility(View.GONE);
                image.setVisibility(View.VISIBLE);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes at a quarter of the width and height. For example, a 4000×3000 photo
                // becomes 1000×750.
                options.inSampleSize = 4;
                image.setImageBitmap(BitmapFactory.decodeFile(((ImageMessageBody) message.getBody()).getLocalUrl(), options));
            } else {
                image.setVisibility(View.GONE);
                text.setVisibility(View.VISIBLE);
                // Bodies other than text and image show their type name in brackets instead of
                // content.
                text.setText(message.getBody() instanceof TextMessageBody
                        ? ((TextMessageBody) message.getBody()).getMessage()
                        : "[" + message.getType() + "]");
            }
            return view;
        }
    }
}
