/*
 * Builds one zoomable PhotoView page for each entry in the list it was given, decoding the picture
 * at picPath in two passes. The first pass reads only the image size, and the second reads the
 * pixels at a reduced sample size. The ViewPager calls instantiateItem and destroyItem as pages
 * enter and leave its range. Each page view is also its own key object.
 */
package com.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.peltavan.bean.CollectResultBean;
import com.peltavan.utils.Bimp;
import com.peltavan.view.PhotoView;

import java.util.List;

/**
 * One zoomable page per collected picture.
 */
public class GalleryImageAdapter extends PagerAdapter {
    private final Context mContext;
    /**
     * The caller's list is stored without copying, and getCount reads its size on every call, so
     * it must not be null.
     */
    private final List<CollectResultBean> mData;

    public GalleryImageAdapter(Context context, List<CollectResultBean> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity check is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoView photoView = new PhotoView(mContext);
        String path = mData.get(position).picPath;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight in options and
        // returns no bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The sample size is worked out by Bimp.calculateInSampleSize from the measured bounds and
        // a 1080x1080 target.
        options.inSampleSize = Bimp.calculateInSampleSize(options, 1080, 1080);
        // This flag must be cleared before the second decode, or that decode would again return no
        // pixels.
        options.inJustDecodeBounds = false;
        // If the file is missing or is not an image, decodeFile returns null and the page shows no
        // picture.
        photoView.setImageBitmap(BitmapFactory.decodeFile(path, options));
        // The pager expects instantiateItem to attach the page to the container itself.
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // This undoes the addView in instantiateItem, and the object is the PhotoView returned
        // there.
        container.removeView((View) object);
    }
}
