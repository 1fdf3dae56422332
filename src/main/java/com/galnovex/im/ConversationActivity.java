package com.galnovex.im;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.draveto.mobile.portal.R;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.utils.EaseUserUtils;
import com.easemob.easeui.utils.ImGlobal;
import com.galnovex.activity.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The conversations of the logged-in IM user, newest first, with their unread counts; a row opens
 * its chat.
 */
public class ConversationActivity extends BaseActivity {
    private final List<EMConversation> conversations = new ArrayList<>();
    private ConversationAdapter adapter;
    private TextView empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_conversation);
        findViewById(R.id.im_conversation_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        empty = (TextView) findViewById(R.id.im_conversation_empty);
        ListView listView = (ListView) findViewById(R.id.im_conversation_list);
        adapter = new ConversationAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EMConversation conversation = conversations.get(position);
                Intent intent = new Intent(ConversationActivity.this, ChatActivity.class);
                intent.putExtra("userId", conversation.getUserName());
                if (conversation.isGroup()) {
                    intent.putExtra("chatType", 2);
                }
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        conversations.clear();
        for (EMConversation c : EMChatManager.getInstance().getAllConversations().values()) {
            if (c.getLastMessage() != null) {
                conversations.add(c);
            }
        }
        Collections.sort(conversations, (a, b) -> Long.compare(b.getLastMessage().getMsgTime(), a.getLastMessage().getMsgTime()));
        empty.setVisibility(conversations.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    private class ConversationAdapter extends BaseAdapter {
        private final Context context;

        ConversationAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return conversations.size();
        }

        @Override
        public Object getItem(int position) {
            return conversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView
                    : LayoutInflater.from(context).inflate(R.layout.im_conversation_item, parent, false);
            EMConversation conversation = conversations.get(position);
            String name = conversation.getUserName();
            TextView nameView = (TextView) view.findViewById(R.id.im_conv_name);
            ImageView avatar = (ImageView) view.findViewById(R.id.im_conv_avatar);
            TextView avatarText = (TextView) view.findViewById(R.id.im_conv_avatar_text);
            if (conversation.isGroup()) {
                nameView.setText(name);
                EaseUserUtils.setAvatar(context, avatar, avatarText, position, null, name);
            } else if (ImGlobal.imLocalMaps.containsKey(name)) {
                EaseUserUtils.setUserNick(name, nameView);
                avatar.setVisibility(View.VISIBLE);
                avatarText.setVisibility(View.INVISIBLE);
                EaseUserUtils.setAvatar(context, avatar, avatarText, position, name);
            } else {
                EaseUserUtils.setUserNick(name, nameView);
                EaseUser user = EaseUserUtils.getUserInfo(name);
                String nick = user != null && user.getNick() != null ? user.getNick() : name;
                EaseUserUtils.setAvatar(context, avatar, avatarText, position, user != null ? user.getAvatar() : null, nick);
            }
            EMMessage last = conversation.getLastMessage();
            ((TextView) view.findViewById(R.id.im_conv_message)).setText(last.getType() == EMMessage.Type.IMAGE
                    ? "[图片]" : last.getBody() instanceof TextMessageBody
                    ? ((TextMessageBody) last.getBody()).getMessage() : "[" + last.getType() + "]");
            TextView unread = (TextView) view.findViewById(R.id.im_conv_unread);
            int count = conversation.getUnreadMsgCount();
            unread.setText(String.valueOf(count));
            unread.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
            return view;
        }
    }
}
