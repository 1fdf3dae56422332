package com.galnovex.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.calvilin.towermodule.R;
import com.calvilin.towermodule.elevator.ElevatorFragment;

/**
 * The lifter monitoring app ("tower-elevator", started by OpenApp with extra proId): hosts the
 * lifter overview of the project.
 */
public class ElevatorActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elevator_host);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.elevator_container, ElevatorFragment.newInstance(getIntent().getStringExtra("proId")))
                    .commit();
        }
    }
}
