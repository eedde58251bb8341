/*
 * Runs the back-office main menu. onCreate inflates the layout, wires every menu tile to one click
 * listener, sets the welcome title from the stored company short name and loads each tile icon.
 * onClick routes each tile to its back-end screen, and writes an operate-log entry first for
 * system settings, box open management and box attributes. The exit tile broadcasts stop messages
 * and then clears the selection, admin mode and timeout in BaseApplication before calling exitApp.
 * The front-end tile clears only the secondary name and selection and then calls
 * AppManager.finishOtherActivities with FrontEnd_MainActivity.
 */
package com.example.diyi.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.diyi.BaseApplication;
import com.example.diyi.R;
import com.example.diyi.activity.compile.BackEnd_CompileLoginActivity;
import com.example.diyi.facade.LogFacade;
import com.example.diyi.facade.SystemSettingFacade;
import com.example.diyi.mac.base.BaseAdminActivity;
import com.example.diyi.presenter.base2.Presenter;
import com.example.diyi.util.ActivityNavigator;
import com.example.diyi.util.manager.AppManager;
import com.squareup.picasso.Picasso;

public class Admin_MainActivity extends BaseAdminActivity implements View.OnClickListener {
    private TextView txtWelcome;

    @Override
    protected int onAdminTimeout() {
        return 0;
    }

    @Override
    public Presenter createPresenter() {
        return null;
    }

