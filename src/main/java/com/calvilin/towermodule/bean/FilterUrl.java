package com.calvilin.towermodule.bean;

/**
 * The last choice made in the filter drop-down: menu position, grid cell and its title.
 */
public class FilterUrl {
    private static FilterUrl instance;

    public int position;
    public String singleGridPosition;
    public String positionTitle;

    public static FilterUrl instance() {
        if (instance == null) {
            instance = new FilterUrl();
        }
        return instance;
    }
}
