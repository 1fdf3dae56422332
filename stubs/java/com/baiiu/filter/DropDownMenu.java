// Stand-in for baiiu DropDownMenu filter-lib (com.github.baiiu:DropDownMenu, not served by Maven Central): a row of
// tab titles above the content child (id mFilterContentView); a tab opens its popup view from the MenuAdapter over
// the content, tapping the tab again or close() hides it.
package com.baiiu.filter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baiiu.filter.adapter.MenuAdapter;

/**
 * Lays a fixed-height tab row above the content child and an overlay of popup views below the
 * tabs, and switches those views on and off at once, with no open or close animation, unlike the
 * library.
 */
public class DropDownMenu extends RelativeLayout {
    private LinearLayout tabs;
    private FrameLayout frameLayoutContainer;
    private View contentView;
    private int current = -1;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentView = findViewById(R.id.mFilterContentView);
        if (contentView == null) throw new IllegalStateException("DropDownMenu needs a child with id mFilterContentView");
        tabs = new LinearLayout(getContext());
        tabs.setId(R.id.fixedTabIndicator);
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams tabParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (45 * getResources().getDisplayMetrics().density));
        addView(tabs, tabParams);
        LayoutParams contentParams = new LayoutParams(contentView.getLayoutParams());
        contentParams.addRule(BELOW, R.id.fixedTabIndicator);
        contentView.setLayoutParams(contentParams);
        frameLayoutContainer = new FrameLayout(getContext());
        frameLayoutContainer.setBackgroundColor(getResources().getColor(R.color.black_p50));
        frameLayoutContainer.setVisibility(GONE);
        LayoutParams frameParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        frameParams.addRule(BELOW, R.id.fixedTabIndicator);
        addView(frameLayoutContainer, frameParams);
        frameLayoutContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    public void setMenuAdapter(MenuAdapter adapter) {
        tabs.removeAllViews();
        frameLayoutContainer.removeAllViews();
        for (int i = 0; i < adapter.getMenuCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getMenuTitle(i));
            tab.setGravity(android.view.Gravity.CENTER);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (current == position) close();
                    else show(position);
                }
            });
            tabs.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            View popup = adapter.getView(i, frameLayoutContainer);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = adapter.getBottomMargin(i);
            if (popup.getParent() != null) ((ViewGroup) popup.getParent()).removeView(popup);
            frameLayoutContainer.addView(popup, i, params);
            popup.setVisibility(GONE);
        }
    }

    /**
     * Shows the chosen popup straight away, where the library animates it in.
     */
    private void show(int position) {
        for (int i = 0; i < frameLayoutContainer.getChildCount(); i++) {
            frameLayoutContainer.getChildAt(i).setVisibility(i == position ? VISIBLE : GONE);
        }
        frameLayoutContainer.setVisibility(VISIBLE);
        current = position;
    }

    public boolean isShowing() {
        return current >= 0;
    }

    public void close() {
        for (int i = 0; i < frameLayoutContainer.getChildCount(); i++) {
            frameLayoutContainer.getChildAt(i).setVisibility(GONE);
        }
        frameLayoutContainer.setVisibility(GONE);
        current = -1;
    }

    public void setPositionIndicatorText(int position, String text) {
        if (position >= 0 && position < tabs.getChildCount()) ((TextView) tabs.getChildAt(position)).setText(text);
    }
}
