/*
 * Shows every collected result held by ImagePicManager in a swipeable pager, opening on the last
 * item.
 */
package com.peltavan.peltavan_caiji;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.adapter.GalleryImageAdapter;
import com.peltavan.bean.CollectResultBean;
import com.peltavan.view.ViewPagerFixed;

import java.util.ArrayList;
import java.util.List;

public class  NewPicActivity extends AppCompatActivity {

    private ViewPagerFixed mVp_NewPic;
    private ImageView mImg_Back;
    private List<CollectResultBean> mData;
    private GalleryImageAdapter     mAdapter;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newpic);
        initView();
        initData();
    }

    /**
     * Copies mData entries first and mYData entries after, so the pager lists them in that order
     * and setCurrentItem lands on the last-added Y result when there is one.
     */
    private void initData() {
        mData = new ArrayList<>();
        mData.addAll(ImagePicManager.getInstance().getImagePath());
        mData.addAll(ImagePicManager.getInstance().getYImagePath());
        mAdapter = new GalleryImageAdapter(this,mData);
        mVp_NewPic.setAdapter(mAdapter);
        mVp_NewPic.setCurrentItem(mData.size() - 1);

    }

    private void initView() {
        mVp_NewPic = (ViewPagerFixed) findViewById(R.id.vp_newpic);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears only this activity's copy; the manager's lists keep their entries for the next
        // visit.
        if (mData != null){
            mData.clear();
        }
    }
}
