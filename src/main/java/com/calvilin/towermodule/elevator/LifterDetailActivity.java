/*
 * Hosts a LifterDetailFragment in the shared fragment container and hands it the craneNo extra
 * from the lift list.
 */
package com.calvilin.towermodule.elevator;

import android.os.Bundle;

import com.calvilin.towermodule.R;
import com.calvilin.towermodule.base.BaseActivity;

public class LifterDetailActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_fragment_group;
    }

    @Override
    protected void initData() {
        String craneNo = getIntent().getStringExtra("craneNo");
        Bundle bundle = new Bundle();
        bundle.putString("craneNo",craneNo);
        LifterDetailFragment fragment = new LifterDetailFragment();
        fragment.setArguments(bundle);
        // A fragment is built on every initData but added only when the container is empty, so
        // after recreation the restored fragment stays.
        if (getSupportFragmentManager().findFragmentById(R.id.flGroup) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.flGroup,fragment).commit();
        }
    }
}
