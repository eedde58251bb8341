/*
 * Shows the admin system-settings screen and runs two jobs on old-platform order data. onCreate
 * binds the views and fills them from SystemSettingFacade, onResume refreshes the serial and desk
 * count, and onClick sends each button to saving, restoring or migrating. Migration logs in to the
 * server with credentials from the old database. transferNextOrder then sends the pending old
 * orders one at a time, and each network callback removes the head and calls it again. The DAO,
 * the order queue, the box count and the loading dialog are fields that these callbacks share, and
 * onDestroy releases them.
 */
package com.example.diyi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.diyi.BaseApplication;
import com.example.diyi.R;
import com.example.diyi.domain.Box;
import com.example.diyi.facade.BoxFacade;
import com.example.diyi.facade.DeskConfigFacade;
import com.example.diyi.facade.LogFacade;
import com.example.diyi.facade.ServerFacade;
import com.example.diyi.facade.SystemSettingFacade;
import com.example.diyi.api.ApiManager;
import com.example.diyi.mac.base.BaseAdminActivity;
import com.example.diyi.olddata.DiyiBoxDbHelper;
import com.example.diyi.olddata.OldOrder;
import com.example.diyi.olddata.OrderDao;
import com.example.diyi.util.AppPaths;
import com.example.diyi.util.apk.FileUtils;
import com.example.diyi.view.dialog.LoadingDialog;
import com.example.diyi.vo.ResponseVO;
import com.example.diyi.presenter.base2.Presenter;
import com.brirafen.dynetlib.http.observer.ApiObserver;

import java.util.List;

public class BackEnd_SystemSetActivity extends BaseAdminActivity implements View.OnClickListener

{
    /**
     * Created lazily by restoreOldData or transferOldOrders. onDestroy nulls it, which also makes
     * a running transfer chain stop at its next step.
     */
    private OrderDao oldDataDb;
    /**
     * Queue of pending old orders. Index 0 is the order currently being sent, and it is removed
     * only after it has been written to the new platform.
     */
    private List<OldOrder> oldOrders;
    /**
     * Cabinet box count read when migration starts. A value of 0 turns off the box-number shift in
     * transferNextOrder.
     */
    private int boxNum;
    private TextView etVoiceNotice;
    private Button setDevIdBtn;
    private Spinner idDiag;
    private EditText devId, leftdeskNum, servicePhone;
    private Button confBtn, cancelBtn;
    private LoadingDialog loadingDialog;

    @Override
    protected int onAdminTimeout() {
        return 0;
    }

    @Override
    public Presenter createPresenter() {
        return null;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
    }

    /**
     * 显示初始参数
     */
    private void showSettings() {
        devId.setText(BaseApplication.getInstance() .getDeviceSn());
        String start = SystemSettingFacade.getSetting(this, getString(R.string.voice_open_time));
        String end = SystemSettingFacade.getSetting(this, getString(R.string.voice_close_time));
        String IsNextDay = SystemSettingFacade.getSetting(this, getString(R.string.horn_end_time_is_next_day));
        String volume = SystemSettingFacade.getSetting(this, getString(R.string.volume));
        // There are three display cases. Both times unset shows the default-on text. Both "00:00"
        // with a same-day end shows closed. Anything else shows the range, e.g. 08:00, 22:00,
        // next-day "false" and volume 80 give "08:00" + bs_today + "22:00" + bs_voice_volume +
        // "80%".
        if ("".equals(start) && "".equals(end)) {
            etVoiceNotice.setText(getString(R.string.bs_default_on));
        } else if ("00:00".equals(start) && "00:00".equals(end) && "false".equals(IsNextDay)) {
            etVoiceNotice.setText(getString(R.string.bs_close));
        } else {
            if ("false".equals(IsNextDay)) {
                etVoiceNotice.setText(start + getString(R.string.bs_today) + end + getString(R.string.bs_voice_volume) + volume + "%");
            } else {
                etVoiceNotice.setText(start + getString(R.string.bs_tomorrow) + end + getString(R.string.bs_voice_volume) + volume + "%");
            }
        }

        // This text is replaced by the configured desk count when onResume calls refreshDeviceInfo
        // right after onCreate.
        leftdeskNum.setText(SystemSettingFacade.getSetting(this, getString(R.string.left_boxnum)));
        SystemSettingFacade.getSetting(this, getString(R.string.operate_mode));
        SystemSettingFacade.getSetting(this, getString(R.string.over_back_time));
        SystemSettingFacade.getSetting(this, getString(R.string.over_back_unit));
        // Position 0 is selected only when the stored IDConfirm text equals bs_open; an empty or
        // any other value selects position 1. saveSettings writes the selected item's text back
        // under the same key.
        String doorSensor = SystemSettingFacade.getSetting(this, "IDConfirm");
        if (getString(R.string.bs_open).equals(doorSensor)) {
            idDiag.setSelection(0);
        } else {
            idDiag.setSelection(1);
        }
        servicePhone.setText(SystemSettingFacade.getSetting(this, getString(R.string.local_phone)));
    }

