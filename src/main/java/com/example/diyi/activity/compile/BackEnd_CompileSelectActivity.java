/*
 * Menu that logs entry and opens one of four coding tools. Desk coding and box coding are allowed
 * only when at least one desk configuration exists. Code debugging and box code repair open in
 * every case.
 */
package com.example.diyi.activity.compile;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.example.diyi.R;
import com.example.diyi.facade.DeskConfigFacade;
import com.example.diyi.facade.LogFacade;
import com.example.diyi.mac.base.BaseAdminActivity;
import com.example.diyi.presenter.base2.Presenter;

public class BackEnd_CompileSelectActivity extends BaseAdminActivity {
    /**
     * Reused for every launch; it holds no state between clicks.
     */
    private Intent i;
    private boolean hasDesk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        setContentView(R.layout.layout_back_end_system_install_select);
        // 添加日志
        LogFacade.insertOperateLog(this, "后台日志", "页面跳转", "进入编码维修界面");
        // Counted once at creation, so configurations added later are not seen until this screen
        // is created again.
        hasDesk = DeskConfigFacade.countConfigs(this) > 0;
        // 格口编码
        findViewById(R.id.select_desk).setOnClickListener(view -> {
            // 查询是否有配置格口
            if (hasDesk) {
                i = new Intent(this, BackEnd_CompileSeniorActivity.class);
                startActivity(i);
            } else {
                showMessage(0, getString(R.string.back_compile_unable));
            }
        });
        // 副柜编码
        findViewById(R.id.select_box).setOnClickListener(view -> {
            if (hasDesk) {
                i = new Intent(this, BackEnd_CompileCommonActivity.class);
                // Passes the extra "type" with the value "box" to the common coding screen.
                i.putExtra("type", "box");
                startActivity(i);
            } else {
                showMessage(0, getString(R.string.back_compile_unable));
            }
        });
        // 编码调试
        findViewById(R.id.select_desk_review).setOnClickListener(view -> {
            i = new Intent(this, BackEnd_CompileDebugActivity.class);
            startActivity(i);
        });
        // 副柜编码维修
        findViewById(R.id.tv_box_compile).setOnClickListener(v -> {
            i = new Intent(this, BackEnd_CompileBoxActivity.class);
            startActivity(i);
        });

        // 返回
        findViewById(R.id.back).setOnClickListener(view -> finish());
        active = false;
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
}