    @Override
    protected void initView(Bundle bundle) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a focusable window, FLAG_ALT_FOCUSABLE_IM makes the window act as if it does not need
        // the input method, so it may cover the soft keyboard.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        setContentView(R.layout.activity_back_main);
        // initViews must run before updateWelcomeTitle, which writes into txtWelcome and would hit
        // a null view otherwise.
        initViews();
        updateWelcomeTitle();
        setupIcons();

    }

    private void updateWelcomeTitle() {
        String shortName = SystemSettingFacade.getSetting(this,
                getString(R.string.company_short_name));
        // A missing setting and the literal text "null" both fall back to the generic back-end
        // title. A short name such as "ABC" gives welcome_to + "ABC" + the back-office suffix.
        if (shortName == null || "null".equals(shortName)) {
            txtWelcome.setText(getString(R.string.backend_main_title));
        } else {
            txtWelcome.setText(getString(R.string.welcome_to) + shortName
                    + getString(R.string.cabinet_management_system_backstage));
        }
    }

    private void setupIcons() {
        // The background bitmap is decoded from the resource right here on the calling thread,
        // while the tile icons go through Picasso below.
        findViewById(R.id.main_bg).setBackgroundDrawable(
                new BitmapDrawable(getResources(), BitmapFactory.decodeResource(
                        getResources(), R.drawable.new_bg)));

        // The two arrays are paired by index, so the i-th image view gets the i-th drawable. They
        // must keep the same order, and imgViewRes must be at least as long as imgViewIds or the
        // loop runs past its end.
        int[] imgViewIds = {
                R.id.img_system_set, R.id.img_dev_debug, R.id.img_desk_open,
                R.id.img_repair, R.id.img_order, R.id.img_log,
                R.id.img_box, R.id.img_desk_type, R.id.img_system_info,
                R.id.img_rubbish_log
        };

        int[] imgViewRes = {
                R.drawable.system_setting, R.drawable.debug,
                R.drawable.openboxmanager, R.drawable.companyinfo,
                R.drawable.delieverylog, R.drawable.opertor_log,
                R.drawable.boxinfo, R.drawable.boxtype,
                R.drawable.system_info, R.drawable.delieverylog
        };

        for (int i = 0; i < imgViewIds.length; i++) {
            Picasso.with(this).load(imgViewRes[i]).into(
                    (ImageView) findViewById(imgViewIds[i]));
        }
    }

    private void initViews() {
        txtWelcome = (TextView) findViewById(R.id.tv_title);
        findViewById(R.id.ll_system_set).setOnClickListener(this);
        findViewById(R.id.ll_dev_debug).setOnClickListener(this);
        findViewById(R.id.ll_desk_open).setOnClickListener(this);
        findViewById(R.id.ll_repair).setOnClickListener(this);
        findViewById(R.id.ll_order).setOnClickListener(this);
        findViewById(R.id.ll_log).setOnClickListener(this);
        findViewById(R.id.ll_box).setOnClickListener(this);
        findViewById(R.id.ll_desk_type).setOnClickListener(this);
        findViewById(R.id.ll_system_info).setOnClickListener(this);
        findViewById(R.id.ll_rubbish_log).setOnClickListener(this);
        // Every menu tile, plus the exit and front-end controls, goes to the single onClick below;
        // a view not registered here never reaches it.
        findViewById(R.id.ll_exit_system).setOnClickListener(this);
        findViewById(R.id.toFrontEnd).setOnClickListener(this);
    }

    public void clearLoginState() {
        BaseApplication.getInstance().setSecondaryName("");
        // A blank selection also clears the user name inside setSelection, and disabling the
        // timeout resets its start to 0 before the app exits.
        BaseApplication.getInstance().setSelection("", 11);
        BaseApplication.getInstance().setAdminMode(false);
        BaseApplication.getInstance().setTimeoutEnabled(false);
        AppManager.getInstance().exitApp((Context) this);
    }

    public void sendExitBroadcast() {
        // Sends two broadcasts: first the from_com.example.diyi action carrying content=exit, then
        // the NDJ_APP_STOP action.
        Intent exitIntent = new Intent("from_com.example.diyi");
        exitIntent.putExtra("content", "exit");
        sendBroadcast(exitIntent);
        sendBroadcast(new Intent("android.intent.action.NDJ_APP_STOP"));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_system_set:
                LogFacade.insertOperateLog(this, "后台日志",
                        "页面跳转", "进入系统配置界面");
                ActivityNavigator.startActivityPlain(this, BackEnd_SystemSetActivity.class);
                break;

            case R.id.ll_dev_debug:
                ActivityNavigator.startActivityPlain(this, BackEnd_DeviceDebugActivity.class);
                break;

            case R.id.ll_desk_open:
                LogFacade.insertOperateLog(this, "后台日志",
                        "页面跳转", "进入开箱管理界面");
                ActivityNavigator.startActivityPlain(this, BackEnd_DeviceDebugTestBoardActivitySec.class);
                break;

            case R.id.ll_repair:
                ActivityNavigator.startActivityPlain(this, BackEnd_CompileLoginActivity.class);
                break;

            case R.id.ll_order:
                ActivityNavigator.startActivityPlain(this, BackEnd_DeliveryLog.class);
                break;

            case R.id.ll_log:
                ActivityNavigator.startActivityPlain(this, BackEnd_OperationLogActivity.class);
                break;

            case R.id.ll_box:
                LogFacade.insertOperateLog(this, "后台日志",
                        "页面跳转", "进入格口属性界面");
                ActivityNavigator.startActivityPlain(this, BackEnd_BoxAtrributeActivity.class);
                break;

            case R.id.ll_desk_type:
                Bundle deskParam = new Bundle();
                // The desk-type screen gets type "111" in its bundle; the other tiles pass no
                // extras, so they use the plain helper.
                deskParam.putString("type", "111");
                ActivityNavigator.startActivity(this, BackEnd_SystemSetDeskTypeActivity.class, deskParam);
                break;

            case R.id.ll_system_info:
                ActivityNavigator.startActivityPlain(this, BackEnd_SystemInfoActivity.class);
                break;

            case R.id.ll_rubbish_log:
                ActivityNavigator.startActivityPlain(this, BackEnd_RubbishLog.class);
                break;

            case R.id.ll_exit_system:
                // The broadcasts go out before clearLoginState, whose last step is
                // AppManager.exitApp.
                sendExitBroadcast();
                clearLoginState();
                break;

            case R.id.toFrontEnd:
                // Unlike exit, this keeps admin mode and the timeout. It clears the secondary name
                // and the selection, and the blank selection empties the user name too.
                BaseApplication.getInstance().setSecondaryName("");
                BaseApplication.getInstance().setSelection("", 7);
                AppManager.getInstance().finishOtherActivities(FrontEnd_MainActivity.class);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
