/*
 * Pager adapter whose page count equals the number of titles; each page is a new empty transparent
 * View that is added on creation and removed on destruction. The titles are used only for the
 * count.
 */
package com.peltavan.yingxiangzhanshi.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * One transparent page per capture mode over the camera preview, so a swipe changes the mode.
 */
public class VpModelAdapter extends PagerAdapter {
    private final Context mContext;
    private final String[] mTitles;

    public VpModelAdapter(Context context, String[] titles) {
        mContext = context;
        mTitles = titles;
    }

    @Override
    public int getCount() {
        // A null titles array would throw here; an empty array gives a pager with no pages.
        return mTitles.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page View itself serves as the key object that instantiateItem returns.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new view on each call, so nothing is reused between pages.
        View page = new View(mContext);
        page.setBackgroundColor(Color.TRANSPARENT);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
