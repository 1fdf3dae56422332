/*
 * Hosts a QR-code scanner view with a back button. It styles the scan frame once at creation and
 * passes the activity's resume and pause on to the scanner.
 */
package com.peltavan.peltavan_caiji;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;

import com.mylhyl.zxing.scanner.ScannerView;

/**
 * ZXING二维码扫码页面
 */
public class TC_CaptureActivity extends AppCompatActivity implements View.OnClickListener {


    private ImageButton mImg_Btn_Back;
    private ScannerView mScnn;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tc_activity_capture);
        initView();
        initData();
    }

    private void initView() {
        mImg_Btn_Back = (ImageButton) findViewById(R.id.btn_left);
        mImg_Btn_Back.setOnClickListener(this);
        mScnn = (ScannerView) findViewById(R.id.tc_scanner_view); //自定义扫码框体
        // Sets the colour for the hint drawn next, which asks the user to move the phone back and
        // forth when scanning takes long.
        mScnn.setDrawTextColor(Color.WHITE);
        mScnn.setDrawText("若长时间没有成功\n 请尝试前后移动",true);
        mScnn.setLaserFrameSize(200,100);
        // Frame border and laser share the same opaque ARGB colour.
        mScnn.setLaserFrameBoundColor(0xFF6480C5);
        mScnn.setLaserColor(0xFF6480C5);

    }

    private void initData() {

    }


    @Override
    protected void onResume() {
        // The scanner resumes before super.onResume and pauses before super.onPause, so it is
        // stopped before the activity leaves the foreground.
        mScnn.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mScnn.onPause();
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        int ids = v.getId();
        if (ids == R.id.btn_left) {
            finish();
        }
    }
}
