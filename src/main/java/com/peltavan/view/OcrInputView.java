/*
 * Builds one labelled input row by inflating ocr_input_view into this layout: a label, a required
 * marker, a single-line EditText, a delete button and a check indicator. Callers configure it
 * through setters and attach their own focus, text and click listeners. The checks on typed
 * characters come from setInputType, which installs a DigitsKeyListener, and from setMaxLength,
 * which installs a length filter. All child fields are filled in initView, so the setters depend
 * on construction having finished.
 */
package com.peltavan.view;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltavan.peltavan_caiji.R;

public class OcrInputView extends LinearLayout {

    private TextView tv_label_ocr;
    private TextView tv_mustinput_ocr;
    private EditText et_input_ocr;
    private ImageButton ib_delete_ocr;
    private ImageView iv_check_ocr;
    private String mLableText;

    public static int INPUT_ONLY_NUMBER=1;
    public static int INPUT_ONLY_LETTER=2;
    public static int INPUT_NUMBER_LETTER=3;
    public static final int INPUT_NUMBER_AND_UPLETTER = 4;

    /**
     * Every constructor chains to the three-argument form, so initView runs exactly once.
     */
    public OcrInputView(Context context) {
       this(context,null);
    }

    public OcrInputView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }
    public OcrInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
    private void initView(Context context) {
        // Attaching to this means the looked-up children below belong to this view.
        LayoutInflater.from(context).inflate(R.layout.ocr_input_view,this, true);
        tv_label_ocr = (TextView) findViewById(R.id.tv_label_ocr);
        tv_mustinput_ocr = (TextView) findViewById(R.id.tv_mustinput_ocr);
        et_input_ocr = (EditText) findViewById(R.id.et_input_ocr);
        ib_delete_ocr = (ImageButton) findViewById(R.id.ib_delete_ocr);
        iv_check_ocr = (ImageView) findViewById(R.id.iv_check_ocr);

        et_input_ocr.setSingleLine(true);
    }

    /**
     * 设置提示名称
     * @param label
     */
    public void setLabel(String label){
        tv_label_ocr.setText(label);
    }

    /**
     * 设置输入内容
     * @param text
     */
    public void setEditText(String text){
        et_input_ocr.setText(text);
    }

    /**
     * 获取输入内容
     * @return
     */
    public String getEditTextStr(){
        return et_input_ocr.getText().toString();
    }
    public void setEditFocusListener(View.OnFocusChangeListener onFocusChangeListener){
        et_input_ocr.setOnFocusChangeListener(onFocusChangeListener);
    }
    public void setEditFocus(boolean isFocus){
        // Changes only plain focusability; setEditable also sets touch-mode focus.
        et_input_ocr.setFocusable(isFocus);
    }
    public void setTextWatcher(TextWatcher textWatcher){
        // Adds a watcher without removing earlier ones, so repeated calls stack listeners.
        et_input_ocr.addTextChangedListener(textWatcher);
    }
    public void  setDeleteListener(View.OnClickListener onClickListener){
        ib_delete_ocr.setOnClickListener(onClickListener);
    }
    public void setDeleteBtnShow(boolean show){
        if (show){
            ib_delete_ocr.setVisibility(VISIBLE);
        }else {
            ib_delete_ocr.setVisibility(GONE);
        }
    }
    public void setCheckIvShow(boolean show){
        if (show){
            iv_check_ocr.setVisibility(VISIBLE);
        }else {
            iv_check_ocr.setVisibility(GONE);
        }
    }
    public void setCheckIvColor(String colorStr){
        setCheckIvShow(true);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        iv_check_ocr.setBackgroundColor(Color.parseColor(colorStr));
    }
    public void setCheckOcrRight(boolean isRight){
        // Shows the indicator and colors it green for a correct result or red for a wrong one.
        setCheckIvShow(true);
        if (isRight){
            setCheckIvColor("#00ff00");
        }else{
            setCheckIvColor("#ff0000");
        }
    }
    public void setEditable(boolean editaEnable){
        et_input_ocr.setFocusable(editaEnable);
        et_input_ocr.setFocusableInTouchMode(editaEnable);
    }

    /**
     *
     * 设置为必填项
     */
    public void setMustInputVisible(boolean isVisible){
        if (isVisible){
            tv_mustinput_ocr.setVisibility(VISIBLE);
        }else{
            tv_mustinput_ocr.setVisibility(GONE);
        }

    }
    public void setMaxLength(int maxLength){
        InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
        // setFilters replaces the whole filter array, so any earlier filters on the field are
        // dropped.
        et_input_ocr.setFilters(filters);
    }

    public void setInputType(int configInput) {

        // An unrecognised configInput leaves this empty, and the current key listener stays in
        // place.
        String digits="";
        if (configInput==INPUT_ONLY_NUMBER){
            //只能输入数字
            digits="0123456789.";

        }else if (configInput==INPUT_ONLY_LETTER){
            //只能输入字母
            digits="abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

        }else if(configInput==INPUT_NUMBER_LETTER){
            //输入数字加字母
            digits="0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

        }else if(configInput==INPUT_NUMBER_AND_UPLETTER){
            //输入数字和大写字母
            digits="0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        }
        // Only the characters in digits are accepted; for example, the number mode allows "12.5"
        // but rejects "12a".
        if(!TextUtils.isEmpty(digits)) {
            et_input_ocr.setKeyListener(DigitsKeyListener.getInstance(digits));
        }

    }
}
