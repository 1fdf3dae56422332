/*
 * Wires an X5 web view to Cordova's plugin runtime and to its host activity. Calls from the page's
 * cordova.js arrive through ExposedJsApi or the prompt hook, pass through the CordovaBridge to the
 * PluginManager, and reach a plugin. Replies take the opposite path: from the plugin through
 * Host.sendPluginResult into the message queue, whose EvalBridgeMode runs them as script on the
 * main thread. The two client objects share the failed and needProgress flags, and the file
 * chooser stores its callbacks and photo URI on the hosting BaseActivity. Each page start resets
 * the bridge, and destroy stops plugins before the view.
 */
package com.galnovex.uap.web;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.easemob.easeui.event.WebViewTitleEvent;
import com.galnovex.activity.BaseActivity;
import com.galnovex.im.event.WebViewProgressEvent;
import com.galnovex.uap.launcher.WebappActivityTest;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaBridge;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaResourceApi;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.ICordovaCookieManager;
import org.apache.cordova.NativeToJsMessageQueue;
import org.apache.cordova.PluginEntry;
import org.apache.cordova.PluginManager;
import org.apache.cordova.PluginResult;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

import java.util.List;
import java.util.Map;

/**
 * X5 web view of the portal's web apps. It posts WebViewProgressEvent when a load ends (once per
 * setNeedProgress(true)) and WebViewTitleEvent with the page title (unless setNeedtitle(false)),
 * hands the page's file chooser to the hosting BaseActivity (request 16), opens window.open targets
 * in WebappActivityTest, and carries Cordova's plugin manager with the plugins of res/xml/config.xml:
 * the page's cordova.js reaches them through the "_cordovaNative" interface and the prompt bridge.
 */
public class BaseWebview extends WebView {

    /** Request code of the page's file chooser (read by BaseActivity.onActivityResult). */
    public static final int FILE_CHOOSER = 16;

    /**
     * Cleared by the first onPageFinished, so later loads post no progress event until
     * setNeedProgress(true) is called again.
     */
    private boolean needProgress = true;
    /**
     * When false, received titles are dropped instead of posted.
     */
    private boolean needtitle = true;
    /**
     * Set by setScroll; when true, each touch gesture asks the parent not to intercept.
     */
    private boolean scroll;
    /**
     * True when onReceivedError fired since the last onPageStarted; sent in the progress event so
     * listeners can tell a failed load from a good one.
     */
    private boolean failed;

    /**
     * Built in init from config.xml's plugin entries and shared by the bridge, the Host and
     * getPluginManager.
     */
    private PluginManager pluginManager;
    /**
     * Holds plugin results and script waiting for the page; Host fills it and EvalBridgeMode
     * empties it.
     */
    private NativeToJsMessageQueue messageQueue;
    /**
     * Checks calls from cordova.js, routes them to pluginManager, and hands queued messages back.
     */
    private CordovaBridge bridge;
    /**
     * Preferences from config.xml, given to plugins through Host.getPreferences.
     */
    private CordovaPreferences preferences;
    /**
     * Created with the field, before the constructor body runs init, so it can be handed to the
     * PluginManager built there.
     */
    private final CordovaWebView cordovaWebView = new Host();

    /**
     * Each constructor calls init after the X5 super constructor, so the view is set up the same
     * way whether built in code or inflated from a layout.
     */
    public BaseWebview(Context context) {
        super(context);
        init();
    }

