/*
 * Hosts a NoiseAlarmFragment for one device. start puts the device number into the launching
 * Intent under a key that initData reads back, and initData passes that number to the fragment it
 * places in the group container.
 */
package com.calvilin.towermodule.noise;

import android.content.Context;
import android.content.Intent;

import com.calvilin.towermodule.R;
import com.calvilin.towermodule.base.BaseActivity;

public class DustNoiseAlarmInfoActivity extends BaseActivity {
    private String craneNo;

    /**
     * 报警详情入口方法
     *
     * @param context
     * @param craneNO 设备编号
     */
    protected static void start(Context context, String craneNO) {
        Intent intent = new Intent(context, DustNoiseAlarmInfoActivity.class);
        intent.putExtra("args_extra_key_crane_no", craneNO);
        context.startActivity(intent);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_fragment_group;
    }


    @Override
    protected void initData() {
        craneNo = getIntent().getStringExtra("args_extra_key_crane_no");
        // Adding only when the container is empty avoids stacking a second fragment when the
        // activity is recreated and the fragment manager has already restored the first.
        if (getSupportFragmentManager().findFragmentById(R.id.flGroup) == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.flGroup, NoiseAlarmFragment.newInstance(craneNo))
                    .commit();
        }

    }
}
