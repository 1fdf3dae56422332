/*
 * Hosts LifterAlarmDetailFragment for one project and passes along the project id that start puts
 * in the intent.
 */
package com.calvilin.towermodule.elevator;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.calvilin.towermodule.R;
import com.calvilin.towermodule.base.BaseActivity;

public class ElevatorWarnActivity extends BaseActivity{

    private String proId;
    /**
     * The lift screen's alarm link opens this screen through here; the extra key must match the
     * one initData reads.
     */
    public static void start(Context context, String proId) {
        Intent intent = new Intent(context, ElevatorWarnActivity.class);
        intent.putExtra("args_key_pro_id",proId);

        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_fragment_group;
    }

    @Override
    protected void initData() {
        proId = getIntent().getStringExtra("args_key_pro_id");

        // The fragment is added only when the container is empty, so a recreated activity keeps
        // the one the fragment manager restored instead of adding a second.
        if (getSupportFragmentManager().findFragmentById(R.id.flGroup) == null) {
            Fragment fragment = LifterAlarmDetailFragment.newInstance(proId);
            getSupportFragmentManager().beginTransaction().add(R.id.flGroup,fragment).commit();
        }
    }
}
