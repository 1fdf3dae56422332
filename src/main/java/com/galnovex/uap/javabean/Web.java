/*
 * Ties an App and a label text to the views of one home-page card: its web view, a flush view, a
 * progress layout and the containing layout, plus a finished flag. The views are only held, not
 * created, so each stays null until its setter runs.
 */
package com.galnovex.uap.javabean;

import android.view.View;
import android.widget.RelativeLayout;
import com.galnovex.uap.web.BaseWebview;

/** A web card on the home page and its views. */
public class Web {
    private App app;
    /**
     * Set only through the two-argument constructor; with no setter, the no-argument form leaves
     * it null for good.
     */
    private String text;
    private BaseWebview webview;
    private View flush;
    private View progress_layout;
    private RelativeLayout web_layout;
    /**
     * Starts false; only setFinished changes it.
     */
    private boolean finished;

    public Web() {
    }

    public Web(App app, String text) {
        this.app = app;
        this.text = text;
    }

    public App getApp() {
        return app;
    }

    public String getText() {
        return text;
    }

    public BaseWebview getWebview() {
        return webview;
    }

    public View getFlush() {
        return flush;
    }

    public View getProgress_layout() {
        return progress_layout;
    }

    public RelativeLayout getWeb_layout() {
        return web_layout;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setApp(App app) {
        this.app = app;
    }

    public void setWebview(BaseWebview webview) {
        this.webview = webview;
    }

    public void setFlush(View flush) {
        this.flush = flush;
    }

    public void setProgress_layout(View progress_layout) {
        this.progress_layout = progress_layout;
    }

    public void setWeb_layout(RelativeLayout web_layout) {
        this.web_layout = web_layout;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }
}
