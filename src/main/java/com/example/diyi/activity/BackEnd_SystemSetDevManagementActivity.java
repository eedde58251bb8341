/*
 * Provides the back-office screen that edits the device serial, device password and two server
 * addresses, and binds the device to a cabinet layout or wipes it back to factory state. The
 * confirm button saves changed addresses at once, then asks for confirmation before
 * uploadDeviceSettings runs a chain: a pre-init check, a fetch of the cabinet list, a rebuild of
 * the local desk and box tables in buildDeskConfigs, and a status report, after which
 * applyDeviceSettings stores the identity and starts services. The original* fields snapshot the
 * values at creation for change checks. The chain writes subDeskInfoList, deskConfigs and
 * errorMessage and reads them in later steps. restoreFactorySettings clears the stores on an io
 * thread and then closes the screen.
 */
package com.example.diyi.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.brirafen.dynetlib.http.execption.ApiException;
import com.brirafen.dynetlib.http.observer.ApiObserver;
import com.brirafen.dynetlib.http.observer.BaseApiObserver;
import com.example.diyi.BaseApplication;
import com.example.diyi.R;
import com.example.diyi.api.ApiManager;
import com.example.diyi.api.request.MapSignatureUtils;
import com.example.diyi.api.request.RequestParams;
import com.example.diyi.domain.DeskConfig;
import com.example.diyi.facade.AccountFacade;
import com.example.diyi.facade.BoxFacade;
import com.example.diyi.facade.DeskConfigFacade;
import com.example.diyi.facade.LogFacade;
import com.example.diyi.facade.LogUploadFacade;
import com.example.diyi.facade.PhotoFacade;
import com.example.diyi.facade.ResourceFacade;
import com.example.diyi.facade.ServerFacade;
import com.example.diyi.facade.SettingsFacade;
import com.example.diyi.facade.SystemSettingFacade;
import com.example.diyi.net.response.BaseEntity;
import com.example.diyi.net.response.DeskConfigInfo;
import com.example.diyi.net.response.DeviceInfoEntity;
import com.example.diyi.net.response.PreInitEntity;
import com.example.diyi.service.control.DeviceControlService;
import com.example.diyi.service.data.TimeTaskJobService;
import com.example.diyi.service.mqtt.MQTTClientService;
import com.example.diyi.util.AppPaths;
import com.example.diyi.util.KeyboardUtil;
import com.example.diyi.util.SharedPrefsUtil;
import com.example.diyi.util.StringUtils;
import com.example.diyi.util.apk.FileUtils;
import com.example.diyi.view.dialog.LoadingDialog;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.RequestBody;

/**
 * 服务器设置和身份绑定的activity
 */
public class BackEnd_SystemSetDevManagementActivity extends BaseSolftInputActivity {


    /**
     * Input fields are looked up in bindViews, so they are null until onCreate has called it.
     */
    private EditText devIdInput,// 设备序列号
            passwordInput,//设备密码
            businessSiteInput,
            monitSiteInput;
    //配置更新成功按钮、取消按钮、恢复出厂设置按钮
    private Button confirmButton,// 确定按钮
            cancelButton,//取消按钮
            restoreButton;//恢复出厂设置

    /**
     * Snapshot taken once in loadCurrentSettings; the save paths compare the inputs against these
     * to decide which settings to write, and they are not refreshed after a save.
     */
    private String originalDevSn = "", //原始的设备编号
            originalDevPassword = "", //原始的设备密码
            originalBusinessSite = "", //原始的业务中心网址
            originalMonitSite = "";//原始的监控中心网址

    /**
     * A letter's position here plus one becomes the desk type, e.g. 'c' or 'C' is at index 2,
     * giving type 3; characters not in this string make the layout invalid.
     */
    private String boxLetters = "abcdefghijklmnopqrstuvwxyz";

    /**
     * Filled from the getDeviceInfo response just before buildDeskConfigs reads it.
     */
    private List<DeskConfigInfo> subDeskInfoList;
    private LoadingDialog loadingDialog;
    /**
     * Rebuilt from scratch on each buildDeskConfigs call and then written to the desk table.
     */
    private List<DeskConfig> deskConfigs = new ArrayList<>();

