// Stand-in for SmartRefreshLayout 1.0.x (not served by Maven Central): the classic text header with the last update time.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ClassicsHeader extends LinearLayout implements RefreshHeader {
    private final TextView title;
    private final TextView updateText;
    private Date lastTime;
    private DateFormat format = new SimpleDateFormat("上次更新 M-d HH:mm", Locale.CHINA);

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        title = new TextView(context);
        title.setText("下拉刷新");
        updateText = new TextView(context);
        addView(title);
        addView(updateText);
        setVisibility(GONE);
    }

    public ClassicsHeader setLastUpdateTime(Date time) {
        lastTime = time;
        updateText.setText(format.format(time));
        return this;
    }

    public ClassicsHeader setTimeFormat(DateFormat format) {
        this.format = format;
        if (lastTime != null) updateText.setText(format.format(lastTime));
        return this;
    }

    @Override
    public void onRefreshState(boolean refreshing) {
        setVisibility(refreshing ? VISIBLE : GONE);
        title.setText(refreshing ? "正在刷新..." : "刷新完成");
        if (!refreshing) setLastUpdateTime(new Date());
    }
}
