/*
 * Shows the print test screen, looks up its two buttons after the layout is set, and closes the
 * screen when the back button is pressed. No presenter is used.
 */
package com.example.diyi.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.example.diyi.R;
import com.example.diyi.mac.base.BaseAdminActivity;
import com.example.diyi.presenter.base2.Presenter;

public class BackEnd_DeviceDebugPrintActivity extends BaseAdminActivity{
    private Button printButton;        // 发送打印按钮
    private Button backButton;         // 返回按钮

    private void setListeners() {

        // Views are looked up here, so setListeners must run after setContentView in onCreate.
        printButton = (Button) findViewById(R.id.printBtn);
        backButton = (Button) findViewById(R.id.backBtn);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        printButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        setContentView(R.layout.layout_back_end_device_debug_test_print);

        // Called before setListeners.
        initHelpers();
        setListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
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
        // No presenter backs this screen.
        return null;
    }

    private void initHelpers() {
    }
}
