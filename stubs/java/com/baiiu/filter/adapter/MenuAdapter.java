// Stand-in for baiiu DropDownMenu filter-lib (com.github.baiiu:DropDownMenu, not served by Maven Central).
package com.baiiu.filter.adapter;

import android.view.View;
import android.widget.FrameLayout;

public interface MenuAdapter {
    int getMenuCount();

    String getMenuTitle(int position);

    int getBottomMargin(int position);

    View getView(int position, FrameLayout parentContainer);
}
