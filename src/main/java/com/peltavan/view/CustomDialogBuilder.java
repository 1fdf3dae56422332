/*
 * Builds one reusable modal dialog whose layout is picked at run time. A caller gets the shared
 * instance through getInstance, calls setDialogType to inflate one of twelve layouts and look up
 * its views, then fills in text, buttons, input, picker, grid, list or progress through the
 * setters before calling show. The view fields are shared by all types and only point into the
 * layout that was last inflated, so each setter expects setDialogType to have chosen a layout that
 * holds its view. Buttons dismiss the dialog unless a setter replaces their listener, and the back
 * key or an outside touch cannot cancel it.
 */
package com.peltavan.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.rey.material.widget.ProgressView;
import com.peltavan.peltavan_caiji.R;

public class CustomDialogBuilder extends Dialog {
    /**
     * Static so that getInstance can compare it with the next caller's context; every getInstance
     * call overwrites it, and setDialogType inflates layouts with it.
     */
    private static Context mContext;

    /**
     * Shared dialog returned by getInstance; it is rebuilt whenever a different context asks for
     * it.
     */
    private static CustomDialogBuilder instance;

    /**
     * Type codes passed to setDialogType, each selecting one layout and the set of views looked up
     * from it; 1 is the stored default, although no layout exists until setDialogType runs.
     */
    public static int TYPE_INFO_SINGLEBTN = 1;
    public static int TYPE_INFO_TWOBTN = 2;
    public static int TYPE_INFO_THREEBTN = 3;
    public static int TYPE_INPUT_TWOBTN = 4;
    public static int TYPE_INPUT_THREEBTN = 5;
    public static int TYPE_PICKER_TWOBTN = 6;
    public static int TYPE_GRIDVIEW_SINGLEBTN = 7;
    public static int TYPE_LISTVIEW_SINGLEBTN = 8;
    public static int TYPE_PROGRESS_WAIT = 9;
    public static int TYPE_PROGRESS_UPLOAD = 10;
    public static int TYPE_INFO_NOBTN = 11;
    public static int TYPE_INPUT_YZM = 12;

    /**
     * 左边按钮说明
     */
    private String leftBtnStr;
    /**
     * 右边按钮说明
     */
    private String rightBtnStr;
    /**
     * 中间按钮说明
     */
    private String threeBtnStr;
    /**
     * 内容
     */
    private String dialogTitle, dialogContent, dialogHint;
    /**
     * 左边按钮点击事件
     */
    private View.OnClickListener btnLeftListener;
    /**
     * 右边按钮点击事件
     */
    private View.OnClickListener btnRightListener;
    /**
     * 中间按钮点击事件
     */
    private View.OnClickListener btnThreeListener;
    /**
     * 对话框样式
     */
    private int dialogType = TYPE_INFO_SINGLEBTN;

    //控件们
    private LinearLayout mLinearLayoutView;
    /**
     * Root view inflated by the latest setDialogType call and set as the dialog's content.
     */
    private View mDialogView;
    /**
     * Kept so that setOnItemClickListener can attach it to the grid or the list, whichever the
     * current type uses.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener;

    /**
     * The view fields below stay null until a setDialogType call whose layout contains them, so
     * setters that use them without a null check need that call first.
     */
    private TextView tv_title, tv_content;
    private ImageView iv_icon, iv_yzm;
    private EditText et_input;
    private Button btn_left, btn_right, btn_three;
    private ImageButton ibtn_refresh1;
    private ProgressBar pb_refresh1;
    private NumberPickerView picker_select;
    private GridView gv_show;
    private ListView lv_opt;
    private ProgressView pv_load;

    //取值
    private String[] items_picker, items_opt;
    /**
     * Last value passed to setPvPercent, stored alongside the progress view it drives.
     */
    private float pvPercent;

    public CustomDialogBuilder(Context context) {
        super(context);
        // Both constructors share init, so every instance is non-cancelable and gets the show
        // listener.
        init(context);
    }

    public CustomDialogBuilder(Context context, int theme) {
        // getInstance creates its dialog through this constructor with the dialog_untran style.
        super(context, theme);
        init(context);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the window to wrap its content when the dialog is created, so the inflated layout
        // decides the dialog size rather than the theme.
        WindowManager.LayoutParams windowManager = getWindow().getAttributes();
        windowManager.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        windowManager.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(windowManager);
    }

