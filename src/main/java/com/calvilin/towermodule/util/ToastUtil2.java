/*
 * Keeps one shared Toast. getInstance cancels any previous toast, builds a new short one with the
 * message and returns the singleton, whose show displays that latest toast, so calls go
 * getInstance(context, msg).show().
 */
package com.calvilin.towermodule.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.Toast;

public class ToastUtil2 {

    private static Toast toast;
    private static ToastUtil2 instance;

    private ToastUtil2() {
    }

    @SuppressLint("ShowToast")
    public static ToastUtil2 getInstance(Context context, String msg) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        if (instance == null) {
            instance = new ToastUtil2();
        }
        return instance;
    }

    public void show() {
        if (toast != null) {
            toast.show();
        }
    }
}
