/*
 * Loads the project's crane data once in onCreate and feeds it to two views. The monitor view
 * places the cranes on the site picture, and the list shows today's cranes. Tapping a crane on the
 * map selects it and scrolls the list to the row with the same crane number. Tapping a row opens
 * the history screen for that crane. Touches that begin on the map frame are also passed to the
 * gesture handler before normal dispatch. The dust and smoke tabs replace the crane page with
 * fragments that are created on the first tap and afterwards hidden and shown instead of being
 * rebuilt.
 */
package com.galnovex.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvilin.towermodule.R;
import com.calvilin.towermodule.adapter.TowerCraneAdapter;
import com.calvilin.towermodule.api.ApiClient;
import com.calvilin.towermodule.callback.AddressClickListener;
import com.calvilin.towermodule.dusty.DustyDetectionFragment;
import com.calvilin.towermodule.entity.TowerImageEntity;
import com.calvilin.towermodule.infrared.InfraredHistoryActivity;
import com.calvilin.towermodule.noise.DustNoiseFragment;
import com.calvilin.towermodule.video.VideoListActivity;
import com.calvilin.towermodule.widget.gesture.GestureHandler;
import com.calvilin.towermodule.widget.tower.TowerCraneMonitorView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The site-monitoring app ("tower", started by OpenApp with extra proId): the site picture with
 * each tower crane placed on it (pinch to zoom, drag to pan) and today's crane list; tabs open the
 * dust and noise monitor, the smoke detectors and the cameras of the project. A crane row opens
 * its alarm history.
 */
