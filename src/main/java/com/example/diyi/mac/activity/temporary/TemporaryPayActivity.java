/*
 * Takes payment for a temporary deposit. It draws WeChat and Alipay QR codes and the amount from
 * the DepositApplyPay extra, then asks the presenter whether the order is paid. setLoading is the
 * result callback: a failure queues another query 2 s later, and a success posts an open command
 * for the chosen cell. An open reply of "0", or a later success reported by
 * TemporaryOpenFailedDialog, moves to TemporaryOpenBoxActivity. showEmpty returns to cell choice,
 * and both back and the clock timeout query the presenter with a flag instead of leaving directly.
 */
package com.example.diyi.mac.activity.temporary;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.serial.core.event.BoxEvent;
import app.serial.core.event.CellEvent;

import com.example.diyi.R;
import com.example.diyi.contract.cabinet.DepositQueryPresenter;
import com.example.diyi.contract.cabinet.LoadingView;
import com.example.diyi.domain.Box;
import com.example.diyi.facade.BoxFacade;
import com.example.diyi.facade.LogFacade;
import com.example.diyi.facade.SystemSettingFacade;
import com.example.diyi.mac.base.BaseTimeClockActivity;
import com.example.diyi.login.presenter.DepositPaidPresenter;
import com.example.diyi.net.response.DepositApplyExpressInEntity;
import com.example.diyi.util.QrCodeUtil;
import com.example.diyi.view.dialog.TemporaryOpenFailedDialog;
import com.google.zxing.WriterException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TemporaryPayActivity extends BaseTimeClockActivity<LoadingView, DepositQueryPresenter<LoadingView>> implements LoadingView, View.OnClickListener {
    // 支付宝二维码
    private ImageView aliQrView;
    // 微信二维码
    private ImageView wechatQrView;
    // 支付金额
    private TextView payNumView;
    // 用户手机
    private String userPhone;
    /**
     * Stays null without the DepositApplyPay extra. The click, timeout, poll and open paths all
     * dereference it.
     */
    private DepositApplyExpressInEntity depositApply;
    // 打开格口事件标签
    private String openBoxTag = "TemporaryPayOpenBox";
    private TemporaryOpenFailedDialog boxCloseDialog;

    // 当前格口
    private Box box;

    /**
     * Each 1000 message runs one query. The next one is queued only by setLoading(false), so
     * queries never overlap.
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1000) {
                // The poll sends this screen's phone and pre-deposit order id.
                getPresenter().queryDeposit(userPhone, depositApply.getPreDepositOrderId());
            }
        }
    };

    @Override
    public DepositQueryPresenter<LoadingView> createPresenter() {
        return new DepositPaidPresenter(context);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected int onClockTimeout() {
        // On clock timeout, the presenter is asked once more with flag false. What follows depends
        // on its callbacks.
        getPresenter().queryDepositWithFlag(false, userPhone, depositApply.getPreDepositOrderId());
        return 0;
    }

    /**
     * Needs bindViews first for the QR and amount views. With no deposit extra, nothing
     * is shown or polled. cellSn must parse as an int, or parseInt throws.
     */
    private void loadIntentData() {
        userPhone = getIntent().getStringExtra("UserPhone");
        depositApply = (DepositApplyExpressInEntity) getIntent().getSerializableExtra("DepositApplyPay");
        if (depositApply != null) {
            showWechatQr(depositApply.getWxQrCodeUrl());
            showAliQr(depositApply.getAliQrCodeUrl());
            payNumView.setText("" + depositApply.getAmount());
            // The first payment query runs 1 s after the data is shown.
            timerHandler.sendEmptyMessageDelayed(1000, 1000);
            box = BoxFacade.getBoxByNo(Integer.parseInt(depositApply.getCellSn()));
        }
    }

    private void goToOpenBox() {
        // These extra keys are the ones TemporaryOpenBoxActivity.initPresenter reads. Renaming one
        // side breaks the other.
        Intent intent = new Intent(this, TemporaryOpenBoxActivity.class);
        intent.putExtra("preDepositOrderId", depositApply.getPreDepositOrderId());
        intent.putExtra("UserPhone", userPhone);
        intent.putExtra("box", box);
        startActivity(intent);
        // Finishing here means back from the open-box screen does not return to payment.
        finish();
    }

    private void showAliQr(String url) {
        // An empty URL leaves that QR view unchanged.
        if (!TextUtils.isEmpty(url)) {
            try {
                // A WriterException is only printed, leaving the view without a code.
                Bitmap qrBitmap = QrCodeUtil.createQrCode(url, 250);
                aliQrView.setImageBitmap(qrBitmap);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
    }

    private void showWechatQr(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                Bitmap qrBitmap = QrCodeUtil.createQrCode(url, 250);
                wechatQrView.setImageBitmap(qrBitmap);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
    }

    private void sendOpenBoxCommand() {
        // Type 0 with openBoxTag asks for the cell to be opened. The reply arrives in onEvent.
        EventBus.getDefault().post(new BoxEvent(1000, openBoxTag, 0, box.getDeskNo(), box.getDeskAddressBoxNo()));
    }

    private void showPhoneNumber() {
        String servicePhone = SystemSettingFacade.getSetting(context, getString(R.string.local_phone));
        if (TextUtils.isEmpty(servicePhone)) servicePhone = "";
        else servicePhone = getString(R.string.service_telephone) + servicePhone;
        // 显示电话
        TextView tvPhoneNumber = findViewById(R.id.tv_phone_number);
        if (tvPhoneNumber != null) {
            tvPhoneNumber.setText(servicePhone);
        }
    }

    private void bindViews() {
        findViewById(R.id.backBtn).setOnClickListener(this);
        wechatQrView = findViewById(R.id.iv_wechat_qrcode);
        aliQrView = findViewById(R.id.iv_ailipay_qrcode);
        payNumView = findViewById(R.id.tv_pay_num);
    }

    @Override
    public void showEmpty() {
        // The phone number is passed along so the cell choice screen can continue the same user's
        // deposit.
        Intent intent = new Intent(this, TemporaryChoiceBoxActivity.class);
        intent.putExtra("UserPhone", userPhone);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                // Back does not finish directly. It logs, then queries with flag true, leaving the
                // next screen to the presenter's callbacks.
                LogFacade.insertOperateLog(context, "暂存日志", "暂存支付页返回格口选择页", "用户:" + userPhone + ",单号:" + depositApply.getPreDepositOrderId());
                getPresenter().queryDepositWithFlag(true, userPhone, depositApply.getPreDepositOrderId());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_temporary_pay);
        // The subscriber is registered before loadIntentData starts the payment polling that can
        // lead to an open command.
        EventBus.getDefault().register(this);
        bindViews();
        loadIntentData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // With the handler nulled, a late setLoading(false) schedules nothing.
        if (timerHandler != null) timerHandler.removeCallbacksAndMessages(null);
        timerHandler = null;
        if (boxCloseDialog != null) {
            boxCloseDialog.release();
            boxCloseDialog = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CellEvent event) {
        if (event == null) return;
        if (openBoxTag.equals(event.getTag())) {
            String msg = event.getResult();
            if (event.getType() == 0) {
                // Only "0" counts as opened. Any other result shows the failure dialog, which can
                // still end in onBoxOpened.
                if ("0".equals(msg)) {
                    goToOpenBox();
                } else {
                    if (boxCloseDialog == null) {
                        boxCloseDialog = new TemporaryOpenFailedDialog(context);
                    }
                    boxCloseDialog.showWithData(depositApply.getPreDepositOrderId(), userPhone, box, new TemporaryOpenFailedDialog.TemporaryOpenCallback() {
                        @Override
                        public void onBoxOpened(long depositNo, Box currentBox) {
                            // The callback's arguments are ignored. The screen's own box and order
                            // id are used.
                            goToOpenBox();
                        }

                        @Override
                        public void onOpenFailed(boolean isOvertime) {
                            // A failure only shows a toast. The screen stays, and no further query
                            // is scheduled.
                            if (isOvertime) {
                                showMessage(0, getString(R.string.t_cancel_1));
                            } else {
                                showMessage(0, getString(R.string.t_cancel_0));
                            }
                        }
                    });
                }
            }
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        showPhoneNumber();
    }

    @Override
    public void setLoading(boolean success) {
        // 暂存支付成功以后，直接打开格口
        if (success) {
            // box is null without the deposit extra or when the cell lookup yields none. Then only
            // a toast is shown, and polling has stopped.
            if (box != null) {
                sendOpenBoxCommand();
            } else {
                showMessage(0, getString(R.string.t_select_no_box));
            }
        } else {
            // An unpaid result retries after 2 s rather than the 1 s of the first query.
            if (timerHandler != null) timerHandler.sendEmptyMessageDelayed(1000, 2000);
        }
    }
}
