/*
 * Hosts a window a page opens by handing this screen's BaseWebview to the waiting window.open
 * message and sending it back.
 */
package com.galnovex.uap.launcher;

import android.os.Bundle;
import android.os.Message;

import com.tencent.smtt.sdk.WebView;
import com.galnovex.activity.BaseActivity;
import com.galnovex.uap.web.BaseWebview;
import com.draveto.mobile.portal.R;

public class WebappActivityTest extends BaseActivity {

    BaseWebview webView;
    /** The window.open message that BaseWebview hands on to the next screen of this class. */
    public static Message pendingMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web);
        webView = (BaseWebview) findViewById(R.id.webview);
        Message message = pendingMessage;
        // Cleared so each message is used once; it must be set before this activity starts.
        pendingMessage = null;
        WebView.WebViewTransport transport = (WebView.WebViewTransport) message.obj;
        transport.setWebView(webView);
        message.sendToTarget();
    }
}
