// Stand-in for baiiu DropDownMenu filter-lib (not served by Maven Central).
package com.baiiu.filter.interfaces;

public interface OnFilterDoneListener {
    void onFilterDone(int position, String positionTitle, String urlValue);
}
