/*
 * Collects an overdue storage fee by showing payment QR codes, polls the presenter until payment
 * completes, then opens the cell and returns the outcome to the caller. loadPayInfo reads the pay
 * entity from the Intent, renders both QR codes and the amount, and schedules the first poll one
 * second later. Each setLoading(false) reply schedules another poll two seconds later. A
 * setLoading(true) reply posts a tagged BoxEvent, and the matching CellEvent ends the screen with
 * result code 100. Back and clock timeout both clear the application session flag.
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

import com.example.diyi.BaseApplication;
import com.example.diyi.R;
import com.example.diyi.contract.cabinet.DepositQueryPresenter;
import com.example.diyi.contract.cabinet.LoadingView;
import com.example.diyi.domain.Box;
import com.example.diyi.facade.BoxFacade;
import com.example.diyi.facade.SystemSettingFacade;
import com.example.diyi.mac.base.BaseTimeClockActivity;
import com.example.diyi.net.response.DepositApplyExpressOutByPasswordEntity;
import com.example.diyi.login.presenter.DepositPaidPresenter;
import com.example.diyi.util.QrCodeUtil;
import com.google.zxing.WriterException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 快递超时收费页面
 */
public class TemporaryExpiredPayActivity extends BaseTimeClockActivity<LoadingView, DepositQueryPresenter<LoadingView>>
        implements LoadingView, View.OnClickListener {
    private String tag = "TemporaryExpiredPayActivity";
    private ImageView wechatQrView, aliQrView;
    private TextView payNumView;
    /**
     * Null when the Intent lacks the extra; in that case no polling starts and box stays null.
     */
    private DepositApplyExpressOutByPasswordEntity payEntity;
    // message 1000 polls the payment result
    private Handler pollHandler = new Handler() {
        // The no-argument Handler binds to the creating thread's looper, here the main thread, so
        // each query is issued on the UI thread. The first message is queued only after payEntity
        // is set.
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1000:
                    getPresenter().queryDeposit("", payEntity.getPreDepositOrderId());
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Looked up from the pay entity's cell number; while it is null, setLoading shows a notice
     * instead of opening.
     */
    private Box box;

    @Override
    protected int onClockTimeout() {
        // Clears the session flag on timeout; back does the same.
        BaseApplication.getInstance().setSessionFlag(false);
        return 0;
    }

    @Override
    public DepositQueryPresenter<LoadingView> createPresenter() {
        return new DepositPaidPresenter(context);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_temporary_pay);
        EventBus.getDefault().register(this);
        bindViews();
        loadPayInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Pending polls are dropped and the handler is set to null, so a late setLoading(false)
        // cannot schedule a query after the screen is gone.
        if (pollHandler != null) {
            pollHandler.removeCallbacksAndMessages(null);
        }
        pollHandler = null;
    }

    @Override
    public void setLoading(boolean isFinished) {
        // true means payment is done, so the cell is opened if the box was found. false means poll
        // again in two seconds, so polling repeats until a finished reply or destruction.
        if (isFinished) {
            if (box != null) sendOpenBoxEvent();
            else showMessage(0, getString(R.string.t_select_no_box));
        } else {
            if (pollHandler != null) {
                pollHandler.sendEmptyMessageDelayed(1000, 2000);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CellEvent event) {
        if (event == null || !tag.equals(event.getTag())) return;
        String cellNo = event.getResult();
        if (event.getType() == 0) {
            // Any type 0 result ends the screen, and isOpenSuccess is true only when the result is
            // "0". The caller receives the box and both order ids with result code 100.
            Intent intent = new Intent();
            intent.putExtra("box", box);
            intent.putExtra("preDepositOrderId", payEntity.getPreDepositOrderId());
            intent.putExtra("depositOrderId", payEntity.getDepositOrderId());
            intent.putExtra("isOpenSuccess", "0".equals(cellNo));
            setResult(100, intent);
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        showServicePhone();
    }

    @Override
    public void showEmpty() {

    }

    private void loadPayInfo() {
        payEntity = (DepositApplyExpressOutByPasswordEntity) getIntent().getSerializableExtra("depositApplyExpressOutByPasswordEntity");
        if (payEntity != null) {
            showWechatQrCode(payEntity.getWxQrCodeUrl());
            showAliQrCode(payEntity.getAliQrCodeUrl());
            // View lookups in bindViews must run first or payNumView would be null here.
            payNumView.setText("" + payEntity.getAmount());

            // The first poll runs one second after load. The box below is assigned in the same
            // main-thread pass, before any poll can run.
            pollHandler.sendEmptyMessageDelayed(1000, 1000);
            // A non-numeric cell number throws NumberFormatException; an unknown number leaves box
            // null.
            box = BoxFacade.getBoxByNo(Integer.parseInt(payEntity.getCellSn()));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                BaseApplication.getInstance().setSessionFlag(false);
                finish();
                break;
            default:
                break;
        }
    }

    private void sendOpenBoxEvent() {
        EventBus.getDefault().post(new BoxEvent(1000,tag ,0,
                box.getDeskNo(),box.getDeskAddressBoxNo()));
    }

    private void showServicePhone() {
        String local_phone_number = SystemSettingFacade.getSetting(context, getString(R.string.local_phone));
        local_phone_number = TextUtils.isEmpty(local_phone_number) ? "" : getString(R.string.service_telephone)+local_phone_number;
        TextView tv_phone_number = (TextView) findViewById(R.id.tv_phone_number);
        if (tv_phone_number != null) {
            tv_phone_number.setText(local_phone_number);
        }
    }

    private void showAliQrCode(String url) {
        // An empty URL leaves the image untouched. An encoding failure is only printed, so the
        // view keeps its previous image; the WeChat method below follows the same rule.
        if (!TextUtils.isEmpty(url)) {
            try {
                Bitmap encode = QrCodeUtil.createQrCode(url, 250);
                aliQrView.setImageBitmap(encode);

            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
    }

    private void showWechatQrCode(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                Bitmap encode = QrCodeUtil.createQrCode(url, 250);
                wechatQrView.setImageBitmap(encode);

            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only back gets a click handler; loadPayInfo fills the QR views and the amount text.
     */
    private void bindViews() {
        findViewById(R.id.backBtn).setOnClickListener(this);
        wechatQrView = (ImageView) findViewById(R.id.iv_wechat_qrcode);
        aliQrView = (ImageView) findViewById(R.id.iv_ailipay_qrcode);
        payNumView = (TextView) findViewById(R.id.tv_pay_num);
    }
}
