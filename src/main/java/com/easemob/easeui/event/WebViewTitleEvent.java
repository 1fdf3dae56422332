/*
 * Pairs a WebView from the com.tencent.smtt SDK with a title string, so subscribers know which web
 * view the title belongs to.
 */
package com.easemob.easeui.event;

import com.tencent.smtt.sdk.WebView;

public class WebViewTitleEvent {
    private WebView webView;
    private String title;

    public WebViewTitleEvent(WebView webView, String title) {
        this.webView = webView;
        this.title = title;
    }

    public WebView getWebView() {
        return webView;
    }

    public String getTitle() {
        return title;
    }
}
