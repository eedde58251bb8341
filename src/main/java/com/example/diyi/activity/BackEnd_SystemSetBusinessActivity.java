/*
 * Shows whether the clothing feature is on: 打开 when the device_clothing setting is exactly "true"
 * and 关闭 otherwise. A cancel button closes the screen.
 */
package com.example.diyi.activity;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.example.diyi.R;
import com.example.diyi.facade.SystemSettingFacade;

public class BackEnd_SystemSetBusinessActivity extends BaseSolftInputActivity {
    private TextView clothingStateView;
    private Button cancelButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Added before setContentView, this makes the window behave as if it does not interact
        // with the input method.
        window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        setContentView(R.layout.layout_back_end_system_set_business);
        // initViews must come first because the next two calls use the views it finds.
        initViews();
        showClothingState();
        bindCancelButton();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshState();
    }


    public void refreshState() {

    }

    private void showClothingState() {
        String clothingOnOff = SystemSettingFacade.getSetting(context, getString(R.string.device_clothing));
        clothingStateView.setText("true".equals(clothingOnOff) ? "打开" : "关闭");
    }

    private void bindCancelButton() {
        cancelButton.setOnClickListener(v -> finish());
    }

    private void initViews() {
        this.clothingStateView = (TextView) this.findViewById(R.id.clothingState);
        this.cancelButton = (Button) this.findViewById(R.id.cancelBtn);
    }
}
