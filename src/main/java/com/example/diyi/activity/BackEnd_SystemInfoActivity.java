/*
 * Fills a system-information screen. It shows the device serial from the application, the package
 * version name with a suffix from the string resources, fixed build-time and update-note texts,
 * and a welcome line built from the company short-name setting. onCreate sets up the back button
 * and then fills the views through initViews.
 */
package com.example.diyi.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.example.diyi.BaseApplication;
import com.example.diyi.R;
import com.example.diyi.facade.SystemSettingFacade;
import com.example.diyi.mac.base.BaseAdminActivity;
import com.example.diyi.presenter.base2.Presenter;

/**
 * 系统信息
 */

public class BackEnd_SystemInfoActivity extends BaseAdminActivity {
    private Button backButton;
    private TextView versionView;
    private TextView deviceSnView;
    private TextView buildTimeView;
    private TextView updateContentView;
    private TextView welcomeView;
    public void initViews() {
        deviceSnView = (TextView) findViewById(R.id.device_sn);
        versionView = (TextView) findViewById(R.id.version);
        buildTimeView = (TextView) findViewById(R.id.tv_build_time);
        updateContentView = (TextView) findViewById(R.id.tv_update_content);
        deviceSnView.setText(BaseApplication.getInstance().getDeviceSn());
        String versionType = getString(R.string.v_formal);
        // getVersionName returns an empty string if the package lookup fails, so the text then
        // reads "Version_" plus the suffix.
        versionView.setText("Version_" + getVersionName() + versionType);
        welcomeView = (TextView) findViewById(R.id.textView8);
        buildTimeView.setText("2021-08-18 18:04");
        updateContentView.setText("\n1、新增格口编码维修;\n2、优化副柜编码匹配功能;\n3、修复一些已知bug");
        // 显示的内容是从系统设置获取。
        String shortName = SystemSettingFacade.getSetting(BackEnd_SystemInfoActivity.this, getString(R.string.company_short_name));
        // Both null and the literal text "null" fall back to the default text.
        if (shortName == null || "null".equals(shortName)) {
            welcomeView.setText(getString(R.string.system_info_def));
        } else {
            welcomeView.setText(getString(R.string.welcome_to) + shortName + getString(R.string.cabinet_management_system_backstage));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        setContentView(R.layout.layout_back_end_system_infor);

        backButton = (Button) findViewById(R.id.back_btn);
        initViews();

        backButton.setOnClickListener(v -> finish());
    }

    public String getVersionName() {

        String version = "";

        try {
            // Flag 0 asks for basic package info only, which includes versionName.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(BackEnd_SystemInfoActivity.class.getSimpleName(), e.getMessage());
        }

        return version;
    }

    @Override
    protected void initView(Bundle icicle) {

    }

    @Override
    public Presenter createPresenter() {
        return null;
    }

    @Override
    protected int onAdminTimeout() {
        return 0;
    }

}
