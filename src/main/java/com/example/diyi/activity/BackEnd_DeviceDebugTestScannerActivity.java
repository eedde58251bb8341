/*
 * Shows the result of a scanner test. While the activity exists, it listens on the default
 * EventBus for ResultPair events and writes each successful, non-empty message into a text field.
 * Its back button closes it. Registration happens in onCreate and is undone in onDestroy, so
 * events are only received between those two calls.
 */
package com.example.diyi.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.example.diyi.R;
import com.example.diyi.event.ResultPair;
import com.example.diyi.mac.base.BaseAdminActivity;
import com.example.diyi.presenter.base2.Presenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BackEnd_DeviceDebugTestScannerActivity extends BaseAdminActivity{
    private Button backButton;
    private EditText resultText;

    /**
     * 注册控件
     */
    private void initViews() {
        backButton = (Button) findViewById(R.id.backBtn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BackEnd_DeviceDebugTestScannerActivity.this.finish();
            }
        });
        resultText = (EditText) findViewById(R.id.editText1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tells the window not to interact with the input method, so the soft keyboard stays off
        // while results are written into the edit field.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        setContentView(R.layout.layout_back_end_device_debug_test_scanner);
        EventBus.getDefault().register(this);

        /**
         * 注册控件
         */
        initViews();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    public Presenter createPresenter() {
        return null;
    }

    @Override
    protected int onAdminTimeout() {
        return 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops the bus from holding a reference to the finished activity and
        // calling onEvent on it.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 扫描结果事件通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ResultPair resultPair) {
        if (resultPair == null) {
            return;
        }
        // Only code 1000 with a non-empty message updates the field. Other codes and empty
        // messages leave the previous text in place, and each accepted result replaces the text
        // rather than adding to it.
        if (resultPair.getCode() == 1000 && !"".equals(resultPair.getMessage())) {
            resultText.setText(resultPair.getMessage());

        }

    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