    public BaseWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseWebview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        WebSettings settings = getSettings();
        // Script and DOM storage are needed for the web apps and cordova.js to run.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Both multiple-window settings are needed for window.open to reach onCreateWindow below
        // instead of loading in this view.
        settings.setSupportMultipleWindows(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        ConfigXmlParser parser = new ConfigXmlParser();
        // Reads res/xml/config.xml, which supplies both the preferences and the plugin list.
        parser.parse(getContext());
        preferences = parser.getPreferences();
        // CordovaInterface cannot be implemented here: its getActivity() returns an AndroidX type.
        // Plugins start screens from their activity; results come back through Global.callBackPlugin.
        pluginManager = new PluginManager(cordovaWebView, (CordovaInterface) null, parser.getPluginEntries());
        // Bridge modes are picked by their index in adding order. Index 0 is the no-op mode, and
        // the same eval mode fills indexes 1 to 3, so whichever of those cordova.js selects,
        // messages reach the page through evaluateJavascript.
        messageQueue = new NativeToJsMessageQueue();
        messageQueue.addBridgeMode(new NativeToJsMessageQueue.NoOpBridgeMode());
        EvalBridgeMode eval = new EvalBridgeMode();
        messageQueue.addBridgeMode(eval);  // 1 load-url mode
        messageQueue.addBridgeMode(eval);  // 2 online-events mode
        messageQueue.addBridgeMode(eval);  // 3 eval mode (cordova.js default)
        // The bridge must exist before the JS interface is added, since every ExposedJsApi method
        // calls it.
        bridge = new CordovaBridge(pluginManager, messageQueue);
        addJavascriptInterface(new ExposedJsApi(), "_cordovaNative");
        // Plugins are started last, after the queue and bridge exist, because plugins loaded at
        // startup may send results through the Host into messageQueue at once.
        pluginManager.init();

        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // A new load starts with no error; any error before it finishes marks it failed.
                failed = false;
                // Clears the bridge state left by the previous page, so its queued messages do not
                // reach the new one, and lets each plugin react to the page change.
                bridge.reset();
                pluginManager.onReset();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                failed = true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Posts once and clears the flag. With needProgress true, a first load that ends
                // in an error posts failed true, and a second finish posts nothing.
                if (needProgress) {
                    needProgress = false;
                    EventBus.getDefault().post(new WebViewProgressEvent(BaseWebview.this, failed));
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (needtitle) {
                    EventBus.getDefault().post(new WebViewTitleEvent(BaseWebview.this, title));
                }
            }

            // The bridge returns null for a prompt that is not a cordova.js message, and returning
            // false then lets the web view show it as an ordinary prompt; otherwise the bridge's
            // answer is confirmed as the prompt's return value.
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                String handled = bridge.promptOnJsPrompt(url, message, defaultValue);
                if (handled == null) {
                    return false;
                }
                result.confirm(handled);
                return true;
            }