public class TowerActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Read from the intent and passed unchanged to the crane request, both fragments and the
     * camera list.
     */
    private String proId;
    private View cranePage;
    private TowerCraneMonitorView monitorView;
    private ListView craneList;
    private TowerCraneAdapter craneAdapter;
    /**
     * Shared by the adapter and the click handlers; loadCranes refills it in place, so the adapter
     * keeps the same list object.
     */
    private final List<TowerImageEntity.DataBean.ListTodayBean> cranes = new ArrayList<>();
    private GestureHandler gestureHandler;
    private View mapFrame;
    /**
     * Decided on each ACTION_DOWN and kept for the rest of that gesture, so a pinch that moves off
     * the map still reaches the handler.
     */
    private boolean gestureOnMap;
    /**
     * The crane view selected last; it loses its selected state when another crane is tapped, so
     * only one stays highlighted.
     */
    private View selectedCrane;
    private Fragment dustFragment;
    private Fragment smokeFragment;
    /**
     * Null while the crane page is showing.
     */
    private Fragment shownFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tower_host);
        proId = getIntent().getStringExtra("proId");
        ((TextView) findViewById(R.id.tv_title)).setText("塔吊监控");
        findViewById(R.id.fl_back).setOnClickListener(this);
        findViewById(R.id.tower_tab_crane).setOnClickListener(this);
        findViewById(R.id.tower_tab_dust).setOnClickListener(this);
        findViewById(R.id.tower_tab_smoke).setOnClickListener(this);
        findViewById(R.id.tower_tab_video).setOnClickListener(this);
        cranePage = findViewById(R.id.tower_crane_page);
        monitorView = findViewById(R.id.tower_monitor);
        monitorView.setBackground(ContextCompat.getDrawable(this, R.drawable.tower_site_bg));
        monitorView.setOnTowerCraneClickListener(new AddressClickListener() {
            @Override
            public void onAddressClick(View view, TowerImageEntity.DataBean.AddressListBean address) {
                // Unmarks the previous crane before marking the new one.
                if (selectedCrane != null) selectedCrane.setSelected(false);
                view.setSelected(true);
                selectedCrane = view;
                // Scans the whole list, so when several rows share a crane number, the last of
                // them decides the scroll position.
                for (int i = 0; i < cranes.size(); i++) {
                    if (cranes.get(i).getCraneNo().equals(address.getCraneNo())) craneList.setSelection(i);
                }
            }
        });
        gestureHandler = new GestureHandler(this, monitorView);
        mapFrame = findViewById(R.id.tower_map_frame);
        craneList = findViewById(R.id.tower_crane_list);
        craneAdapter = new TowerCraneAdapter(this, cranes);
        craneList.setAdapter(craneAdapter);
        craneList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same cranes list the adapter shows, so the crane number
                // matches the tapped row.
                startActivity(new Intent(TowerActivity.this, InfraredHistoryActivity.class)
                        .putExtra("equipment_no", cranes.get(position).getCraneNo()));
            }
        });
        loadCranes();
    }

    /**
     * A gesture that starts on the site picture also goes to the pinch/pan handler, while taps
     * still reach the cranes under the finger.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only the down event decides; a touch at raw (500, 800) counts when the crane page is
        // visible and the map frame's on-screen rect contains that point.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            Rect map = new Rect();
            // getGlobalVisibleRect gives screen coordinates, which is why it is compared with the
            // raw coordinates and not with getX and getY.
            gestureOnMap = cranePage.getVisibility() == View.VISIBLE && mapFrame.getGlobalVisibleRect(map)
                    && map.contains((int) event.getRawX(), (int) event.getRawY());
        }
        if (gestureOnMap) {
            // The handler gets the event in addition to normal dispatch below, not instead of it,
            // so taps still reach the cranes.
            gestureHandler.onTouch(event);
        }
        return super.dispatchTouchEvent(event);
    }

    private void loadCranes() {
        ApiClient.getService().queryAah(proId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                TowerImageEntity entity = null;
                try {
                    // A non-successful response or an empty body leaves entity null, which leads
                    // to the failure toast below.
                    if (response.isSuccessful() && response.body() != null) {
                        // body().string() reads the stream once; a parse error from Gson is caught
                        // below and also leaves entity null.
                        entity = new Gson().fromJson(response.body().string(), TowerImageEntity.class);
                    }
                } catch (Exception e) {
                    entity = null;
                }
                // Covers replies that arrived but can't be used: bad JSON, an HTTP error or no
                // data object.
                if (entity == null || entity.getData() == null) {
                    Toast.makeText(TowerActivity.this, "塔吊数据获取失败！", Toast.LENGTH_SHORT).show();
                    return;
                }
                TowerImageEntity.DataBean data = entity.getData();
                // Placing cranes needs both the picture path and the address list; if either is
                // missing, the map keeps whatever it showed before.
                if (data.getAddressList() != null && data.getPhototPath() != null) {
                    monitorView.setCranes(data.getPhototPath(), data.getAddressList());
                }
                // Clearing before adding makes a reload replace the rows instead of appending; the
                // notify afterwards redraws the list.
                cranes.clear();
                if (data.getListToday() != null) cranes.addAll(data.getListToday());
                craneAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Only transport failures arrive here; HTTP error statuses go through onResponse.
                Toast.makeText(TowerActivity.this, "网络错误，请检查网络设置!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * null shows the crane page, and any other fragment hides it.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Hides the fragment visible before, including when switching back to the crane page.
        if (shownFragment != null) transaction.hide(shownFragment);
        if (fragment == null) {
            cranePage.setVisibility(View.VISIBLE);
        } else {
            cranePage.setVisibility(View.GONE);
            // An already added fragment is shown again with its state kept, because adding it a
            // second time would throw.
            if (fragment.isAdded()) transaction.show(fragment);
            else transaction.add(R.id.tower_container, fragment);
        }
        shownFragment = fragment;
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fl_back) {
            finish();
        } else if (id == R.id.tower_tab_crane) {
            showFragment(null);
        } else if (id == R.id.tower_tab_dust) {
            // Created on the first tap only and reused afterwards.
            if (dustFragment == null) dustFragment = DustNoiseFragment.newInstance(proId);
            showFragment(dustFragment);
        } else if (id == R.id.tower_tab_smoke) {
            if (smokeFragment == null) smokeFragment = DustyDetectionFragment.newInstance(proId);
            showFragment(smokeFragment);
        } else if (id == R.id.tower_tab_video) {
            // Opens a separate screen, and the tab state here stays the same.
            startActivity(new Intent(this, VideoListActivity.class).putExtra("proId", proId));
        }
    }
}