    private void initViews() {
        String[] day_time = {
                getString(R.string.bs_model_1),
                getString(R.string.bs_model_2),
                getString(R.string.bs_model_3),
                getString(R.string.bs_model_4),
                getString(R.string.bs_model_5)
        };
        // The serial, desk count and service phone fields are display-only here. The serial is
        // changed in the device management screen opened by setDevIdBtn and reloaded in onResume.
        devId = (EditText) findViewById(R.id.devId);
        devId.setFocusable(false);
        leftdeskNum = (EditText) findViewById(R.id.leftdeskNum);
        leftdeskNum.setFocusable(false);
        servicePhone = (EditText) findViewById(R.id.servicePhone);
        servicePhone.setEnabled(false);
        etVoiceNotice = (TextView) findViewById(R.id.voiceNotice);
        idDiag = (Spinner) findViewById(R.id.idDiag);
        setDevIdBtn = (Button) findViewById(R.id.setDevIdBtn);
        setDevIdBtn.setOnClickListener(this);
        cancelBtn = (Button) findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(this);
        confBtn = (Button) findViewById(R.id.confBtn);
        confBtn.setOnClickListener(this);
        findViewById(R.id.btn_data_change).setOnClickListener(this);
        findViewById(R.id.btn_reback).setOnClickListener(this);
        findViewById(R.id.setBusinessFunction).setOnClickListener(this);
    }

    /**
     * 数据还原
     */
    public void restoreOldData() {
        if (oldDataDb == null) {
            oldDataDb = new OrderDao(this);
        }
        // Without the old c_boxorder table there is nothing to restore, so the method returns with
        // a toast before it resets pickup status or writes the operate log.
        if (!oldDataDb.tableExists("c_boxorder")) {
            showMessage(Toast.LENGTH_SHORT, this.getString(R.string.bs_not_data_table));
            return;
        }
        oldDataDb.resetPickupStatus();
        LogFacade.insertOperateLog(context, "平台转换", "数据还原", "用户点击恢复老平台数据");
        showMessage(Toast.LENGTH_SHORT, getString(R.string.bs_data_restored_successfully));
    }

    /**
     * 保存设置
     */
    public void saveSettings() {
        // lockBox receives 0 and screenBehind + 1, e.g. a screenBehind of 5 gives lockBox(this, 0,
        // 6). The call is skipped only when screenBehind is -1 or lower.
        int leftDoors = DeskConfigFacade.getScreenBehind(this);
        leftDoors++;
        if (leftDoors > 0) {
            BoxFacade.lockBox(this, 0, leftDoors);
        }
        // The spinner's display text is saved as the IDConfirm value and also copied into
        // BaseApplication, so the change takes effect without rereading settings. The screen then
        // closes.
        SystemSettingFacade.saveSetting(this, "IDConfirm", idDiag.getSelectedItem().toString(), "设备是否开启刷卡取件功能");
        if (getString(R.string.bs_open).equals(idDiag.getSelectedItem().toString())) {
            BaseApplication.getInstance().setIdConfirmEnabled(true);
        } else {
            BaseApplication.getInstance().setIdConfirmEnabled(false);
        }
        finish();
    }

