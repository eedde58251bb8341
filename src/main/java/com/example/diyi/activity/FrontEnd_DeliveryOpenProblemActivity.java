/*
 * Handles a cell that failed to open while a delivery was being stored. The screen reads the
 * order, package and cell number from the launching intent. The operator can retry opening the
 * cell, restart storage, switch to another cell, or leave. Retries are posted as BoxEvent messages
 * on EventBus tagged with logTag, and results come back as CellEvent messages filtered by the same
 * tag. Cancelling storage logs the action, calls cancelApplyExpressIn and closes the screen. A
 * one-second click lock, released through resetHandler, drops taps that arrive while it is held.
 */
package com.example.diyi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import app.serial.core.event.BoxEvent;
import app.serial.core.event.CellEvent;

import com.brirafen.dynetlib.http.observer.ApiObserver;
import com.example.diyi.BaseApplication;
import com.example.diyi.R;
import com.example.diyi.api.ApiManager;
import com.example.diyi.api.request.RequestParams;
import com.example.diyi.api.request.SignatureUtils;
import com.example.diyi.domain.Box;
import com.example.diyi.facade.BoxFacade;
import com.example.diyi.facade.LogFacade;
import com.example.diyi.mac.base.BaseTimeClockActivity;
import com.example.diyi.net.response.CancelApplyExpressInEntity;
import com.example.diyi.presenter.base2.Presenter;

import java.util.Map;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述：发件开格口出现问题，取消入库
 */
public class FrontEnd_DeliveryOpenProblemActivity extends BaseTimeClockActivity implements View.OnClickListener {

    private Button btnMiddle;

    /**
     * Sent as the tag of each open request and compared in onEvent, so only cell results for this
     * screen's requests are handled.
     */
    private String logTag = "FrontEnd_DeliveryOpenProblemActivity";
    /**
     * Retries left for the middle button: two taps post open requests (2→1→0), then a third tap
     * cancels storage with the cell flagged faulty; a successful open resets it to 2.
     */
    private int middleClickCount = 2;

    private String packageId;
    private long orderId;
    /**
     * Set by tryLockClick and cleared only when resetHandler receives message 1000, one second
     * after a handled tap.
     */
    private boolean clickLocked;
    private Box box;

