package com.galnovex.im;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMError;
import com.easemob.chat.EMChatManager;
import com.easemob.easeui.controller.EaseUI;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.utils.EaseUserUtils;
import com.easemob.easeui.utils.RequestImplements;
import com.galnovex.activity.NoticeActivity;
import com.galnovex.uap.global.Global;
import com.galnovex.uap.util.SP;

import java.util.HashMap;
import java.util.Map;

/**
 * IM state after login: the contact cache, the unread count, reconnecting, and the notice when the
 * account logs in on another device.
 */
public class IMHelper {
    private static IMHelper instance;

    private Context appContext;
    private final Map<String, EaseUser> contacts = new HashMap<>();

    private final EMConnectionListener connectionListener = new EMConnectionListener() {
        @Override
        public void onConnected() {
            Global.onLineIM = true;
        }

        @Override
        public void onDisconnected(int error) {
            Global.onLineIM = false;
            if (error == EMError.CONNECTION_CONFLICT && appContext != null) {
                Intent intent = new Intent(appContext, NoticeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                appContext.startActivity(intent);
            }
        }
    };

    public static synchronized IMHelper getInstance() {
        if (instance == null) {
            instance = new IMHelper();
        }
        return instance;
    }

    public void init(Context context) {
        appContext = context.getApplicationContext();
        EaseUI.getInstance().setUserProfileProvider(new EaseUI.EaseUserProfileProvider() {
            @Override
            public EaseUser getUser(String username) {
                EaseUser user = getContact(username);
                return user != null ? user : new EaseUser(username);
            }
        });
        EMChatManager.getInstance().addConnectionListener(connectionListener);
    }

    /**
     * The cached contact, or null; then the person is looked up on the server and onLoaded (may be
     * null) is told when the lookup has ended.
     */
    public EaseUser getUser(String username, RequestImplements onLoaded) {
        EaseUser user = getContact(username);
        if (user == null) {
            EaseUserUtils.queryUser(username, onLoaded);
        }
        return user;
    }

    public synchronized void saveContact(EaseUser user) {
        contacts.put(user.getUsername(), user);
    }

    private synchronized EaseUser getContact(String username) {
        return contacts.get(username);
    }

    /** Logs the saved IM account in again when the connection is gone (e.g. after the lock screen). */
    public static void reConnect() {
        String user = SP.readString("emmusercode");
        if (EMChatManager.getInstance().isConnected() || TextUtils.isEmpty(user)) {
            return;
        }
        EMChatManager.getInstance().login(user, Global.imPw, new EMCallBack() {
            @Override
            public void onSuccess() {
                Global.onLineIM = true;
            }

            @Override
            public void onError(int code, String message) {
                Global.onLineIM = false;
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    /** Forgets the contacts of the user who logs out. */
    public synchronized void reset() {
        contacts.clear();
        Global.onLineIM = false;
    }

    /** Stops listening to the IM connection (back at the login screen). */
    public void unregister() {
        EMChatManager.getInstance().removeConnectionListener(connectionListener);
    }
}
