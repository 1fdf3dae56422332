package com.galnovex.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.galnovex.uap.util.ImageUriTool;
import com.galnovex.uap.util.PostFileTool;
import com.galnovex.uap.web.BaseWebview;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * The Cordova plugin of the web apps (res/xml/config.xml, service "UAPPlugin"). Each action goes,
 * with its JSON parameters (the first argument), to the public no-argument method of that name in
 * CommonPlugin or else ExpandPlugin, run on the main thread. Screens those methods start for a
 * result come back here (BaseActivity hands them to Global.callBackPlugin) and are answered to the
 * page through the action's CallbackContext.
 */
public class UAPPlugin extends CordovaPlugin {

    CallbackContext callbackContext;

    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        final Method method = find(action);
        if (method == null) {
            return false;
        }
        JSONObject params = args.optJSONObject(0);
        if (params == null) {
            params = new JSONObject();
        }
        final BaseWebview web = (BaseWebview) webView.getView();
        Context context = web.getContext();
        final Object target = method.getDeclaringClass() == CommonPlugin.class
                ? new CommonPlugin(context, web, params, callbackContext, this)
                : new ExpandPlugin(context, web, params, callbackContext, this);
        this.callbackContext = callbackContext;
        Runnable run = new Runnable() {
            @Override
            public void run() {
                try {
                    method.invoke(target);
                } catch (InvocationTargetException e) {
                    callbackContext.error(String.valueOf(e.getCause()));
                } catch (IllegalAccessException e) {
                    callbackContext.error(e.toString());
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run.run();
        } else {
            new Handler(Looper.getMainLooper()).post(run);
        }
        return true;
    }

    private static Method find(String action) {
        for (Class<?> c : new Class<?>[]{CommonPlugin.class, ExpandPlugin.class}) {
            try {
                Method m = c.getDeclaredMethod(action);
                if (Modifier.isPublic(m.getModifiers()) && !Modifier.isStatic(m.getModifiers())) {
                    return m;
                }
            } catch (NoSuchMethodException e) {
                // try the next class
            }
        }
        return null;
    }

    /**
     * Results of the screens started by the actions: 11/24 scanner (extra "result"), 13 recorder
     * and 20/34 picker/editor (extra "filePath"), 15 signature (extras "type", "result"), 21 camera
     * (PostFileTool's capture uri), 22 gallery (the picked uri).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        CallbackContext cb = callbackContext;
        if (cb == null) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            cb.error("cancel");
            return;
        }
        JSONObject result = new JSONObject();
        try {
            switch (requestCode) {
                case 11:
                case 24:
                    result.put("result", intent.getStringExtra("result"));
                    break;
                case 13:
                case 20:
                case 34:
                    result.put("filePath", intent.getStringExtra("filePath"));
                    break;
                case 15:
                    result.put("type", intent.getStringExtra("type"));
                    result.put("result", intent.getStringExtra("result"));
                    break;
                case 21:
                    result.put("filePath", path(PostFileTool.getAndResetUri()));
                    break;
                case 22:
                    result.put("filePath", path(intent.getData()));
                    break;
                default:
                    return;
            }
        } catch (JSONException e) {
            cb.error(e.toString());
            return;
        }
        cb.success(result);
    }

    private String path(Uri uri) {
        return uri == null ? null : ImageUriTool.getPath(webView.getContext(), uri);
    }
}
