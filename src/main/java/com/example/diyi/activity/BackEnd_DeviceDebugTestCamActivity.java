/*
 * Admin screen for the camera debug layout: it shows the layout, closes on the back button and
 * releases the serial driver's camera when destroyed.
 */
package com.example.diyi.activity;

import android.os.Bundle;
import android.view.WindowManager;

import app.serial.SerialDriver;

import com.example.diyi.R;
import com.example.diyi.mac.base.BaseAdminActivity;
import com.example.diyi.presenter.base2.Presenter;

public class BackEnd_DeviceDebugTestCamActivity extends BaseAdminActivity {

    /**
     * 初始化返回按钮
     */
    private void bindBackButton() {
        findViewById(R.id.backBtn).setOnClickListener(view -> finish());
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected int onAdminTimeout() {
        return 0;
    }

    @Override
    public Presenter createPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        setContentView(R.layout.layout_back_end_device_debug_test_cam);
        bindBackButton();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, after the base class cleanup, through the driver instance
        // returned by requireInstance.
        SerialDriver.Companion.requireInstance().getCamera().release();
    }
}
