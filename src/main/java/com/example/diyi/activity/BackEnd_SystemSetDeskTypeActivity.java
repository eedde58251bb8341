/*
 * Lists the cabinet's desk configurations and lets their count be changed. onCreate reads the
 * "type" extra. loadDesks gathers desk names, desk infos, a template info and the current configs.
 * initViews and bindAdapter then show them, using one of two adapters chosen by the first config's
 * type. A new number in the count field grows the config list from the template or trims it from
 * the end, and then the adapter is notified.
 */
package com.example.diyi.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.example.diyi.R;
import com.example.diyi.adapter.DeskAdapter;
import com.example.diyi.adapter.DeskConfigAdapter;
import com.example.diyi.domain.DeskConfig;
import com.example.diyi.domain.DeskInfo;
import com.example.diyi.facade.DeskConfigFacade;
import com.example.diyi.facade.DeskInfoFacade;
import com.example.diyi.facade.SystemSettingFacade;
import com.example.diyi.listener.KeyCodeCallback;
import com.example.diyi.util.AppUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class BackEnd_SystemSetDeskTypeActivity extends BaseSolftInputActivity implements View.OnClickListener {
    /**
     * Filled once by loadDesks. deskConfigs is passed to whichever adapter bindAdapter creates and
     * is also changed by the count field's TextWatcher.
     */
    private ArrayList<String> deskall = new ArrayList<>();
    private ArrayList<DeskInfo> deskinfos = new ArrayList<>();
    private ArrayList<DeskConfig> deskConfigs = new ArrayList<>();
    private DeskConfigAdapter deskAdapter;
    private DeskAdapter da;
    private ListView deskList;
    private Button backBtn, confirmBtn;
    private EditText deskNum;
    private Button add;
    private Button reduce;
    private Context context8;
    private String deskType = "";
    /**
     * Template whose desk fields are copied into each config the count field adds.
     */
    private DeskInfo info;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            default:
                break;
        }
    }

    public void loadDesks() {
        deskinfos = DeskInfoFacade.getAllDesks(getApplicationContext());


        // 取一条柜子信息，用来构造新增的柜子配置
        if (deskinfos.size() >= 6) {
            info = deskinfos.get(5);
        } else {
            info = deskinfos.get(0);
        }
        Iterator<DeskInfo> it = deskinfos.iterator();
        while (it.hasNext()) {
            DeskInfo temp = it.next();
            deskall.add(temp.getDeskName());
        }
        // 获取所有信息
        ArrayList<DeskConfig> config = DeskConfigFacade.getAllConfigs(getApplicationContext());

        deskConfigs.addAll(config);
    }

    /**
     * 初始化数据源适配器
     */
    public void bindAdapter() {

        // 判断单柜还是子柜
        if (deskConfigs != null && deskConfigs.size() > 0 && deskConfigs.get(0).getDeskType() == -1) {
            if (da == null) {
                da = new DeskAdapter(deskConfigs, this);
                deskList.setAdapter(da);
            } else {
                da.desks = deskConfigs;
            }
            da.notifyDataSetChanged();
            confirmBtn.setVisibility(View.GONE);
        } else {
            if (deskAdapter == null) {
                deskAdapter = new DeskConfigAdapter(R.layout.layout_back_end_system_set_desktype_item, deskConfigs, this, "0", deskall, deskinfos, new KeyCodeCallback() {
                    @Override
                    public void sendKeyCode(int keyCode) {
                        deskAdapter.notifyDataSetChanged();
                    }
                }, deskType.equals("reset"));
                deskList.setAdapter(deskAdapter);
            } else {
                deskAdapter.desks = deskConfigs;
            }
            deskAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        this.setContentView(R.layout.layout_back_end_system_set_desktype);
        // 是否是重置单柜
        deskType = getIntent().getStringExtra("type");

        // loadDesks must fill deskConfigs before initViews writes its size into the count field.
        // initViews must find deskList and confirmBtn before bindAdapter uses them.
        loadDesks();
        initViews();

        // bindAdapter's non-single branch and the reset check below call deskType.equals. Both
        // throw if the "type" extra was absent, because getStringExtra then returns null.
        bindAdapter();
        context8 = this;
        deskNum.setEnabled(false);
        SystemSettingFacade.getSetting(this, getString(R.string.post_print));
        if (deskConfigs.size() > 0) {
            // A reset request on sub-cabinet configs needs confirmation. Cancel closes the screen,
            // and Confirm only dismisses the dialog.
            if (deskConfigs.get(0).getDeskType() != -1 && deskType.equals("reset")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context8);
                builder.setTitle(getString(R.string.reminder));
                builder.setMessage(getString(R.string.sub_cab_rest));
                builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                builder.show();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        deskNum.setOnClickListener(keyboardAdjuster);
        deskNum.setOnFocusChangeListener(inputWatcher);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void initViews() {
        deskList = (ListView) findViewById(R.id.expiredlist_lv);

        backBtn = (Button) findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);

        confirmBtn = (Button) findViewById(R.id.confirm_btn);
        confirmBtn.setOnClickListener(this);


        deskNum = (EditText) findViewById(R.id.desknum);
        // The text is set before the TextWatcher is added, so this initial count does not trigger
        // it.
        deskNum.setText(deskConfigs.size() + "");
        add = (Button) findViewById(R.id.add);
        add.setOnClickListener(this);
        reduce = (Button) findViewById(R.id.reduce);
        reduce.setOnClickListener(this);
        LinearLayout ll_config = (LinearLayout) findViewById(R.id.ll_config);

        deskNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty or non-numeric text is ignored. Growing appends template copies numbered
                // from size + 1, e.g. 3 configs and input 5 add numbers 4 and 5.
                if (!"".equals(s.toString()) && AppUtil.isInteger(s.toString())) {
                    int n = Integer.parseInt(s.toString());
                    int x = deskConfigs.size();
                    if (n > x) {
                        for (int i = 0; i < n - x; i++) {
                            DeskConfig c = new DeskConfig(0, info.getDeskType(), info.getDeskName(), info.getTotalbox(), deskConfigs.size() + 1, "", 0, info.getBoxsize(), info.getScreenBehind(), 0, 1);
                            deskConfigs.add(c);
                        }
                        deskAdapter.notifyDataSetChanged();
                    } else if (n < x) {
                        // Shrinking removes from the end down to index n, but index 0 is never
                        // removed, so e.g. 4 configs and input 0 leave one.
                        for (int i = x - 1; i >= n; i--) {
                            if (i > 0 && i < deskConfigs.size()) {
                                deskConfigs.remove(i);
                            }
                        }
                        deskAdapter.notifyDataSetChanged();
                    }

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }
}
