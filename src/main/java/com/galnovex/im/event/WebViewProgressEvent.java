package com.galnovex.im.event;

import com.tencent.smtt.sdk.WebView;

/** A page of this web view finished loading, or failed. */
public class WebViewProgressEvent {
    private WebView webView;
    private boolean fail;

    public WebViewProgressEvent(WebView webView, boolean fail) {
        this.webView = webView;
        this.fail = fail;
    }

    public WebView getWebView() {
        return webView;
    }

    public boolean isFail() {
        return fail;
    }
}
