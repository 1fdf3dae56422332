/*
 * Builds a full-width bottom popup with call, message and cancel buttons. Call and message both go
 * to the caller's single listener, which must tell them apart by view id, while cancel only
 * dismisses.
 */
package com.galnovex.uap.project.amap.details;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.draveto.mobile.portal.R;

/**
 * Bottom sheet with "call", "message" and "cancel"; call and message go to the given listener.
 */
public class SelectPicPopupWindow extends PopupWindow {

    public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        // Inflated with no parent, so the size comes from the width and height set below.
        View menuView = LayoutInflater.from(context).inflate(R.layout.amap_select_popup, null);
        menuView.findViewById(R.id.btn_call_phone).setOnClickListener(itemsOnClick);
        menuView.findViewById(R.id.btn_message_phone).setOnClickListener(itemsOnClick);
        // Call and message do not dismiss the popup here; only this button closes it from inside.
        menuView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(menuView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // The 0x80 alpha makes the background half-transparent black.
        setBackgroundDrawable(new ColorDrawable(0x80000000));
    }
}
