// Stand-in for the old Easemob IM SDK 2.x (com.easemob.chat.EMGroupManager): groups live in memory with
// their conversations (EMChatManager), so loading them does nothing.
package com.easemob.chat;

public class EMGroupManager {
    private static final EMGroupManager instance = new EMGroupManager();

    public static EMGroupManager getInstance() {
        return instance;
    }

    public void loadAllGroups() {
    }
}