            // Older web view path with a single Uri callback, stored on the activity for the
            // chooser result. Outside a BaseActivity it answers null at once, so the page's file
            // input is not left waiting.
            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                if (getContext() instanceof BaseActivity) {
                    ((BaseActivity) getContext()).mUploadMessage = uploadMsg;
                    startChooser((BaseActivity) getContext());
                } else {
                    uploadMsg.onReceiveValue(null);
                }
            }

            // Newer path with a Uri array. Outside a BaseActivity it returns false and keeps no
            // callback; returning true commits to answering filePathCallback later.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
                if (!(getContext() instanceof BaseActivity)) {
                    return false;
                }
                ((BaseActivity) getContext()).mUploadCallbackAboveL = filePathCallback;
                startChooser((BaseActivity) getContext());
                return true;
            }

            // Returning true tells the web view that resultMsg will be sent once a new WebView is
            // set in it, so the message is left in pendingMessage for the activity started next.
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // The message holds a WebViewTransport, which no Intent can carry: it is handed on in memory
                WebappActivityTest.pendingMessage = resultMsg;
                getContext().startActivity(new Intent(getContext(), WebappActivityTest.class));
                return true;
            }
        });
    }

    /** Picker for the page's file input: any image or file, or a new photo written to imageUri. */
    private void startChooser(BaseActivity activity) {
        // An empty MediaStore image row gives the camera a place to write; its Uri is kept in
        // activity.imageUri and passed as EXTRA_OUTPUT.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "IMG_" + System.currentTimeMillis());
        activity.imageUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        camera.putExtra(MediaStore.EXTRA_OUTPUT, activity.imageUri);
        Intent content = new Intent(Intent.ACTION_GET_CONTENT);
        content.addCategory(Intent.CATEGORY_OPENABLE);
        content.setType("*/*");
        Intent chooser = Intent.createChooser(content, "选择文件");
        // The camera is added as an initial intent, so it appears beside the apps that can return
        // any openable file.
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        // The answer arrives in the activity's result handling with request code FILE_CHOOSER.
        activity.startActivityForResult(chooser, FILE_CHOOSER);
    }

    /**
     * Set true before a load whose end should be reported; it clears itself after one report.
     */
    public void setNeedProgress(boolean needProgress) {
        this.needProgress = needProgress;
    }

    public void setNeedtitle(boolean needtitle) {
        this.needtitle = needtitle;
    }

    /**
     * For a web card inside a scrolling page: "1" lets the card's page take the scroll gestures,
     * "0" leaves them to the parent and hides the card's scroll bars.
     */
    public void setScroll(String scroll) {
        // Any value other than "1", null included, turns scrolling off.
        this.scroll = "1".equals(scroll);
        setVerticalScrollBarEnabled(this.scroll);
        setHorizontalScrollBarEnabled(this.scroll);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The disallow request holds only until the gesture ends, so it is repeated at each
        // ACTION_DOWN while scroll is on.
        if (scroll && ev.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Pinch zoom without the zoom buttons; pages are laid out to the view's width. */
    public void allowZoom() {
        WebSettings settings = getSettings();
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

    /** Cordova's plugin manager of this page: a run reaches a plugin as the JS bridge would. */
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public void destroy() {
        // Plugins are told first, while the web view they may still touch is alive.
        pluginManager.onDestroy();
        super.destroy();
    }

    /** Hands queued plugin results to the page's cordova.js on the main thread. */
    private class EvalBridgeMode extends NativeToJsMessageQueue.BridgeMode {
        /**
         * May be called from a plugin's worker thread, so the work is posted to the main looper,
         * where evaluateJavascript must run.
         */
        @Override
        public void onNativeToJsMessageAvailable(final NativeToJsMessageQueue queue) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // One pop may take several queued messages, so a later post can find the queue
                    // empty and get null.
                    String js = queue.popAndEncodeAsJs();
                    if (js != null) {
                        evaluateJavascript(js, null);
                    }
                }
            });
        }
    }

    /** The object cordova.js calls as window._cordovaNative. */
    private class ExposedJsApi {
        /**
         * Each call carries the bridge secret cordova.js received from the bridge; a wrong secret
         * makes the bridge throw the declared IllegalAccessException.
         */
        @JavascriptInterface
        public String exec(int bridgeSecret, String service, String action, String callbackId, String arguments) throws JSONException, IllegalAccessException {
            return bridge.jsExec(bridgeSecret, service, action, callbackId, arguments);
        }

        @JavascriptInterface
        public void setNativeToJsBridgeMode(int bridgeSecret, int value) throws IllegalAccessException {
            bridge.jsSetNativeToJsBridgeMode(bridgeSecret, value);
        }

        /**
         * Returns queued native-to-JS messages when cordova.js polls for them.
         */
        @JavascriptInterface
        public String retrieveJsMessages(int bridgeSecret, boolean fromOnlineEvent) throws IllegalAccessException {
            return bridge.jsRetrieveJsMessages(bridgeSecret, fromOnlineEvent);
        }
    }

    /** Cordova's view of this web view: plugin results go to the message queue. */
    private class Host implements CordovaWebView {
        /**
         * Does nothing because the outer class already built the plugin manager and preferences.
         */
        @Override
        public void init(CordovaInterface cordova, List<PluginEntry> pluginEntries, CordovaPreferences preferences) {
        }

        @Override
        public boolean isInitialized() {
            // Reports ready at once, since init already ran in the view's constructor.
            return true;
        }

        @Override
        public View getView() {
            // Plugins that add or size views get the web view itself.
            return BaseWebview.this;
        }

        /**
         * recreatePlugins is not read; onPageStarted still resets the plugins on the new load.
         */
        @Override
        public void loadUrlIntoView(String url, boolean recreatePlugins) {
            BaseWebview.this.loadUrl(url);
        }

        @Override
        public void stopLoading() {
            BaseWebview.this.stopLoading();
        }

        @Override
        public boolean canGoBack() {
            return BaseWebview.this.canGoBack();
        }

        @Override
        public void clearCache() {
            BaseWebview.this.clearCache(true);
        }

        @Override
        public void clearCache(boolean b) {
            BaseWebview.this.clearCache(b);
        }

        @Override
        public void clearHistory() {
            BaseWebview.this.clearHistory();
        }

        /**
         * Goes back one step when there is history, and reports whether it did.
         */
        @Override
        public boolean backHistory() {
            if (BaseWebview.this.canGoBack()) {
                BaseWebview.this.goBack();
                return true;
            }
            return false;
        }

        /**
         * Lifecycle calls go straight to the plugin manager, which forwards each one to the loaded
         * plugins.
         */
        @Override
        public void handlePause(boolean keepRunning) {
            pluginManager.onPause(keepRunning);
        }

        @Override
        public void onNewIntent(Intent intent) {
            pluginManager.onNewIntent(intent);
        }

        @Override
        public void handleResume(boolean keepRunning) {
            pluginManager.onResume(keepRunning);
        }

        @Override
        public void handleStart() {
            pluginManager.onStart();
        }

        @Override
        public void handleStop() {
            pluginManager.onStop();
        }

        @Override
        public void handleDestroy() {
            pluginManager.onDestroy();
        }

        /**
         * Script is queued like a plugin result and runs through EvalBridgeMode.
         */
        @Override
        public void sendJavascript(String statememt) {
            messageQueue.addJavaScript(statememt);
        }

        /**
         * openExternal, clearHistory and params are not read; the url always loads in this view.
         */
        @Override
        public void showWebPage(String url, boolean openExternal, boolean clearHistory, Map<String, Object> params) {
            BaseWebview.this.loadUrl(url);
        }

        /**
         * No full-screen custom view is shown here, so show and hide do nothing.
         */
        @Override
        public boolean isCustomViewShowing() {
            return false;
        }

        @Override
        public void showCustomView(View view, android.webkit.WebChromeClient.CustomViewCallback callback) {
        }

        @Override
        public void hideCustomView() {
        }

        /**
         * A new resource API is built on each call.
         */
        @Override
        public CordovaResourceApi getResourceApi() {
            return new CordovaResourceApi(getContext(), pluginManager);
        }

        @Override
        public void setButtonPlumbedToJs(int keyCode, boolean override) {
        }

        /**
         * No hardware key is routed to the page, and the setter above keeps nothing.
         */
        @Override
        public boolean isButtonPlumbedToJs(int keyCode) {
            return false;
        }

        /**
         * Plugin results enter the queue here and reach cordova.js through the active bridge mode
         * or a retrieveJsMessages poll.
         */
        @Override
        public void sendPluginResult(PluginResult cr, String callbackId) {
            messageQueue.addPluginResult(cr, callbackId);
        }

        @Override
        public PluginManager getPluginManager() {
            return pluginManager;
        }

        /**
         * No CordovaWebViewEngine exists for this view, so null is returned.
         */
        @Override
        public CordovaWebViewEngine getEngine() {
            return null;
        }

        @Override
        public CordovaPreferences getPreferences() {
            return preferences;
        }

        @Override
        public ICordovaCookieManager getCookieManager() {
            return null;
        }

        @Override
        public String getUrl() {
            return BaseWebview.this.getUrl();
        }

        @Override
        public Context getContext() {
            return BaseWebview.this.getContext();
        }

        @Override
        public void loadUrl(String url) {
            BaseWebview.this.loadUrl(url);
        }

        /**
         * Hands the message to the plugin manager and passes its answer back.
         */
        @Override
        public Object postMessage(String id, Object data) {
            return pluginManager.postMessage(id, data);
        }
    }
}
