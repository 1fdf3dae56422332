/*
 * Dialog that shows a given or inflated view at a chosen size, and dims and fades the owning
 * activity's window while open. Constructors only store settings. onCreate applies the content
 * view, outside-touch cancel, the size and the bottom placement. show dims the activity before the
 * dialog appears, and the dismiss listener set in onCreate restores full opacity. Every
 * constructor casts its context to Activity to reach that window, so the context must be an
 * Activity.
 */
package com.galnovex.uap.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galnovex.uap.util.CancelSureListener;
import com.galnovex.uap.util.DialogListener;
import com.galnovex.uap.util.Util;
import com.draveto.mobile.portal.R;

public class YYDialog extends Dialog {
	View view;
    /**
     * isCancell controls cancel on outside touch, and isCanBack controls the back key. Several
     * constructors set both from one argument, while others leave them false.
     */
    boolean isCancell;
    Context context;
    int width, height;
    TextView notice;
    Window activity_window;
    WindowManager.LayoutParams activity_window_params;
    /**
     * When isAlpha is true, show lowers the activity window's alpha to mAlpha: 0.8 by default, and
     * changeable through setAlpha before show.
     */
    boolean isAlpha = true;
    float mAlpha = 0.8f;
    boolean isButtom,isCanBack;

    public YYDialog(Context context, int width, int height, String notice_s, String cancel_s, String sure_s, final CancelSureListener listener) {
        super(context, R.style.MyDialog);
        this.activity_window = ((Activity) context).getWindow();
        this.activity_window_params = activity_window.getAttributes();
        

		this.width = width;
		this.height = height;
		view = LayoutInflater.from(context).inflate(R.layout.notice_download_dialog, null);
		TextView cancel = (TextView) view.findViewById(R.id.cancel);
		TextView sure = (TextView) view.findViewById(R.id.sure);
        TextView notice = (TextView) view.findViewById(R.id.notice);
        // Empty or null strings keep the layout's own texts. Sure calls the listener without
        // dismissing, and cancel dismisses. Both cancel flags stay false, so neither an outside
        // touch nor back closes it.
        if(!TextUtils.isEmpty(notice_s)){
        	notice.setText(notice_s);
        }
        if(!TextUtils.isEmpty(cancel_s)){
        	cancel.setText(cancel_s);
        }
        if(!TextUtils.isEmpty(sure_s)){
        	sure.setText(sure_s);
        }
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.sure();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
	}
    /**
     * Wraps the caller's view. One flag sets both outside-touch cancel and back-key handling.
     */
    public YYDialog(Context context, View view, int width, int height, boolean isCancell) {
        super(context, R.style.MyDialog);
        this.activity_window = ((Activity) context).getWindow();
        this.activity_window_params = activity_window.getAttributes();

        this.view = view;
        this.isCancell = isCancell;
        this.isCanBack = isCancell;
        this.width = width;
        this.height = height;
    }

    public YYDialog(Context context, View view, int width, int height, boolean isCancell,boolean isAlpha) {
        super(context, R.style.MyDialog);
        this.activity_window = ((Activity) context).getWindow();
        this.activity_window_params = activity_window.getAttributes();

        this.view = view;
        this.isCancell = isCancell;
        this.isAlpha = isAlpha;
        this.isCanBack = isCancell;
        this.width = width;
        this.height = height;
    }

    public YYDialog(Context context, String content) {
        super(context, R.style.MyDialog);
        // Small 80dp by 80dp progress dialog: no fade, but back closes it. An empty content string
        // hides the label. This is the only constructor that sets the notice field used by
        // setProgressContent and setContent.
        isAlpha = false;
        isCanBack = true;
        width = Util.dip2px(80);
        height = Util.dip2px(80);
        this.activity_window = ((Activity) context).getWindow();
        this.activity_window_params = activity_window.getAttributes();

        view = LayoutInflater.from(context).inflate(R.layout.progress_notice, null);
        notice = (TextView) view.findViewById(R.id.notice);
        if (!TextUtils.isEmpty(content))
            notice.setText(content);
        else
            notice.setVisibility(View.GONE);
    }



    public YYDialog(Context context, String msg, int width, final DialogListener listener) {
        super(context, R.style.MyDialog);
        this.activity_window = ((Activity) context).getWindow();
        this.activity_window_params = activity_window.getAttributes();
        view = LayoutInflater.from(context).inflate(R.layout.notice_download_dialog, null);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        TextView sure = (TextView) view.findViewById(R.id.sure);
        // Sure runs the listener and then dismisses. Both cancel modes are on, and the height
        // wraps the content.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.sure();
                dismiss();
            }
        });
        TextView notice = (TextView) view.findViewById(R.id.notice);
        notice.setText(msg);
        this.isCancell = true;
        this.isCanBack = true;
        this.width = width;
        this.height = WindowManager.LayoutParams.WRAP_CONTENT;
        
    }
    public YYDialog(boolean isButtom, Context context, View view, int width, int height) {
        super(context, R.style.MyDialog);
        this.activity_window = ((Activity) context).getWindow();
        this.activity_window_params = activity_window.getAttributes();

        this.view = view;
        // Bottom-anchored variant: onCreate sets gravity BOTTOM with a 10dp offset. Both cancel
        // flags stay false.
        this.isButtom = isButtom;
        this.width = width;
        this.height = height;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        setCanceledOnTouchOutside(isCancell);
        // A zero width or height leaves the window at the style's size. WRAP_CONTENT (-2) and
        // MATCH_PARENT (-1) are non-zero, so they are applied.
        if (width != 0 && height != 0) {
            getWindow().setLayout(width, height);
        }
        if (isButtom) {
        	WindowManager.LayoutParams lp = getWindow().getAttributes();
     	   lp.gravity = Gravity.BOTTOM;
     	   lp.y = Util.dip2px(10);
     	  getWindow().setAttributes(lp);
        }
        // Undoes show on the activity window: alpha back to 1 and the dim flag cleared, whether or
        // not show faded it.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                activity_window_params.alpha = 1.0f;
                activity_window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                activity_window.setAttributes(activity_window_params);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the dialog stays open when isCanBack is false.
        if (keyCode == KeyEvent.KEYCODE_BACK && !isCanBack) {
            //屏蔽返回键
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void show() {
        // Fade is applied only when isAlpha is set, but the dim flag is always added before the
        // dialog shows.
        if (isAlpha)
            activity_window_params.alpha = mAlpha;
        activity_window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity_window.setAttributes(activity_window_params);
        super.show();
    }

    /**
     * Takes effect on the next show, and only when isAlpha is true.
     */
    public void setAlpha(float alpha) {
        this.mAlpha = alpha;
    }

    public void setProgressContent(String content) {
        // Needs the progress constructor, the only one that sets notice.
        notice.setText(content);
    }

    public void setContent(String content) {
        if (TextUtils.isEmpty(content))
            notice.setVisibility(View.GONE);
        else {
            notice.setVisibility(View.VISIBLE);
            notice.setText(content);
        }
    }
}
