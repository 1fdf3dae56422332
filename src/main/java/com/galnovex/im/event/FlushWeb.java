package com.galnovex.im.event;

import com.galnovex.uap.javabean.App;

/** Reload the web view with this id (with this app when given). */
public class FlushWeb {
    private int id;
    private App app;

    public FlushWeb(int id) {
        this.id = id;
    }

    public FlushWeb(int id, App app) {
        this.id = id;
        this.app = app;
    }

    public int getId() {
        return id;
    }

    public App getApp() {
        return app;
    }
}
