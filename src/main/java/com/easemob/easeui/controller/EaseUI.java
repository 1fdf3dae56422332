/*
 * Process-wide singleton that holds one replaceable profile provider, which the IM screens ask for
 * a contact by username.
 */
package com.easemob.easeui.controller;

import com.easemob.easeui.domain.EaseUser;

/**
 * Holds the app's contact lookup for the IM screens.
 */
public class EaseUI {
    private static final EaseUI instance = new EaseUI();
    /**
     * Null until setUserProfileProvider runs, so getUserProfileProvider can return null.
     */
    private EaseUserProfileProvider userProvider;

    public static EaseUI getInstance() {
        return instance;
    }

    public void setUserProfileProvider(EaseUserProfileProvider userProvider) {
        this.userProvider = userProvider;
    }

    public EaseUserProfileProvider getUserProfileProvider() {
        return userProvider;
    }

    public interface EaseUserProfileProvider {
        /**
         * What comes back for an unknown name depends on the implementation.
         */
        EaseUser getUser(String username);
    }
}
