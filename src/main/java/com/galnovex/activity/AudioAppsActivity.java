/*
 * Displays a grid of AppCache items passed in through the intent, under a heading that quotes and
 * marks the search title. onCreate reads the title and list extras before initView builds the
 * adapter, so initView depends on that order. showToast shows a centered toast briefly and then
 * runs a callback, and onStop cancels the last toast it created.
 */
package com.galnovex.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovex.adapter.AppCacheAdapter;
import com.galnovex.uap.javabean.AppCache;
import com.galnovex.uap.util.UIImplements;
import com.galnovex.uap.util.Util;
import com.draveto.mobile.portal.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AudioAppsActivity extends FragmentActivity {

    GridView gridview;
    AppCacheAdapter adapter;
    String title;
    List<AppCache> appCaches;

    TextView content;
    View close;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audioapps);

        title = getIntent().getStringExtra("title");
        // Null if the extra is absent; it is handed to AppCacheAdapter as is.
        appCaches = getIntent().getParcelableArrayListExtra("appCaches");

        initView();
        setListener();
    }

    private void initView() {
        close = findViewById(R.id.close);
        content = (TextView) findViewById(R.id.content);
        gridview = (GridView) findViewById(R.id.gridview);

        // The plain title is set first, then Util.setMarkText is given the full quoted heading
        // together with the title to mark inside it.
        content.setText(title);
        Util.setMarkText(content, "\"" + title + "\" 查询结果", title);
        adapter = new AppCacheAdapter(this, appCaches, title);
        gridview.setAdapter(adapter);
    }

    private void setListener() {
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * Holds the toast most recently created by showToast, so onStop can cancel it.
     */
    Toast currentToast;

    public void showToast(final String content, final UIImplements uiImplements) {
        final Toast toast = Toast.makeText(this, content, Toast.LENGTH_LONG);
        currentToast = toast;
        toast.setGravity(Gravity.CENTER, 0, 0);
        // The first timer shows the toast at once and would repeat every 3000 ms. The second timer
        // fires at 600 ms, cancels the toast and both timers, then calls uiImplements.deal(). As a
        // result the repeat never happens, and deal() runs on timer2's thread.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                toast.show();
            }
        }, 0, 3000);
        final Timer timer2 = new Timer();
        timer2.schedule(new TimerTask() {
            public void run() {
                toast.cancel();
                timer.cancel();
                timer2.cancel();
                uiImplements.deal();
            }
        }, 600);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The cancel is posted through runOnUiThread, not run inline.
        if (currentToast != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    currentToast.cancel();
                }
            });
        }
    }

}
