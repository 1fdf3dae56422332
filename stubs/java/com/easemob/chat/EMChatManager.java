// Stand-in for the old Easemob IM SDK 2.x (com.easemob.chat.EMChatManager) and its server:
// accounts, login, conversations, messages and unread counts are kept in memory.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {
    private static final EMChatManager instance = new EMChatManager();

    /** account -> password (an account is made by its first login, as the portal registers IM users) */
    private final Map<String, String> accounts = new HashMap<>();
    /** account -> (peer or group id -> conversation) */
    private final Map<String, Map<String, EMConversation>> store = new HashMap<>();
    private final List<EMConnectionListener> connectionListeners = new ArrayList<>();
    private String currentUser;
    private boolean connected;

    public static EMChatManager getInstance() {
        return instance;
    }

    /**
     * Runs synchronously and calls the callback on the caller's thread before returning; the
     * Easemob SDK logs in asynchronously and calls back on its own thread.
     */
    public void login(String username, String password, EMCallBack callBack) {
        String error = null;
        int code = 0;
        synchronized (this) {
            if (EMChat.getInstance().getAppkey() == null) {
                code = EMError.UNABLE_CONNECT_TO_SERVER;
                error = "appkey not set";
            } else if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
                code = EMError.INVALID_PASSWORD_USERNAME;
                error = "invalid user name or password";
            } else if (accounts.containsKey(username) && !accounts.get(username).equals(password)) {
                code = EMError.INVALID_PASSWORD_USERNAME;
                error = "invalid password";
            } else {
                accounts.put(username, password);
                currentUser = username;
                connected = true;
            }
        }
        if (error != null) {
            callBack.onError(code, error);
            return;
        }
        for (EMConnectionListener l : listeners()) {
            l.onConnected();
        }
        callBack.onSuccess();
    }

    public void logout() {
        logout(true);
    }

    /**
     * unbindDeviceToken is ignored here; in the SDK it decides whether the device's push token is
     * unbound on logout.
     */
    public synchronized void logout(boolean unbindDeviceToken) {
        currentUser = null;
        connected = false;
    }

    public synchronized boolean isConnected() {
        return connected;
    }

    public synchronized String getCurrentUser() {
        return currentUser;
    }

    /** Conversations are kept in memory for the whole run, so there is nothing to load. */
    public void loadAllConversations() {
    }

    /**
     * Delivers at once and calls back on the caller's thread; the SDK sends asynchronously.
     */
    public void sendMessage(EMMessage message, EMCallBack callBack) {
        boolean sent = false;
        synchronized (this) {
            if (connected) {
                message.setFrom(currentUser);
                boolean group = message.getChatType() == EMMessage.ChatType.GroupChat;
                conversation(currentUser, message.getTo(), group).addMessage(message, false);
                if (!group && accounts.containsKey(message.getTo()) && !message.getTo().equals(currentUser)) {
                    conversation(message.getTo(), currentUser, false).addMessage(message, true);
                }
                sent = true;
            }
        }
        if (callBack == null) {
            return;
        }
        if (sent) {
            callBack.onSuccess();
        } else {
            callBack.onError(EMError.UNABLE_CONNECT_TO_SERVER, "not connected");
        }
    }

    /** A message pushed by the server to the logged-in user: stored as unread in its conversation. */
    public synchronized void importMessage(EMMessage message, boolean unread) {
        boolean group = message.getChatType() == EMMessage.ChatType.GroupChat;
        String peer = group ? message.getTo() : message.getFrom();
        conversation(currentUser, peer, group).addMessage(message, unread);
    }

    public synchronized EMMessage getMessage(String msgId) {
        for (EMConversation c : conversations(currentUser).values()) {
            EMMessage m = c.getMessage(msgId);
            if (m != null) {
                return m;
            }
        }
        return null;
    }

    public synchronized EMConversation getConversation(String id, boolean isGroup) {
        return conversation(currentUser, id, isGroup);
    }

    public synchronized Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<>(conversations(currentUser));
    }

    public synchronized int getUnreadMsgsCount() {
        int n = 0;
        for (EMConversation c : conversations(currentUser).values()) {
            n += c.getUnreadMsgCount();
        }
        return n;
    }

    public synchronized void addConnectionListener(EMConnectionListener listener) {
        if (!connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public synchronized void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    /**
     * The server drops this client (e.g. EMError.CONNECTION_CONFLICT when the account logs in on
     * another device): the connection closes and the listeners hear the reason.
     */
    public void disconnect(int error) {
        synchronized (this) {
            connected = false;
        }
        for (EMConnectionListener l : listeners()) {
            l.onDisconnected(error);
        }
    }

    private synchronized List<EMConnectionListener> listeners() {
        return new ArrayList<>(connectionListeners);
    }

    private Map<String, EMConversation> conversations(String user) {
        String key = user == null ? "" : user;
        Map<String, EMConversation> map = store.get(key);
        if (map == null) {
            map = new LinkedHashMap<>();
            store.put(key, map);
        }
        return map;
    }

    private EMConversation conversation(String user, String peer, boolean group) {
        Map<String, EMConversation> map = conversations(user);
        EMConversation c = map.get(peer);
        if (c == null) {
            c = new EMConversation(peer, group);
            map.put(peer, c);
        }
        return c;
    }
}