    public Handler resetHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1000) {
                clickLocked = false;
            }
        }
    };

    @Override
    protected void initView(Bundle savedInstanceState) {

    }


    @Override
    public Presenter createPresenter() {
        return null;
    }

    /**
     * A timeout cancels storage without flagging the cell faulty.
     */
    @Override
    protected int onClockTimeout() {
        cancelStorage(false);
        return 0;
    }

    private void bindClickListeners() {
        findViewById(R.id.btn_top).setOnClickListener(this);
        findViewById(R.id.btn_middle).setOnClickListener(this);
        findViewById(R.id.btn_bottom).setOnClickListener(this);
        findViewById(R.id.backBtn).setOnClickListener(this);
    }


    private void findViews() {
        btnMiddle = (Button) findViewById(R.id.btn_middle);
    }

    /**
     * Returns true when the tap must be ignored; otherwise takes the lock and returns false, so of
     * two quick taps only the first is handled.
     */
    private boolean tryLockClick() {
        if (clickLocked) {
            return true;
        }
        clickLocked = true;
        return false;
    }

    /**
     * Queues the unlock one second later; until it runs, every tap is dropped.
     */
    private void scheduleUnlock() {
        resetHandler.sendEmptyMessageDelayed(1000, 1000);
    }

    /**
     * 取消入库
     *
     * @param setCellFault 是否将当前格口设置为故障状态
     */
    private void cancelStorage(final boolean setCellFault) {
        // Only the faulty path passes this cell's number to addSelectedId.
        if (setCellFault) {
            BaseApplication.getInstance().addSelectedId(String.valueOf(box.getBoxNo()));
        }
        String optRole = BaseApplication.getInstance().getRoleName(0);
        String msg = BaseApplication.getInstance().getOperatorName() + "入库遇到问题界面取消入库,单号:" + packageId + ",格口:" + box.getBoxNo();
        LogFacade.insertOperateLog(context, "派件日志", "取消入库", optRole + ":" + msg);

        String deviceSn = BaseApplication.getInstance().getDeviceSn();
        String token = BaseApplication.getInstance().getAuthToken();

        // Fields are the device serial, account, order and the fault flag as "1" or "0"; the
        // signature is added only after all of them are in the map.
        Map<String, String> map = RequestParams.buildStringParamsV2(deviceSn);
        map.put("AccountId", String.valueOf(BaseApplication.getInstance().getAccountId()));//账户编号
        map.put("OrderId", String.valueOf(orderId));//订单
        map.put("IsSetCellFault", String.valueOf(setCellFault ? 1 : 0));
        SignatureUtils.addSignature(map, token);
        RequestBody body = RequestParams.toRequestBody(RequestParams.toJsonString(map));
        // The request is only fired: both callbacks are empty and the activity finishes right
        // after, without waiting for a reply.
        ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxService().cancelApplyExpressIn(body))
                .subscribe(new ApiObserver<CancelApplyExpressInEntity>() {
                    @Override
                    public void onSuccess(CancelApplyExpressInEntity entity) {
                    }

                    @Override
                    public void onError2(int errorCode, String errorMsg) {
                    }
                });

        // Result 100 reaches the caller only on the faulty path, that is a cell switch or
        // exhausted retries.
        if (setCellFault) {
            setResult(100);
        }
        finish();
    }


    private void readIntentExtras() {
        Intent data = getIntent();
        // Missing extras default to 0; box is resolved from the cell number and used by every
        // button and by cancelStorage.
        orderId = data.getLongExtra("preSendOrderId", 0);
        packageId = data.getStringExtra("packageID");
        int boxNo = data.getIntExtra("boxNo", 0);

        box = BoxFacade.getBoxByNo(boxNo);
    }

    @Override
    public void onClick(View view) {
        // A dropped tap does not reschedule the unlock; the pending unlock from the earlier tap
        // still applies.
        if (this.tryLockClick()) {
            return;
        }

        switch (view.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.btn_top:
                //重新入库
                Intent intent = new Intent(context, FrontEnd_BoxOpenManageActivity.class);

                intent.putExtra("preSendOrderId", orderId);
                intent.putExtra("packageID", packageId);
                intent.putExtra("boxNo", box.getBoxNo());
                intent.putExtra("isFromProblem", true);

                // Restarts storage on the same order and cell with isFromProblem set, under
                // request code 1000.
                startActivityForResult(intent, 1000);
                break;
            case R.id.btn_middle:
                //再次尝试开箱
                if (middleClickCount > 0) {
                    // Asks for the cell to be opened by its desk number and desk address; the
                    // outcome arrives later in onEvent.
                    EventBus.getDefault().post(new BoxEvent(1000, logTag, 0, box.getDeskNo(), box.getDeskAddressBoxNo()));
                    middleClickCount--;
                } else {
                    cancelStorage(true);
                }
                break;
            case R.id.btn_bottom:
                //此格口有问题，换格口
                cancelStorage(true);
                break;
        }
        // Every handled tap, including those that finish the screen, schedules the unlock.
        this.scheduleUnlock();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        setContentView(R.layout.activity_delivery_open_problem);
        findViews();
        bindClickListeners();
        readIntentExtras();

        // Paired with unregister in onDestroy; without it onEvent receives no cell results.
        EventBus.getDefault().register(this);

        //每次获取页面都设置第一次 开格口按钮显示可点
        this.middleClickCount = 2;
        this.btnMiddle.setBackgroundResource(R.drawable.btn_corner_yellow_selector);//可点
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CellEvent event) {
        if (event != null) {
            if (logTag.equals(event.getTag()) == false) return;
            String code = event.getResult();
            // Only type 0, an open result, is handled, and code "0" means the door opened.
            if (event.getType() == 0) {
                //开箱
                if ("0".equals(code)) {
                    // A successful open restores both retries.
                    middleClickCount = 2;
                    showMessage(0, "箱门已开，请确认");
                } else if (middleClickCount <= 0) {
                    //点击两次还不通，提醒用户换格口
                    btnMiddle.setBackgroundResource(R.drawable.btn_tuijian_selector);//提示
                    // Once retries are used up and an open still fails, the button becomes a fault
                    // hint; its next tap cancels storage with the cell flagged faulty.
                    btnMiddle.setText("格口故障");
                }
            }
        }
    }
}