    // 旧平台订单转换
    public void transferOldOrders() {
        // Checks run in this order: a device serial must be set, and no box may still have an
        // upload flag pending. Any entry returned by getUpflagBoxes aborts the transfer.
        if ("".equals(BaseApplication.getInstance().getDeviceSn())) {
            showMessage(Toast.LENGTH_SHORT, getString(R.string.bs_setting_sn));
            return;
        }
        List<Box> lst = BoxFacade.getUpflagBoxes(context, 0, 1);
        if (lst != null && lst.size() > 0) {
            showMessage(Toast.LENGTH_SHORT, getString(R.string.bs_please_wait_upload_box_info));
            return;
        }
        // The loading dialog is built on first transfer and shown while the transfer chain runs,
        // so a second chain cannot be started meanwhile.
        if (oldDataDb == null) {
            oldDataDb = new OrderDao(this);
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setCancelable(false);
        }
        if (!oldDataDb.tableExists("c_boxorder")) {
            showMessage(Toast.LENGTH_SHORT, getString(R.string.bs_not_data_table));
            return;
        }
        // The login uses the old database's own device credentials; the current serial is only
        // checked above.
        String device_sn = oldDataDb.getSysParam("device_sn");
        String device_pw = oldDataDb.getSysParam("device_pw");
        oldOrders = oldDataDb.queryPendingOrders();
        if (oldOrders == null || oldOrders.size() <= 0) {
            showMessage(Toast.LENGTH_SHORT, getString(R.string.bs_not_order_transformation));
            return;
        }
        // Read once so that every order in the chain uses the same box count for the shift in
        // transferNextOrder.
        boxNum = BoxFacade.getBoxCount(this);
        String params = OrderDao.buildLoginRequest(device_sn, device_pw, "");
        // The dialog is shown only after all local checks pass, so the early returns above never
        // leave it open.
        loadingDialog.show();
        ApiManager.applySchedulers(ApiManager.getInstance().getSmartBoxService().login(ApiManager.getAddress(this, "server_url", AppPaths.SERVER_URL), params)).subscribe(new ApiObserver<String>() {
            @Override
            public void onSuccess(String response) {
                // A parsable heartbeat means the login succeeded and starts the per-order chain.
                // Any other response, or a network error, dismisses the dialog and shows the
                // init-fail toast.
                if (OrderDao.parseHeartBeat(response) != null) {
                    transferNextOrder();
                } else {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    showMessage(Toast.LENGTH_SHORT, getString(R.string.bs_old_init_fail));
                }
            }

            @Override
            public void onError2(int code, String msg) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                showMessage(Toast.LENGTH_SHORT, getString(R.string.bs_old_init_fail));
            }
        });
    }

    /**
     * Sends the head of oldOrders and calls itself again from the network callback, so orders go
     * out strictly one after another with a single request in flight.
     */
    public void transferNextOrder() {
        if (oldOrders != null && oldOrders.size() > 0) {
            // Box numbers above the cabinet's box count are shifted down by three before lookup,
            // e.g. boxNum 30 and old box 33 give 30; with boxNum 0 nothing is shifted. The same
            // expression is repeated in the logs and inserts below and must stay in step with this
            // one.
            int destBoxNo = oldOrders.get(0).getBoxNo();
            if (boxNum != 0 && oldOrders.get(0).getBoxNo() > boxNum) {
                destBoxNo = oldOrders.get(0).getBoxNo() - 3;
            }
            int backBoxNo = BoxFacade.findBoxNo(this, destBoxNo);
            // An unmapped box stops the whole chain; the order stays at the head and the loading
            // dialog is dismissed.
            if (-1 == backBoxNo) {// 没找到对应格口
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                LogFacade.insertAlarmLog(context, "平台转换", "格口异常", "未找到格口号：" + destBoxNo);
                showMessage(Toast.LENGTH_SHORT, getString(R.string.bs_transformation_not_found_box) + ":" + destBoxNo);
                return;
            }
            // The found box number goes into the order's state field, and the later insert passes
            // getState(), so it carries this number.
            oldOrders.get(0).setState(backBoxNo);
            String params = OrderDao.buildGetbackRequest(oldOrders.get(0));
            ApiManager.applySchedulers(ApiManager.getInstance().getSmartBoxService().getback(ApiManager.getAddress(this, "server_url", AppPaths.SERVER_URL), params)).subscribe(new ApiObserver<String>() {
                @Override
                public void onSuccess(String response) {
                    // The size check covers onDestroy having cleared the list while the request
                    // ran; the recursive call below then ends at the null DAO.
                    if (oldOrders != null && oldOrders.size() > 0) {
                        OldOrder order = oldOrders.get(0);
                        ResponseVO responseVO = OrderDao.parseResponse(response);
                        // Only a response code of "0" counts as a successful return on the old
                        // platform. Anything else is logged as an alarm, but the order is migrated
                        // either way.
                        if (responseVO != null && "0".equals(responseVO.getResponseCode())) {
                        } else {
                            LogFacade.insertAlarmLog(context, "平台转换", "退件异常", "老平台退件失败，订单号：" + order.getPackageId()
                                    + ",格口号：" + ((boxNum != 0 && order.getBoxNo() > boxNum) ? order.getBoxNo() - 3 : order.getBoxNo()));
                        }
                        ServerFacade.insertBoxOrderWithoutTime(BackEnd_SystemSetActivity.this, order.getPackageId(), order.getUsername(), order.getReceiveNumber(),
                                (boxNum != 0 && order.getBoxNo() > boxNum) ? order.getBoxNo() - 3 : order.getBoxNo(), order.getState(), order.getExpressCompany(), order.getLeaseStatus(), 21);
                        // The order is marked in the old database and dropped from the queue only
                        // after the insert, so the next call moves on to the following order.
                        oldDataDb.markPickupPending(oldOrders.get(0).getPackageId());
                        oldOrders.remove(0);
                    }
                    transferNextOrder();
                }

                @Override
                public void onError2(int code, String msg) {
                    // A network failure is handled like a rejected return. It is logged, the order
                    // is still inserted locally and dropped from the queue, and one failing order
                    // does not stall the chain.
                    if (oldOrders != null && oldOrders.size() > 0) {
                        OldOrder order = oldOrders.get(0);
                        LogFacade.insertAlarmLog(context, "平台转换", "退件异常", "老平台退件异常，订单号：" + order.getPackageId()
                                + ",格口号：" + ((boxNum != 0 && order.getBoxNo() > boxNum) ? order.getBoxNo() - 3 : order.getBoxNo()));
                        ServerFacade.insertBoxOrderWithoutTime(BackEnd_SystemSetActivity.this, order.getPackageId(), order.getUsername(), order.getReceiveNumber(),
                                (boxNum != 0 && order.getBoxNo() > boxNum) ? order.getBoxNo() - 3 : order.getBoxNo(),
                                order.getState(), order.getExpressCompany(), order.getLeaseStatus(), 21);
                        oldDataDb.markPickupPending(oldOrders.get(0).getPackageId());
                        oldOrders.remove(0);
                    }
                    transferNextOrder();
                }
            });
        } else {
            // A null DAO means onDestroy has run, so the chain ends here without touching the UI.
            if (oldDataDb == null) {
                return;
            }
            // Once the queue is drained, the old database is queried again. Any order still
            // pending restarts the chain, and only an empty result leads to the cleanup below.
            oldOrders = oldDataDb.queryPendingOrders();
            if (oldOrders == null || oldOrders.size() <= 0) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // After the last order the old library directory is copied to the new root and the
                // old database and its journal are deleted, and its open connection is closed.
                FileUtils.copyDirectory(AppPaths.DIR_ROOT + "/data/data/lib", AppPaths.DIR_ROOT + "/lib");
                FileUtils.deleteFile(AppPaths.DIR_ROOT + "/data/data/lib/diyibox.db");
                FileUtils.deleteFile(AppPaths.DIR_ROOT + "/data/data/lib/diyibox.db-journal");
                DiyiBoxDbHelper.getInstance(this).closeDatabase();
                showMessage(Toast.LENGTH_SHORT, getString(R.string.bs_data_transformation_successfully));
            } else {
                transferNextOrder();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onClick(View v) {
        // Confirm saves and closes. Cancel closes without saving. The data buttons run migration
        // or restore on this screen, and the other two open sub-screens.
        switch (v.getId()) {
            case R.id.setDevIdBtn:
                startActivity(new Intent(this, BackEnd_SystemSetDevManagementActivity.class));
                break;
            case R.id.confBtn: {
                saveSettings();
            }
            break;
            case R.id.cancelBtn:
                finish();
                break;
            case R.id.btn_data_change: //数据转换，旧到新
                transferOldOrders();
                break;
            case R.id.btn_reback: //数据回退
                restoreOldData();
                break;
            case R.id.setBusinessFunction:
                startActivity(new Intent(this, BackEnd_SystemSetBusinessActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before showSettings because showSettings writes into the fields that
        // initViews looks up.
        this.setContentView(R.layout.layout_back_end_system_set);
        initViews();
        showSettings();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing the shared database helper and nulling the DAO and the queue makes any callback
        // still pending end the chain without further work.
        if (oldDataDb != null) {
            oldDataDb = null;
            DiyiBoxDbHelper.getInstance(this).closeDatabase();
        }
        if (oldOrders != null) {
            oldOrders.clear();
            oldOrders = null;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshDeviceInfo();
    }

    /**
     * Runs on every resume, so the serial and desk count reflect changes made in the screens this
     * activity opens; a count of 3 is shown as "3".
     */
    public void refreshDeviceInfo() {
        // 设置设备号
        devId.setText(BaseApplication.getInstance() .getDeviceSn());
        // 显示柜子数量
        int num = DeskConfigFacade.countConfigs(this);
        leftdeskNum.setText(num + "");
    }
}
