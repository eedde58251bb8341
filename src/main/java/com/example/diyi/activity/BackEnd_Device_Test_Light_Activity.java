/*
 * Lets an administrator choose which sub-cabinets (desks) get their lights switched on, test
 * switching them, and save the choice into the light alarm records. loadData builds one DeskLight
 * per DeskConfig, marks those named in the saved light_control setting, and fills the alarm list.
 * The grid toggles single entries, and the select-all and invert buttons change them all. The open
 * test, close test and save buttons all turn the lit desks into a comma-separated desk number
 * list, or "all" when every desk is lit, and store it as the light_control setting. Saving also
 * validates the alarms, copies the string into each one and reactivates a pending alarm through
 * the facade.
 */
package com.example.diyi.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import app.serial.core.event.BoxEvent;

import com.example.diyi.R;
import com.example.diyi.adapter.DeskLightAdapter;
import com.example.diyi.adapter.LightAlarmAdapter;
import com.example.diyi.domain.DeskConfig;
import com.example.diyi.domain.DeskLight;
import com.example.diyi.domain.LightAlarmVO;
import com.example.diyi.facade.DeskConfigFacade;
import com.example.diyi.facade.LightAlarmFacade;
import com.example.diyi.facade.SystemSettingFacade;
import com.example.diyi.mac.base.BaseAdminActivity;
import com.example.diyi.presenter.base2.Presenter;
import com.example.diyi.service.data.sync.SyncResult;
import com.example.diyi.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BackEnd_Device_Test_Light_Activity extends BaseAdminActivity implements View.OnClickListener {
    /**
     * Alarm rows shown in lightList; filled once by loadData and read back by saveLightConfig.
     */
    private ArrayList<LightAlarmVO> alarmList = new ArrayList<>();
    private LightAlarmAdapter alarmAdapter;
    private DeskLightAdapter boardAdapter;
    /**
     * One entry per desk config, in config order; its lighted flag is what every button reads.
     */
    private ArrayList<DeskLight> deskLights = new ArrayList<>();
    /**
     * Stays null until loadData runs.
     */
    private ArrayList<DeskConfig> deskConfigs;
    private GridView boardGrid;
    private ListView lightList;

    private View saveButton;
    private View cancelButton;
    private  View testButton;


    /**
     * 设置控制
     */
    private void setClickListeners() {
        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        testButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds, for example, "1,3," when desks 1 and 3 are lit; the trailing comma stays
                // in the saved value.
                StringBuffer stringBuffer = new StringBuffer();
                for (int i = 0; i < deskLights.size(); i++) {
                    if (deskLights.get(i).getLighted()) {
                        stringBuffer.append(deskLights.get(i).getDeskNo() + ",");
                    }
                }
                if (TextUtils.isEmpty(stringBuffer.toString())) {
                    ToastUtil.showToast(BackEnd_Device_Test_Light_Activity.this, getString(R.string.please_check_sub_cab_open));
                    return;
                }
                // split drops trailing empty strings, so "1,3," gives two parts. When the part
                // count equals the number of desks, every desk is lit and "all" is stored instead.
                // Example: 4 desks with 1 and 3 lit gives 2, which is not 4, so "1,3," is saved.
                if (stringBuffer.toString().split(",").length == deskLights.size()) {
                    SystemSettingFacade.saveSetting(BackEnd_Device_Test_Light_Activity.this, getString(R.string.light_control), "all", "开灯副柜");
                    ToastUtil.showToast(BackEnd_Device_Test_Light_Activity.this, getString(R.string.open_all));
                } else {
                    SystemSettingFacade.saveSetting(BackEnd_Device_Test_Light_Activity.this, getString(R.string.light_control), stringBuffer.toString(), "开灯副柜");
                    ToastUtil.showToast(BackEnd_Device_Test_Light_Activity.this, getString(R.string.open) + stringBuffer.toString());
                }
                // Posted after the setting is saved; this test button never touches the alarm
                // records.
                EventBus.getDefault().post(new BoxEvent(1002, "open",  8, 0, 0));
            }
        });
        findViewById(R.id.bt_test_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuffer stringBuffer = new StringBuffer();
                for (int i = 0; i < deskLights.size(); i++) {
                    if (deskLights.get(i).getLighted()) {
                        stringBuffer.append(deskLights.get(i).getDeskNo() + ",");
                    }
                }
                if (TextUtils.isEmpty(stringBuffer.toString())) {
                    ToastUtil.showToast(BackEnd_Device_Test_Light_Activity.this, getString(R.string.please_check_sub_cab_close));
                    return;
                }
                if (stringBuffer.toString().split(",").length == deskLights.size()) {
                    SystemSettingFacade.saveSetting(BackEnd_Device_Test_Light_Activity.this, getString(R.string.light_control), "all", "开灯副柜");
                } else {
                    SystemSettingFacade.saveSetting(BackEnd_Device_Test_Light_Activity.this, getString(R.string.light_control), stringBuffer.toString(), "开灯副柜");
                }
                // Same selection and saving as the open test, but posts a close event with 9, and
                // the sent toast appears only after posting.
                EventBus.getDefault().post(new BoxEvent(1002,
                        "close",
                          9, 0, 0));
                ToastUtil.showToast(BackEnd_Device_Test_Light_Activity.this, getString(R.string.send_met));
            }
        });

    }

    /**
     * 注册控件
     */
    private void initViews() {
        lightList = (ListView) findViewById(R.id.lv);
        // The adapters wrap the same lists this activity fills, so adding to alarmList or
        // deskLights and calling notifyDataSetChanged updates the screen.
        alarmAdapter = new LightAlarmAdapter(R.layout.layout_back_end_device_test_light2_lv_item, this, alarmList);
        lightList.setAdapter(alarmAdapter);

        saveButton = findViewById(R.id.bt_save);

        cancelButton = findViewById(R.id.bt_cancel);
        testButton=findViewById(R.id.bt_test);


        boardGrid = (GridView) findViewById(R.id.gv);
        View selectAll = findViewById(R.id.bt_select_all);
        selectAll.setOnClickListener(this);
         findViewById(R.id.bt_invert).setOnClickListener(this);
        boardAdapter = new DeskLightAdapter(this, R.layout.layout_back_end_device_debug_board_light, deskLights);
        boardGrid.setAdapter(boardAdapter);
        // Six desks per row.
        boardGrid.setNumColumns(6);
        boardGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap flips only the tapped desk's flag and redraws the grid; nothing is saved
                // until a button is pressed.
                deskLights.get(position).setLighted(!deskLights.get(position).getLighted());
                boardAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 保存灯光配置，数据有误时返回true
     */
    private boolean saveLightConfig() {
        // Returns true at the first pair of alarms, both with a status other than 2, that share an
        // up-time value, and nothing is saved then. Status-2 alarms are skipped on both sides of
        // the comparison.
        for (int i = 0; i < alarmList.size(); i++) {
            LightAlarmVO lightAlarmVO = alarmList.get(i);
            if (lightAlarmVO.getStstus() == 2) {
                continue;
            }
            for (int j = i + 1; j < alarmList.size(); j++) {
                if (alarmList.get(j).getStstus() == 2) {
                    continue;
                }
                if (alarmList.get(j).getUpTimeValue() == lightAlarmVO.getUpTimeValue()) {
                    ToastUtil.showToast(this, getString(R.string.please_check_only_one));
                    return true;
                }
            }
        }
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < deskLights.size(); i++) {
            if (deskLights.get(i).getLighted()) {
                stringBuffer.append(deskLights.get(i).getDeskNo() + ",");
            }
        }
        // With no desk lit, the method also stops before saving anything.
        if (TextUtils.isEmpty(stringBuffer.toString())) {
            ToastUtil.showToast(this, getString(R.string.please_check_sub_cab));
            return true;
        }
        String str = stringBuffer.toString();
        if (stringBuffer.toString().split(",").length == deskLights.size()) {
            str = "all";
        }
        SystemSettingFacade.saveSetting(BackEnd_Device_Test_Light_Activity.this, getString(R.string.light_control), str, "开灯副柜");
        // Every alarm, including those with status 2, gets the new lights string and is written
        // back.
        for (int i = 0; i < alarmList.size(); i++) {
            LightAlarmVO lightAlarmVO = alarmList.get(i);
            lightAlarmVO.setLights(str);
            LightAlarmFacade.updateLightAlarm(this, lightAlarmVO);
        }
        // The pending list is read before resetPendingLightAlarms runs, so findActiveAlarm still
        // chooses among the alarms that were pending. The chosen one gets status 1 and a
        // resetLight SyncResult is posted; if none is found, nothing is posted.
        List<LightAlarmVO> lightAlarmVOS2 = LightAlarmFacade.getPendingLightAlarms(this);
        LightAlarmFacade.resetPendingLightAlarms(this);
        LightAlarmVO lightAlarmVO = LightAlarmFacade.findActiveAlarm(lightAlarmVOS2);
        if (lightAlarmVO != null) {
            LightAlarmFacade.updateLightAlarmStatus(this, lightAlarmVO.getId(), 1);
            EventBus.getDefault().post(new SyncResult(1000, "resetLight"));
        }
        // false means the data passed the checks and was saved, so onClick then closes the screen.
        return false;
    }

    // 加载参数
    private void loadData() {
        List<LightAlarmVO> lightAlarmVOS = LightAlarmFacade.getAllLightAlarms(this);
        // A null alarm list ends loading before any desk is built, leaving the grid empty.
        if (lightAlarmVOS == null) {
            return;
        }
        alarmList.addAll(lightAlarmVOS);
        alarmAdapter.notifyDataSetChanged();

        //加载柜子信息
        deskConfigs = DeskConfigFacade.getAllConfigs(this);
        if (deskConfigs == null) {
            return;
        }
        // Desks start unlit; the saved setting below then turns some on.
        for (int i = 0; i < deskConfigs.size(); i++) {
            deskLights.add(new DeskLight(deskConfigs.get(i).getDeskNo(), false));
        }
        // 灯光配置
        String configStr = SystemSettingFacade.getSetting(this, getString(R.string.light_control));
        // No saved setting leaves all desks unlit.
        if (TextUtils.isEmpty(configStr)) {
            return;
        }
        if ("all".equals(configStr)) {
            for (int i = 0; i < deskLights.size(); i++) {
                deskLights.get(i).setLighted(true);
            }
        } else {
            // 应该开灯上副柜
            String[] lights = configStr.split(",");
            // Each part is read as a 1-based position in deskLights, so "2,5" lights the second
            // and fifth entries; surrounding spaces are trimmed before parsing.
            for (int i = 0; i < lights.length; i++) {
                int index;
                try {
                    index = Integer.valueOf(lights[i].trim());
                } catch (NumberFormatException e) {
                    continue;
                }
                // Numbers above the desk count and non-numeric parts are ignored; zero or negative
                // parts are not checked here.
                if (index - 1 < deskLights.size()) {
                    deskLights.get(index - 1).setLighted(true);
                }
            }
        }
        boardAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_select_all:
                boardAdapter.lightAll();
                break;
            case R.id.bt_invert:
                boardAdapter.toggleAll();
                break;
            case R.id.bt_save:
                // true means a check failed and a toast was already shown, so the screen stays
                // open.
                boolean hasDataError = saveLightConfig();
                if (hasDataError) {
                    return;
                }
                finish();
                break;
            case R.id.bt_cancel:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_back_end_device_test_light);
        /**
         * 注册控件
         */
        initViews();
        // initViews must run first because loadData notifies the adapters it creates, and
        // setClickListeners uses the buttons it looks up.
        loadData();
        setClickListeners();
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