    /**
     * Set by buildDeskConfigs when a layout check fails and reset just before each build; the
     * final map step reads it to decide the result.
     */
    private String errorMessage = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //窗口不与系统输入法交互
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        setContentView(R.layout.layout_back_end_system_set_dev_management);

        //绑定的视图
        bindViews();
        //加载当前的设置
        loadCurrentSettings();
        //绑定按钮监听事件
        bindButtonListeners();

        // The dialog is made non-cancelable so it stays up for the whole network chain or reset.
        loadingDialog = new LoadingDialog(BackEnd_SystemSetDevManagementActivity.this);
        loadingDialog.setCancelable(false);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismissing here keeps a showing dialog from outliving the window; nulling it makes later
        // callbacks skip the dialog through their null checks.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        loadingDialog = null;
    }

    @Override
    protected void onResume() {
        // Listeners are reassigned on every resume, not only at creation.
        super.onResume();

        //绑定键盘响应
        bindInputListeners();
    }

    //调用方法判断输入的是否是数字
    public boolean isNumeric(String str) {
        // The pattern allows zero digits, so an empty string also returns true; buildDeskConfigs
        // only passes single characters.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (isNum.matches()) {
            return true;
        } else {
            return false;
        }
    }

    // 绑定视图id
    private void bindViews() {
        // The view ids must exist in the layout set in onCreate, or the later setText calls will
        // fail on null.
        devIdInput = findViewById(R.id.devId);
        passwordInput = findViewById(R.id.password);
        businessSiteInput = findViewById(R.id.businessSite);
        monitSiteInput = findViewById(R.id.monitSite);
        confirmButton = findViewById(R.id.confBtn);
        cancelButton = findViewById(R.id.cancelBtn);
        restoreButton = findViewById(R.id.restore);
    }

    // 加载当前的设置
    private void loadCurrentSettings() {

        //设备sn及密码
        originalDevSn = BaseApplication.getInstance().getDeviceSn();
        originalDevPassword = BaseApplication.getInstance().getDevicePassword();
        // Both addresses are read from system settings under keys taken from string resources, the
        // same keys the confirm button writes.
        originalBusinessSite = SystemSettingFacade.getSetting(getApplicationContext(), getString(R.string.httpadress_1));
        originalMonitSite = SystemSettingFacade.getSetting(getApplicationContext(), getString(R.string.httpadress_2));


        //设置
        devIdInput.setText(originalDevSn);
        passwordInput.setText(originalDevPassword);
        businessSiteInput.setText(originalBusinessSite);
        monitSiteInput.setText(originalMonitSite);

    }

    //按钮监听事件
    private void bindButtonListeners() {
        // 取消按钮监听事件
        cancelButton.setOnClickListener(view -> finish());
        // 配置更新成功按钮监听事件
        confirmButton.setOnClickListener(view -> {

            // Address changes are saved right away, before the confirmation dialog and whatever
            // the binding result; the last argument is a description label stored with the
            // setting.
            if (!businessSiteInput.getText().toString().trim().equals(originalBusinessSite)) {
                SystemSettingFacade.saveSetting(getApplicationContext(), getString(R.string.httpadress_1), businessSiteInput.getText().toString(), "业务中心网址");
            }
            if (!monitSiteInput.getText().toString().equals(originalMonitSite)) {
                SystemSettingFacade.saveSetting(getApplicationContext(), getString(R.string.httpadress_2), monitSiteInput.getText().toString(), "监控中心网址");
            }
            // A blank serial or password ends the click silently here, after any address changes
            // have already been saved.
            if (StringUtils.isBlank(devIdInput.getText().toString().trim()) || StringUtils.isBlank(passwordInput.getText().toString().trim())) {
                return;
            }

            // The binding chain only starts once the user accepts this dialog.
            showConfirmDialog(getString(R.string.bs_save_sn_rest));
        });
        // 恢复出厂设置按钮监听事件
        restoreButton.setOnClickListener(view -> {
            // Non-cancelable, so the dialog closes only through one of its two buttons; only the
            // positive one starts the reset.
            AlertDialog.Builder builder = new AlertDialog.Builder(BackEnd_SystemSetDevManagementActivity.this);
            builder.setTitle(getString(R.string.tip));
            builder.setCancelable(false);
            builder.setMessage(getString(R.string.bs_is_ok_rest));
            builder.setPositiveButton(getString(R.string.confirm), (dialog, which) -> restoreFactorySettings());
            builder.setNegativeButton(getString(R.string.cancel), (dialog, which) -> dialog.dismiss());
            builder.create().show();
        });
    }

    /**
     * Pre-checks the serial and password with the server, fetches the cabinet list, rebuilds local
     * desk and box rows, reports the build status, and emits true only when the layout was valid
     * and the report was accepted.
     */
    private void uploadDeviceSettings() {
        // The loading dialog is shown only if it is not already up, so a repeated call does not
        // show it twice.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.setMessage(getString(R.string.bs_check_sn));
            loadingDialog.show();
        }

        // The pre-init body holds the entered serial and password, a fixed system type of "1" and
        // the device uid from KeyboardUtil.
        Map<String, String> map = new HashMap<>();
        map.put("SmartBoxSn", devIdInput.getText().toString());
        map.put("DevicePassword", passwordInput.getText().toString());
        map.put("SystemType", "1");
        map.put("Uid", KeyboardUtil.getDeviceUid(BackEnd_SystemSetDevManagementActivity.this));

        RequestBody checkBody = RequestParams.toRequestBody(RequestParams.toJsonString(map));

        // After observeOn(Schedulers.io()) the following steps run on a background thread,
        // including the database writes in buildDeskConfigs and applyDeviceSettings.
        ApiManager.applySchedulers(ApiManager.getInstance().getSmartBoxApi().preInitDevice(checkBody))
                .observeOn(Schedulers.io())
                .flatMap((Function) ((Function<PreInitEntity, ObservableSource>) entity -> {

                    // A rejected pre-check becomes an ApiException with code 400 and the server
                    // message, which ends the chain in onError2.
                    if (entity.isResutl()) {
                        // The info request is built from the entered serial and signed with it
                        // before being sent.
                        Map<String, Object> map1 = RequestParams.buildParams(devIdInput.getText().toString());

                        MapSignatureUtils.addSignature(map1, devIdInput.getText().toString());

                        RequestBody mapRequestBody1 = RequestParams.toRequestBody(RequestParams.toJson(map1));
                        return ApiManager.getInstance().getSmartBoxService().getDeviceInfo(mapRequestBody1);
                    } else {
                        throw new ApiException(400, getString(R.string.bs_save_fail) + "，" + entity.getMsg());
                    }
                })).observeOn(Schedulers.io())
                .compose(ApiManager.unwrapHttpData())
                .flatMap((Function) ((Function<DeviceInfoEntity, ObservableSource>) deviceInfoEntity -> {
                    // An empty or missing cabinet list writes an alarm log and fails the chain, so
                    // nothing local is changed in that case.
                    if (deviceInfoEntity != null && deviceInfoEntity.getList() != null && deviceInfoEntity.getList().size() > 0) {
                        //写日志
                        LogFacade.insertOperateLog(context, "后台日志", "获取副柜信息成功", new Gson().toJson(deviceInfoEntity));
                        subDeskInfoList = deviceInfoEntity.getList();

                        // Cleared before the build so a failure message from an earlier attempt
                        // cannot affect this one.
                        errorMessage = "";
                        boolean statusResult = buildDeskConfigs();

                        // With a valid layout the settings are applied as soon as the local tables
                        // have been rebuilt.
                        if (statusResult) {
                            applyDeviceSettings();
                        }

                        Map<String, Object> map1 = RequestParams.buildParams(devIdInput.getText().toString());
                        // The build result is reported either way: "1" for a valid layout, "2" for
                        // a rejected one.
                        map1.put("Status", statusResult ? "1" : "2");

                        MapSignatureUtils.addSignature(map1, devIdInput.getText().toString());

                        RequestBody mapRequestBody1 = RequestParams.toRequestBody(RequestParams.toJson(map1));
                        return ApiManager.getInstance().getSmartBoxService().reportConfigStatus(mapRequestBody1);
                    } else {
                        //写日志
                        LogFacade.insertAlarmLog(context, "后台日志", "获取副柜信息失败", "副柜信息拉取为空");
                        throw new ApiException(400, getString(R.string.bs_save_fail_not_setting_sub_cab));
                    }
                })).observeOn(Schedulers.io())
                .compose(ApiManager.unwrapHttpData())
                .map((Function<BaseEntity, Boolean>) recordIdEntity -> {

                    // True only when the build left errorMessage as the empty value set above and
                    // the server accepted the report; in that case applyDeviceSettings runs here
                    // as well.
                    if (errorMessage == "" && recordIdEntity != null && recordIdEntity.isExcuteResult()) {
                        applyDeviceSettings();
                        return true;
                    }

                    return false;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<Boolean>() {
                    @Override
                    public void onSuccess(Boolean isConfigOk) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }

                        // On a false result the password is cleared, so the admin must type it
                        // again before retrying.
                        if (isConfigOk) {
                            BackEnd_SystemSetDevManagementActivity.this.showToast(Toast.LENGTH_LONG, getString(R.string.bs_save_update_config_sucess));
                        } else {
                            passwordInput.setText("");
                            BackEnd_SystemSetDevManagementActivity.this.showToast(Toast.LENGTH_LONG, getString(R.string.bs_save_fail_update_config_fail));
                        }
                    }

                    @Override
                    public void onError2(int code, String msg) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }

                        // Every chain failure (pre-check rejection, empty list, network or unwrap
                        // errors) ends here with the same generic toast; msg is not shown.
                        passwordInput.setText("");
                        BackEnd_SystemSetDevManagementActivity.this.showToast(Toast.LENGTH_LONG, getString(R.string.bs_save_fail_update_config_fail));
                    }
                });
    }

    /**
     * Checks the fetched layout and, only if every check passes, replaces the desk and box tables.
     * Rules: each desk number lies in 1..n for n items, each desk that is not the main one (deskAB
     * != 2) has a box total equal to the character count of its config strings, exactly one desk
     * is main, and each desk number appears exactly once.
     */
    private boolean buildDeskConfigs() {

        deskConfigs.clear();

        int index = 0;
        // Counts how often each desk number occurs; slot k-1 holds the count for desk k. E.g.
        // numbers 1,2,3 give [1,1,1] and pass, while 1,1,3 give [2,0,1] and fail.
        int[] deskNos = new int[subDeskInfoList.size()];

        StringBuilder tempSb = new StringBuilder();
        for (DeskConfigInfo item : subDeskInfoList) {
            // The range check keeps deskNos[item.getDeskNo() - 1] inside the array.
            if (item.getDeskNo() > 0 && item.getDeskNo() <= subDeskInfoList.size()) {
                deskNos[item.getDeskNo() - 1]++;

                // The main desk (deskAB 2) skips the box-count check and is counted in index
                // instead.
                if (item.getDeskAB() != 2) {
                    //判断柜子数与总格口数需一致
                    int rowNum = 0;
                    if (StringUtils.isNotBlank(item.getLeftBoxConfig())) {
                        rowNum += item.getLeftBoxConfig().length();
                    }
                    if (StringUtils.isNotBlank(item.getRightBoxConfig())) {
                        rowNum += item.getRightBoxConfig().length();
                    }
                    if (StringUtils.isNotBlank(item.getThirdBoxConfig())) {
                        rowNum += item.getThirdBoxConfig().length();
                    }

                    // rowNum counts every character, letters included; e.g. "1A11" plus "22" is 6,
                    // so BoxTotallNum must be 6.
                    if (item.getBoxTotallNum() != rowNum) {
                        errorMessage = getString(R.string.bs_config_fail_box_mismatch);
                        return false;
                    }
                } else {
                    index++;
                }

                //整理格口配置
                StringBuilder sb = new StringBuilder();
                // Each non-blank segment is followed by ";", e.g. left "1A11" and right "22"
                // become "1A11;22;".
                if (StringUtils.isNotBlank(item.getLeftBoxConfig())) {
                    sb.append(item.getLeftBoxConfig());
                    sb.append(";");
                }
                if (StringUtils.isNotBlank(item.getRightBoxConfig())) {
                    sb.append(item.getRightBoxConfig());
                    sb.append(";");
                }
                if (StringUtils.isNotBlank(item.getThirdBoxConfig())) {
                    sb.append(item.getThirdBoxConfig());
                    sb.append(";");
                }

                String deskConfigStr = sb.toString();

                // conunt tracks the separators already seen, so mainPos is the letter's position
                // with separators left out.
                int conunt = 0;
                int mainPos = 0;
                int deskType = 0;
                // The loop stops before the last character, which is the trailing ";" added above.
                // Tracing "1A11;22;": 'A' gives deskType 1 and mainPos 1, the letter is not
                // copied, and tempSb ends as "111;22". An empty string gives a bound of -1, so the
                // loop does not run.
                for (int i = 0; i < deskConfigStr.length() - 1; i++) {
                    String seg = deskConfigStr.substring(i, i + 1);

                    if (isNumeric(seg)) {
                        tempSb.append(seg);
                    } else {
                        if (";".equals(seg)) {
                            tempSb.append(seg);
                            conunt++;
                        } else {
                            // Any character that is neither a digit nor ";" must be a letter from
                            // boxLetters; if there are several letters, the last one sets deskType
                            // and mainPos.
                            deskType = boxLetters.indexOf(seg.toLowerCase());

                            if (deskType < 0) {
                                errorMessage = getString(R.string.bs_config_fail_main_cab_not_found);
                                return false;
                            }
                            deskType = deskType + 1;
                            mainPos = i - conunt;
                        }
                    }
                }

                // The main desk is labelled "主柜" and every other deskAB value "副柜"; the cleaned
                // string goes into both config arguments, and deskType stays 0 when no letter was
                // found.
                if (item.getDeskAB() == 0) {
                    deskConfigs.add(new DeskConfig(0, -1, item.getBoxTotallNum() + "格副柜", item.getBoxTotallNum(), item.getDeskNo(), tempSb.toString(), item.getDeskAB(), tempSb.toString(), mainPos, deskType, 1));
                } else if (item.getDeskAB() == 2) {
                    deskConfigs.add(new DeskConfig(0, -1, item.getBoxTotallNum() + "格主柜", item.getBoxTotallNum(), item.getDeskNo(), tempSb.toString(), item.getDeskAB(), tempSb.toString(), mainPos, deskType, 1));
                } else {
                    deskConfigs.add(new DeskConfig(0, -1, item.getBoxTotallNum() + "格副柜", item.getBoxTotallNum(), item.getDeskNo(), tempSb.toString(), item.getDeskAB(), tempSb.toString(), mainPos, deskType, 1));
                }

                // tempSb is shared across items, so it is emptied after each desk's config is
                // stored.
                tempSb.delete(0, tempSb.length());

            } else {
                // A desk number outside 1..n stops the build before anything is written.
                errorMessage = getString(R.string.bs_config_fail_sub_cab_fail);
                return false;
            }
        }


        // index counts the desks with deskAB 2; anything but exactly one fails.
        if (index != 1) {
            errorMessage = getString(R.string.bs_config_fail_main_cab_not_only);
            return false;
        }

        // With n items each in range, a zero count means another number occurs twice, and both
        // cases fail.
        for (int i = 0; i < deskNos.length; i++) {
            if (deskNos[i] == 0 || deskNos[i] >= 2) {
                errorMessage = getString(R.string.bs_config_fail_sub_box_mismatch);
                return false;
            }
        }

        //删除柜子配置
        DeskConfigFacade.clearConfigs(getApplicationContext());

        //删除格子配置
        BoxFacade.clearBoxes();

        // The tables are cleared only after every check has passed. Sorting by desk number makes
        // the global box numbers start at desk 1.
        Collections.sort(deskConfigs, (deskConfig, t1) -> deskConfig.getDeskNo() -  t1.getDeskNo());

        // index is reused as the box counter that runs across all desks.
        index = 0;
        for (DeskConfig item : deskConfigs) {

            String configStr = item.getBoxConfig();
            // split("") gives one-character strings; the empty-string check below skips any empty
            // element the split produces.
            String[] configStrs = configStr.split("");

            // ab is the column, raised at each ";"; baseIndex numbers the boxes within this desk
            // from 1.
            int ab = 0;
            int baseIndex = 0;
            for (int i = 0; i < configStrs.length; i++) {
                if (!"".equals(configStrs[i])) {
                    if (!";".equals(configStrs[i])) {
                        index++;
                        baseIndex++;
                        // For "111;22" this inserts global boxes index+1..index+5, with ab 0 for
                        // the first three and 1 for the last two; a digit above 4 is stored as "4"
                        // in the type field, while the raw digit goes into the later argument.
                        BoxFacade.insertBox(index, Integer.parseInt(configStrs[i]) <= 4 ? String.valueOf(Integer.valueOf(configStrs[i])) : "4", item.getDeskAB(), item.getDeskNo(), item.getDeskNo()
                                , baseIndex, baseIndex, ab, Integer.parseInt(configStrs[i]), item.getDeskType(), 0,
                                item.getScreenBehind());
                    } else {
                        ab++;
                    }
                }
            }

            // The desk row is inserted after its boxes.
            DeskConfigFacade.insertConfig(BackEnd_SystemSetDevManagementActivity.this, item);
        }

        return true;
    }

    /**
     * Accepting this dialog starts uploadDeviceSettings; cancelling only closes the dialog.
     */
    public void showConfirmDialog(String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(BackEnd_SystemSetDevManagementActivity.this);
        builder.setTitle(getString(R.string.tip));
        builder.setCancelable(false);
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.confirm), (dialog, which) -> {
            //同步设备和保存数据
            uploadDeviceSettings();
        });
        builder.setNegativeButton(getString(R.string.cancel), (dialog, which) -> dialog.dismiss());
        builder.create().show();
    }

    /**
     * Stores the entered identity, resets the admin password and its update flag, clears resource
     * files and rows, marks boxes as uploaded, then starts the MQTT and time services. It is
     * called from the background chain after a valid build.
     */
    public void applyDeviceSettings() {
        LogFacade.insertOperateLog(BackEnd_SystemSetDevManagementActivity.this, "后台日志", "修改设备信息", "管理员重新设置了设备信息");

        // The serial and password are written to settings only when they differ from the loaded
        // values.
        if (!devIdInput.getText().toString().trim().equals(originalDevSn)) {
            SystemSettingFacade.saveSetting(getApplicationContext(), getString(R.string.device_sn), devIdInput.getText().toString(), "设备账号");
        }
        if (!passwordInput.getText().toString().trim().equals(originalDevPassword)) {
            SystemSettingFacade.saveSetting(getApplicationContext(), getString(R.string.device_pw), passwordInput.getText().toString(), "设备密码");
        }

        // The in-memory identity is updated whether or not it changed, and the auth token is
        // emptied along with it.
        BaseApplication.getInstance().setDeviceSn(devIdInput.getText().toString());
        BaseApplication.getInstance().setDevicePassword(passwordInput.getText().toString());
        BaseApplication.getInstance().setAuthToken("");
        // The admin password is reset to a fixed default, and the update marker is set to "0" just
        // after it.
        SystemSettingFacade.saveSetting(BackEnd_SystemSetDevManagementActivity.this, getString(R.string.admin_password), "122016", "后台管理密码及更新时间");
        SharedPrefsUtil.putString(context, context.getString(R.string.admin_password_update), "0");

        //清空资源文件
        FileUtils.clearDirectory(AppPaths.DIR_RESOURCE);

        ResourceFacade.clearResources(context);

        // The upload flag and upflag 1 are set after the box rows were rebuilt, so the new rows
        // count as already uploaded.
        SharedPrefsUtil.putString(context, context.getString(R.string.upload_box_flag), "true");
        // the cells the install reported to the cloud count as uploaded
        BoxFacade.updateUpflag(context, 1);

        //所有配置更新成功后启动Servier
        startService(new Intent(BackEnd_SystemSetDevManagementActivity.this, MQTTClientService.class));
        //启动时间服务
        startService(new Intent(BackEnd_SystemSetDevManagementActivity.this, TimeTaskJobService.class));
    }


    /**
     * Stops the services, then clears orders, settings, desk and box tables, accounts, logs,
     * photos, resources and the stored identity on an io thread, then closes the screen.
     */
    public void restoreFactorySettings() {
        // The dialog is shown without an isShowing check, unlike in uploadDeviceSettings.
        if (loadingDialog != null) {
            loadingDialog.show();
        }

        // Any exception inside the try becomes a false emission and onComplete always follows, so
        // onError is reached only by failures outside this block.
        Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            try {
                //关闭服务
                stopService(new Intent(BackEnd_SystemSetDevManagementActivity.this, TimeTaskJobService.class));
                stopService(new Intent(BackEnd_SystemSetDevManagementActivity.this, MQTTClientService.class));
                stopService(new Intent(BackEnd_SystemSetDevManagementActivity.this, DeviceControlService.class));

                //清除服务器地址
                ServerFacade.clearBoxOrders(getApplicationContext());

                //清除系统名称，地址等配置信息
                SettingsFacade.clearSettings(getApplicationContext());

                //清除柜子配置
                DeskConfigFacade.clearConfigs(getApplicationContext());

                //清除格口配置
                BoxFacade.clearBoxes();

                //清除登录信息
                AccountFacade.clearAccounts(getApplicationContext());

                //清除日志相关的文件
                LogFacade.deletePendingAlarmLogs(getApplicationContext());
                LogUploadFacade.clearFinishedLogs(getApplicationContext());
                LogFacade.clearOperateLogs(getApplicationContext());

                //清除后台设置
                SystemSettingFacade.clearSettings(getApplicationContext());

                //清除图片记录
                PhotoFacade.clearPhotos(getApplicationContext());

                //默认密码与更新时间
                SystemSettingFacade.saveSetting(BackEnd_SystemSetDevManagementActivity.this, getString(R.string.admin_password), "122016", "后台管理密码及更新时间");
                // The admin password is restored to the same default that applyDeviceSettings
                // writes, with the update marker "0".
                SharedPrefsUtil.putString(context, context.getString(R.string.admin_password_update), "0");

                // The resource rows are cleared here; the files go with the directory below.
                ResourceFacade.clearResources(context);

                //清除设置的Sn,Password
                BaseApplication.getInstance().setDeviceSn("");
                //清除设置的Sn,Password
                BaseApplication.getInstance().setDevicePassword("");
                //清除Auth
                BaseApplication.getInstance().setAuthToken("");

                //清空资源文件
                FileUtils.clearDirectory(AppPaths.DIR_RESOURCE);
                FileUtils.deleteRecursively(AppPaths.DIR_TAKE_PIC, false);


                // true is emitted only after every clearing step above has returned.
                emitter.onNext(true);
            } catch (Exception err) {
                //恢复出厂设置失败
                emitter.onNext(false);
            } finally {
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseApiObserver<Boolean>() {

                    // On this path the dialog is dismissed and an interrupted reset is logged, and
                    // the screen stays open.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }

                        //写日志
                        LogFacade.insertOperateLog(BackEnd_SystemSetDevManagementActivity.this, "后台日志", "恢复出厂设置", "管理员恢复出厂中断");
                    }

                    // The emitted value is not checked here: both true and false log a completed
                    // reset and finish the activity.
                    @Override
                    public void onResult(Boolean aBoolean) {

                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }

                        //写日志
                        LogFacade.insertOperateLog(BackEnd_SystemSetDevManagementActivity.this, "后台日志", "恢复出厂设置", "管理员恢复了出厂设置");

                        //关闭当前页面
                        finish();
                    }
                });
    }

    /**
     * keyboardAdjuster and inputWatcher are fields of the base activity; the same two listeners
     * are attached to all four inputs.
     */
    public void bindInputListeners() {
        devIdInput.setOnClickListener(keyboardAdjuster);
        passwordInput.setOnClickListener(keyboardAdjuster);
        businessSiteInput.setOnClickListener(keyboardAdjuster);
        monitSiteInput.setOnClickListener(keyboardAdjuster);

        devIdInput.setOnFocusChangeListener(inputWatcher);
        passwordInput.setOnFocusChangeListener(inputWatcher);
        businessSiteInput.setOnFocusChangeListener(inputWatcher);
        monitSiteInput.setOnFocusChangeListener(inputWatcher);
    }
}
