/*
 * Shows a modal warning dialog with a message and one button, and dims the host activity while the
 * dialog is up. The constructors take the activity's window and its layout params. show() lowers
 * that window's alpha to mAlpha and adds the dim-behind flag, and the dismiss listener set in
 * onCreate puts alpha back to 1 and clears the flag. The button first dismisses the dialog, then
 * calls the optional click listener with the button view.
 */
package com.galnovex.uap.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.draveto.mobile.portal.R;

public class YYWarn extends Dialog {
    Context context;
    TextView notice;
    /**
     * Window alpha applied to the host activity in show(); 0.6 leaves it at 60% opacity until
     * dismissal restores 1.
     */
    float mAlpha = 0.6f;
    Window activity_window;
    WindowManager.LayoutParams activity_window_params;
    String content;
    View.OnClickListener sureClick;
    String buttonNotice;

    public YYWarn(Context context, String content) {
        super(context, R.style.MyDialog);
        // The context is cast to Activity, so any other Context, such as an application context,
        // throws ClassCastException here.
        this.activity_window = ((Activity) context).getWindow();
        this.activity_window_params = activity_window.getAttributes();
        this.content = content;

    }

    public YYWarn(Context context, String content ,String buttonNotice,View.OnClickListener sureClick) {
        super(context, R.style.MyDialog);
        this.activity_window = ((Activity) context).getWindow();
        this.activity_window_params = activity_window.getAttributes();
        this.content = content;
        this.buttonNotice = buttonNotice;
        this.sureClick = sureClick;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.warn);
        this.setCanceledOnTouchOutside(false);
        notice = (TextView) findViewById(R.id.notice);
        notice.setText(content);
        final TextView know = (TextView) findViewById(R.id.know);
        // A null or empty buttonNotice, as with the two-argument constructor, keeps the text the
        // layout gives the button.
        if(!TextUtils.isEmpty(buttonNotice)){
            know.setText(buttonNotice);
        }
        know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed first; with no listener given, the button only closes it.
                dismiss();
                if(sureClick != null){
                    sureClick.onClick(know);
                }
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Undoes show(): full opacity and no dim flag, written back through setAttributes
                // so the change takes effect.
                activity_window_params.alpha = 1f;
                activity_window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                activity_window.setAttributes(activity_window_params);

            }
        });

    }



    @Override
    public void show() {
        // The activity window is dimmed before super.show(), so the dialog appears over an already
        // dimmed activity.
        activity_window_params.alpha = mAlpha;
        activity_window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity_window.setAttributes(activity_window_params);
        super.show();
    }

}