    /**
     * 获得单利对象
     * @param context
     * @return
     */
    public static CustomDialogBuilder getInstance(Context context) {
        // A new dialog is built when none exists yet or when the caller's context is not equal to
        // the stored one; the null test short-circuits, so mContext is not read before its first
        // assignment. The same test is repeated inside the lock on the class.
        if (instance == null || !mContext.equals(context)) {
            synchronized (CustomDialogBuilder.class) {
                if (instance == null || !mContext.equals(context))
                    instance = new CustomDialogBuilder(context, R.style.dialog_untran);
            }
        }
        // Stored after the check so that the next call compares against this context.
        mContext = context;
        return instance;
    }

    private void init(Context context) {
        // With cancelling disabled, the dialog closes only through dismiss, which the default
        // button listeners call.
        setCancelable(false);
        this.setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Needs setDialogType to run before show, because mLinearLayoutView is only
                // assigned there; every layout is expected to have a parentPanel view.
                mLinearLayoutView.setVisibility(View.VISIBLE);
            }
        });
    }

    public int getDialogType() {
        return dialogType;
    }

    /**
     * Inflates the layout for the given code with the stored context, looks up the views that
     * layout holds, and makes it the content view; an unknown code only updates dialogType. It
     * must run before the text and button setters, since they write to the views found here.
     */
    public void setDialogType(int dialogType) {
        this.dialogType = dialogType;
        // Every branch follows the same steps: inflate, find parentPanel, find the views this type
        // uses, then setContentView.
        if (dialogType == TYPE_INFO_SINGLEBTN) {
            mDialogView = View.inflate(mContext, R.layout.dialog_info_singlebtn, null);
            mLinearLayoutView = (LinearLayout) mDialogView.findViewById(R.id.parentPanel);

            btn_left = (Button) mDialogView.findViewById(R.id.btn_dialog_left);
            tv_title = (TextView) mDialogView.findViewById(R.id.tv_dialog_title);
            tv_content = (TextView) mDialogView.findViewById(R.id.tv_dialog_content);

            setContentView(mDialogView);
        } else if (dialogType == TYPE_INFO_TWOBTN) {
            mDialogView = View.inflate(mContext, R.layout.dialog_info_twobtn, null);
            mLinearLayoutView = (LinearLayout) mDialogView.findViewById(R.id.parentPanel);

            btn_left = (Button) mDialogView.findViewById(R.id.btn_dialog_left);
            btn_right = (Button) mDialogView.findViewById(R.id.btn_dialog_right);
            tv_title = (TextView) mDialogView.findViewById(R.id.tv_dialog_title);
            tv_content = (TextView) mDialogView.findViewById(R.id.tv_dialog_content);
            setContentView(mDialogView);
        } else if (dialogType == TYPE_INFO_THREEBTN) {
            mDialogView = View.inflate(mContext, R.layout.dialog_info_threebtn, null);
            mLinearLayoutView = (LinearLayout) mDialogView.findViewById(R.id.parentPanel);

            btn_left = (Button) mDialogView.findViewById(R.id.btn_dialog_left);
            btn_right = (Button) mDialogView.findViewById(R.id.btn_dialog_right);
            btn_three = (Button) mDialogView.findViewById(R.id.btn_dialog_three);
            tv_title = (TextView) mDialogView.findViewById(R.id.tv_dialog_title);
            tv_content = (TextView) mDialogView.findViewById(R.id.tv_dialog_content);
            setContentView(mDialogView);
        } else if (dialogType == TYPE_INPUT_TWOBTN) {
            mDialogView = View.inflate(mContext, R.layout.dialog_input_twobtn, null);
            mLinearLayoutView = (LinearLayout) mDialogView.findViewById(R.id.parentPanel);

            btn_left = (Button) mDialogView.findViewById(R.id.btn_dialog_left);
            btn_right = (Button) mDialogView.findViewById(R.id.btn_dialog_right);
            tv_title = (TextView) mDialogView.findViewById(R.id.tv_dialog_title);
            tv_content = (TextView) mDialogView.findViewById(R.id.tv_dialog_content);

            et_input = (EditText) mDialogView.findViewById(R.id.et_input);

            setContentView(mDialogView);
        } else if (dialogType == TYPE_INPUT_THREEBTN) {
            mDialogView = View.inflate(mContext, R.layout.dialog_input_threebtn, null);
            mLinearLayoutView = (LinearLayout) mDialogView.findViewById(R.id.parentPanel);

            btn_left = (Button) mDialogView.findViewById(R.id.btn_dialog_left);
            btn_right = (Button) mDialogView.findViewById(R.id.btn_dialog_right);
            btn_three = (Button) mDialogView.findViewById(R.id.btn_dialog_three);
            tv_title = (TextView) mDialogView.findViewById(R.id.tv_dialog_title);
            tv_content = (TextView) mDialogView.findViewById(R.id.tv_dialog_content);

            et_input = (EditText) mDialogView.findViewById(R.id.et_input);

            setContentView(mDialogView);
        } else if (dialogType == TYPE_INPUT_YZM) {
            // This type adds an image for a picture set through setDialogYzm, and a refresh button
            // paired with a progress bar that setRefresh1IsWorking swaps between.
            mDialogView = View.inflate(mContext, R.layout.dialog_input_yzm, null);
            mLinearLayoutView = (LinearLayout) mDialogView.findViewById(R.id.parentPanel);

            btn_left = (Button) mDialogView.findViewById(R.id.btn_dialog_left);
            btn_right = (Button) mDialogView.findViewById(R.id.btn_dialog_right);
            tv_title = (TextView) mDialogView.findViewById(R.id.tv_dialog_title);
            tv_content = (TextView) mDialogView.findViewById(R.id.tv_dialog_content);

            et_input = (EditText) mDialogView.findViewById(R.id.et_input);
            iv_yzm = (ImageView) mDialogView.findViewById(R.id.iv_yzm);

            ibtn_refresh1 = (ImageButton) mDialogView.findViewById(R.id.ibtn_refresh1);
            pb_refresh1 = (ProgressBar) mDialogView.findViewById(R.id.pb_refresh1);

            setContentView(mDialogView);
        } else if (dialogType == TYPE_PICKER_TWOBTN) {
            // The picker type has a title but no content text view.
            mDialogView = View.inflate(mContext, R.layout.dialog_picker_twobtn, null);
            mLinearLayoutView = (LinearLayout) mDialogView.findViewById(R.id.parentPanel);

            btn_left = (Button) mDialogView.findViewById(R.id.btn_dialog_left);
            btn_right = (Button) mDialogView.findViewById(R.id.btn_dialog_right);
            tv_title = (TextView) mDialogView.findViewById(R.id.tv_dialog_title);

            picker_select = (NumberPickerView) mDialogView.findViewById(R.id.picker_select);

            setContentView(mDialogView);
        } else if (dialogType == TYPE_GRIDVIEW_SINGLEBTN) {
            mDialogView = View.inflate(mContext, R.layout.dialog_gridview_singlebtn, null);
            mLinearLayoutView = (LinearLayout) mDialogView.findViewById(R.id.parentPanel);

            btn_left = (Button) mDialogView.findViewById(R.id.btn_dialog_left);
            tv_title = (TextView) mDialogView.findViewById(R.id.tv_dialog_title);

            gv_show = (GridView) mDialogView.findViewById(R.id.gv_show);

            setContentView(mDialogView);
        } else if (dialogType == TYPE_LISTVIEW_SINGLEBTN) {
            mDialogView = View.inflate(mContext, R.layout.dialog_listview_singlebtn, null);
            mLinearLayoutView = (LinearLayout) mDialogView.findViewById(R.id.parentPanel);

            btn_left = (Button) mDialogView.findViewById(R.id.btn_dialog_left);
            tv_title = (TextView) mDialogView.findViewById(R.id.tv_dialog_title);

            lv_opt = (ListView) mDialogView.findViewById(R.id.lv_opt);

            setContentView(mDialogView);
        } else if (dialogType == TYPE_PROGRESS_WAIT) {
            // The wait and upload types have no buttons, so only code calling dismiss can close
            // them while they cannot be cancelled.
            mDialogView = View.inflate(mContext, R.layout.dialog_progress_wait, null);
            mLinearLayoutView = (LinearLayout) mDialogView.findViewById(R.id.parentPanel);

            tv_title = (TextView) mDialogView.findViewById(R.id.tv_dialog_title);

            setContentView(mDialogView);
        } else if (dialogType == TYPE_PROGRESS_UPLOAD) {
            mDialogView = View.inflate(mContext, R.layout.dialog_progress_upload, null);
            mLinearLayoutView = (LinearLayout) mDialogView.findViewById(R.id.parentPanel);

            tv_title = (TextView) mDialogView.findViewById(R.id.tv_dialog_title);

            pv_load = (ProgressView) mDialogView.findViewById(R.id.pv_load);

            setContentView(mDialogView);
        } else if (dialogType == TYPE_INFO_NOBTN) {
            mDialogView = View.inflate(mContext, R.layout.dialog_info_nobtn, null);
            mLinearLayoutView = (LinearLayout) mDialogView.findViewById(R.id.parentPanel);

            tv_title = (TextView) mDialogView.findViewById(R.id.tv_dialog_title);

            setContentView(mDialogView);
        }

        // Default listeners: each button that is found only dismisses; setLeftButton,
        // setRightButton and setThreeButton replace these when given a non-null listener.
        if(btn_left != null) {
            btn_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        if(btn_right != null) {
            btn_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        if(btn_three != null) {
            btn_three.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    /**
     * 设置对话框内容
     *
     * @param dialogContent
     */
    public void setDialogContent(String dialogContent) {
        // The field keeps whatever is passed, but the view text changes only for non-empty input,
        // so null or empty input leaves the previous text showing.
        this.dialogContent = dialogContent;
        if (!TextUtils.isEmpty(dialogContent))
            tv_content.setText(dialogContent);
    }

    /**
     * 设置标题
     *
     * @param dialogTitle
     */
    public void setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
        // Only this String overload also makes the title visible; the CharSequence overload
        // changes the text alone.
        if (!TextUtils.isEmpty(dialogTitle)) {
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(dialogTitle);
        }
    }

    /**
     * 设置内容是否可见
     *
     * @param contentVisible
     */
    public void setContentVisible(boolean contentVisible) {
        // GONE removes the content from the layout so the wrapped dialog shrinks, unlike
        // INVISIBLE, which would keep its space.
        if (contentVisible)
            tv_content.setVisibility(View.VISIBLE);
        else
            tv_content.setVisibility(View.GONE);
    }


    public void setDialogYzm(Bitmap bitmap) {
        // Only the YZM type looks up iv_yzm; a null bitmap leaves the current image in place.
        if (bitmap != null)
            iv_yzm.setImageBitmap(bitmap);
    }


    /**
     * 设置输入框提示内容
     *
     * @param dialogHint
     */
    public void setDialogHint(String dialogHint) {
        this.dialogHint = dialogHint;

        // Skips the hint when the text is empty or when et_input was never assigned.
        if (!TextUtils.isEmpty(dialogHint) && et_input != null)
            et_input.setHint(dialogHint);
    }

    /**
     * 设置输入框提示内容
     *
     * @param dialogHint
     */
    public void setDialogHint(CharSequence dialogHint) {
        // Works like the String overload but does not store the hint in the field.
        if (!TextUtils.isEmpty(dialogHint) && et_input != null)
            et_input.setHint(dialogHint);
    }


    /**
     * 设置标题
     *
     * @param dialogTitle
     */
    public void setDialogTitle(CharSequence dialogTitle) {
        // Changes the text only and keeps the title's current visibility; null or empty input is
        // ignored.
        if (!TextUtils.isEmpty(dialogTitle) && dialogTitle != null)
            tv_title.setText(dialogTitle);
    }

    /**
     * 设置对话框内容
     *
     * @param dialogContent
     */
    public void setDialogContent(CharSequence dialogContent) {
        // Null or empty input leaves the earlier content text in place.
        if (!TextUtils.isEmpty(dialogContent) && dialogContent != null)
            tv_content.setText(dialogContent);
    }

    /**
     * 设置仅显示内容
     *
     * @param dialogContent
     */
    public void setOnlyShowContent(CharSequence dialogContent) {
        // Visibility is switched before the text check, so even with empty input the title is
        // hidden and the content is shown with its old text.
        tv_content.setVisibility(View.VISIBLE);
        tv_title.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(dialogContent) && dialogContent != null)
            tv_content.setText(dialogContent);

    }

    /**
     * 设置左按钮描述
     *
     * @param leftBtnStr
     */
    public void setLeftBtnStr(String leftBtnStr) {
        this.leftBtnStr = leftBtnStr;
        // Changes the label only; the button keeps its current click listener.
        if (!TextUtils.isEmpty(leftBtnStr))
            btn_left.setText(leftBtnStr);
    }

    /**
     * 设置右按钮描述
     *
     * @param rightBtnStr
     */
    public void setRightBtnStr(String rightBtnStr) {
        this.rightBtnStr = rightBtnStr;
        if (!TextUtils.isEmpty(rightBtnStr))
            btn_right.setText(rightBtnStr);
    }

    /**
     * 设置中间按钮描述
     *
     * @param threeBtnStr
     */
    public void setThreeBtnStr(String threeBtnStr) {
        // Only records the label; btn_three's text changes only through setThreeButton.
        this.threeBtnStr = threeBtnStr;
    }

    /**
     * 设置输入框内容
     *
     * @param inputStr
     */
    public void setInputStr(String inputStr) {
        // Empty input does not clear the field, so earlier text stays.
        if (!TextUtils.isEmpty(inputStr))
            et_input.setText(inputStr);
    }

    /**
     * 设置进度
     *
     * @param pvPercent
     */
    public void setPvPercent(float pvPercent) {
        this.pvPercent = pvPercent;
        // Passed straight to the ProgressView of the upload type.
        pv_load.setProgress(pvPercent);
    }

    /**
     * 设置pickerview的位置
     *
     * @param index
     */
    public void setCurrentIndex(int index) {
        // Moves the picker to the given value; getCurrentIndex reads it back.
        picker_select.setValue(index);
    }

    /**
     * 设置左按钮描述及点击事件
     *
     * @param leftBtnStr
     * @param clickListener
     */
    public void setLeftButton(String leftBtnStr, View.OnClickListener clickListener) {
        this.leftBtnStr = leftBtnStr;
        this.btnLeftListener = clickListener;
        if (!TextUtils.isEmpty(leftBtnStr))
            btn_left.setText(leftBtnStr);
        // Text and listener are applied independently: a null listener keeps the dismissing
        // default, and a non-null one replaces it, so that listener must call dismiss itself if
        // the dialog should close.
        if (clickListener != null)
            btn_left.setOnClickListener(clickListener);
    }

    /**
     * 设置右按钮描述及点击事件
     *
     * @param rightBtnStr
     * @param clcickListener
     */
    public void setRightButton(String rightBtnStr, View.OnClickListener clcickListener) {
        this.rightBtnStr = rightBtnStr;
        this.btnRightListener = clcickListener;
        if (!TextUtils.isEmpty(rightBtnStr))
            btn_right.setText(rightBtnStr);
        // Same rule as the left button: a supplied listener replaces the dismissing default.
        if (clcickListener != null)
            btn_right.setOnClickListener(clcickListener);
    }

    /**
     * 中间按钮描述及点击事件
     *
     * @param threeBtnStr
     * @param clickListener
     */
    public void setThreeButton(String threeBtnStr, View.OnClickListener clickListener) {
        this.threeBtnStr = threeBtnStr;
        this.btnThreeListener = clickListener;
        if (!TextUtils.isEmpty(threeBtnStr))
            btn_three.setText(threeBtnStr);
        // Same rule for the third button, which only the three-button layouts look up.
        if (clickListener != null)
            btn_three.setOnClickListener(clickListener);
    }

    public void setRefresh1Listener(View.OnClickListener clickListener) {
        // The button is disabled while the listener is swapped and then enabled again, so it ends
        // up enabled whatever its earlier state; only the YZM type looks up this button.
        ibtn_refresh1.setEnabled(false);
        if (clickListener != null && ibtn_refresh1 != null)
            ibtn_refresh1.setOnClickListener(clickListener);
        ibtn_refresh1.setEnabled(true);
    }

    public void setRefresh1Enable(boolean enable) {
        // Lets a caller block refreshing, for example while a picture is loading.
        ibtn_refresh1.setEnabled(enable);
    }

    public void setRefresh1IsWorking(boolean isWorking) {
        // While working, the button is disabled and hidden with the progress bar shown in its
        // place; false restores the button and hides the bar.
        if (isWorking) {
            ibtn_refresh1.setEnabled(false);
            ibtn_refresh1.setVisibility(View.GONE);
            pb_refresh1.setVisibility(View.VISIBLE);
        } else {
            ibtn_refresh1.setEnabled(true);
            ibtn_refresh1.setVisibility(View.VISIBLE);
            pb_refresh1.setVisibility(View.GONE);
        }
    }

    /**
     * 设置option分类内容
     *
     * @param items
     */
    public void setItems_picker(String[] items) {
        this.items_picker = items;
        // Stores the array and hands it to the picker as its new displayed values; the picker type
        // must be set first.
        picker_select.refreshByNewDisplayedValues(items);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
        // Only the grid and list types attach the listener to a view; for other types it is just
        // stored.
        if (dialogType == TYPE_GRIDVIEW_SINGLEBTN)
            gv_show.setOnItemClickListener(this.mOnItemClickListener);
        else if (dialogType == TYPE_LISTVIEW_SINGLEBTN)
            lv_opt.setOnItemClickListener(this.mOnItemClickListener);
    }

    /**
     * 获得输入文本
     *
     * @return
     */
    public String getInputStr() {
        // Returns the field's current text, including text typed by the user rather than set
        // through setInputStr.
        return et_input.getText().toString();
    }

    /**
     * 获得option所选项目
     *
     * @return
     */
    public int getCurrentIndex() {
        // Reads the picker's current value, the counterpart of setCurrentIndex.
        return picker_select.getValue();
    }
}
