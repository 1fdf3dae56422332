/*
 * Provides a title bar inflated from ocr_title_view, showing a title text and an add-to-tax image
 * button. The title can come from the XML title attribute, read before inflation so the text view
 * can show it at once, or later from setTitle. Callers control the button's visibility and click
 * listener.
 */
package com.peltavan.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltavan.peltavan_caiji.R;

/**
 * 定制标题栏
 *
 */

public class OcrTitleView extends LinearLayout {

    private final String TAG = getClass().getSimpleName();
    private TextView tv_ocr_title;
    private ImageButton ibtn_addtax;
    private String mTitleText;

    public OcrTitleView(Context context) {
        this(context, null);
    }

    public OcrTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OcrTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // 接收配置文件的相关属性
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.ocrTitleView,defStyleAttr,0);
        // Loops over only the attributes actually present, picking out the title.
        int indexCount = typedArray.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int index = typedArray.getIndex(i);
            if (index == R.styleable.ocrTitleView_title) {
                mTitleText = typedArray.getString(index);
            }
        }
        // 回收typedArray
        typedArray.recycle();

        // Runs after mTitleText is read and the TypedArray is recycled, so the inflated title
        // shows the XML value.
        initView(context);


    }
    private void initView(Context context) {
        // 导入布局 this 把当前view，加载进来
        LayoutInflater.from(context).inflate(R.layout.ocr_title_view,this,true);
        tv_ocr_title = (TextView) findViewById(R.id.tv_ocr_title);
        tv_ocr_title.setText(mTitleText);
        ibtn_addtax = (ImageButton)findViewById(R.id.ibtn_addtax);
    }


    public void setTitle(String title){
        tv_ocr_title.setText(title);
    }
    public void setAddToTaxVisible(boolean isVisible){
        if(isVisible){
            ibtn_addtax.setVisibility(VISIBLE);
        }else  {
            ibtn_addtax.setVisibility(GONE);
        }
    }
    public void setAddToTaxListener(View.OnClickListener listener){
        ibtn_addtax.setOnClickListener(listener);
    }
}
