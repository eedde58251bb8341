/*
 * Handles a delivery cell that failed to open. The operator can retry the cell up to
 * MAX_REOPEN_TIME times. The entry is cancelled when the operator backs out, presses the fault
 * button after the retries run out, or lets a 30 second countdown expire. A retry posts a BoxEvent
 * carrying this dialog's tag on EventBus, and the matching CellEvent comes back through onEvent; a
 * "0" result hands the order and box to the ReopenListener and closes the dialog. showWithOrder
 * starts and resets each session, and release detaches the dialog from EventBus.
 */
package com.example.diyi.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.diyi.BaseApplication;
import com.example.diyi.R;
import com.example.diyi.api.ApiManager;
import com.example.diyi.api.request.RequestParams;
import com.example.diyi.api.request.SignatureUtils;
import com.example.diyi.domain.Box;
import com.example.diyi.facade.LogFacade;
import com.example.diyi.net.response.CancelApplyExpressInEntity;
import com.brirafen.dynetlib.http.observer.ApiObserver;
import app.serial.core.event.BoxEvent;
import app.serial.core.event.CellEvent;
import org.greenrobot.eventbus.EventBus;

import java.util.Map;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 派件：开箱失败
 */

public class DeliveryOpenFailedDialog extends Dialog {

    /**
     * Seconds before the entry is cancelled automatically; the handler ticks once every 1000 ms,
     * so this is also the tick count.
     */
    private static final int COUNTDOWN_MAX = 30;    //倒计时时间
    private static final int MAX_REOPEN_TIME = 2;   //重试次数
    /**
     * Stamped on every BoxEvent this dialog posts and compared with each CellEvent's tag, so
     * results meant for other screens are ignored.
     */
    private String tag = "DeliveryOpenFailedDialog";
    private Context context;
    private TextView timerText;
    private int countdownSeconds = COUNTDOWN_MAX;
    private Button reopenButton;
    private Button backButton;

    private TextView deskNoText;
    private TextView deskBoxNoText;

    private long orderId;
    private String expressNo;
    private Box box;

    private ReopenListener reopenListener; //重新开箱
    private boolean notifyOnDismiss;
    private DismissListener dismissListener;

    /**
     * Attempts left; reset to MAX_REOPEN_TIME by showWithOrder and decremented on each reopen
     * click.
     */
    private int retryCount = MAX_REOPEN_TIME;

    public DeliveryOpenFailedDialog(Context context) {
        super(context, R.style.Dialog_bocop);
        this.context = context;
        initView();
    }

    @Override
    public void dismiss() {
        // Drops the pending tick so a closed dialog cannot reach zero later and cancel the entry a
        // second time.
        countdownHandler.removeMessages(0);
        if (notifyOnDismiss)
            if (dismissListener != null) dismissListener.onDismiss();
        super.dismiss();
    }

    /**
     * 开箱结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CellEvent event) {
        if (event != null && tag.equals(event.getTag())) {
            String param = event.getResult();
            switch (event.getType()) {
                case 0:
                    // "0" means the cell opened; with no listener set the dialog stays up and the
                    // countdown keeps running.
                    if ("0".equals(param)) {
                        if (reopenListener != null) {
                            reopenListener.onReopen(orderId, box);
                            dismiss();
                        }
                    } else {
                        // A failure after the last retry only restyles the button; the fault
                        // cancel itself happens on the next click, because retryCount is already
                        // 0.
                        if (retryCount <= 0) {
                            reopenButton.setBackgroundResource(R.drawable.btn_tuijian_selector);
                            reopenButton.setText("格口故障");
                        }
                    }
                    break;
            }

        }
    }

    public interface ReopenListener {
        void onReopen(long orderId, Box box);
    }

    public interface DismissListener {
        void onDismiss();
    }

    private void initView() {
        View contentView = View.inflate(getContext(), R.layout.dialog_delivery_open_failed, null);
        setContentView(contentView);
        timerText = (TextView) contentView.findViewById(R.id.tv_timer);
        deskNoText = (TextView) contentView.findViewById(R.id.tv_desk_no);
        deskBoxNoText = (TextView) contentView.findViewById(R.id.tv_desk_box_no);
        reopenButton = (Button) contentView.findViewById(R.id.btn_reopen);
        reopenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retryCount > 0) {
                    //重新开箱，结果在 onEvent 中处理
                    EventBus.getDefault().post(new BoxEvent(1000, tag, 0, box.getDeskNo(), box.getDeskAddressBoxNo()));
                    // Counted when the request is sent, not when it fails: the label goes from (2)
                    // to (1) to (0).
                    retryCount--;
                    reopenButton.setText("重新开箱(" + retryCount + ")");
                } else {
                    // With no retries left the same button cancels the entry and flags the cell as
                    // faulty.
                    cancelEntry(true, false);
                }
            }
        });

        backButton = (Button) contentView.findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back cancels without flagging the cell.
                cancelEntry(false, false);
            }
        });
        // Registered once per instance in the constructor; release must be called to unregister
        // it.
        EventBus.getDefault().register(this);
    }

    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // Example: starting from 30, the 29th tick shows "1s" and the 30th reaches 0 and
                // cancels with the timeout flag.
                countdownSeconds--;
                if (countdownSeconds <= 0) {
                    cancelEntry(false, true);
                } else {
                    timerText.setText(countdownSeconds + "s");
                    sendEmptyMessageDelayed(0, 1000);
                }
            }
        }
    };

    /**
     * 取消入库
     */
    private void cancelEntry(boolean isCellFault, boolean isAutoCancel) {
        // Only a fault cancel records the box number in the application's selected ids.
        if (isCellFault)
            BaseApplication.getInstance().addSelectedId(String.valueOf(box.getBoxNo()));
        // 记录操作日志
        String roleStr = BaseApplication.getInstance().getRoleName(0);
        // The "(超时自动)" suffix marks a countdown cancel in the operation log.
        LogFacade.insertOperateLog(context, "派件日志", "取消入库" + (isAutoCancel ? "(超时自动)" : ""), roleStr + ":" + BaseApplication.getInstance().getOperatorName() + "入库开箱失败异常弹窗界面取消入库:" + expressNo + ",格口:" + box.getBoxNo());
        // 异步请求
        String deviceSn = BaseApplication.getInstance().getDeviceSn();
        String token = BaseApplication.getInstance().getAuthToken();
        Map<String, String> params = RequestParams.buildStringParamsV2(deviceSn);
        params.put("AccountId", String.valueOf(BaseApplication.getInstance().getAccountId()));
        params.put("OrderId", String.valueOf(orderId));
        // Sent as the string "1" for a fault cancel and "0" otherwise.
        params.put("IsSetCellFault", isCellFault ? String.valueOf(1) : String.valueOf(0));
        // Called after every field is in the map, so all of them are present when the signature is
        // added.
        SignatureUtils.addSignature(params, token);
        RequestBody requestBody = RequestParams.toRequestBody(RequestParams.toJsonString(params));
        // Both callbacks are empty, so the server's answer is ignored and the dialog closes
        // straight away.
        ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxService().cancelApplyExpressIn(requestBody)).subscribe(new ApiObserver<CancelApplyExpressInEntity>() {
            @Override
            public void onSuccess(CancelApplyExpressInEntity response) {

            }

            @Override
            public void onError2(int errorCode, String errorMsg) {

            }
        });
        // 界面消失
        dismiss();
    }

    /**
     * Use this instead of show(). It resets the countdown, the retries and the button style left
     * by an earlier session. box must be non-null, since its desk numbers are read here.
     */
    public void showWithOrder(long orderId, String expressNo, Box box, ReopenListener reopenListener) {
        super.show();
        countdownSeconds = COUNTDOWN_MAX;
        timerText.setText(countdownSeconds + "s");
        retryCount = MAX_REOPEN_TIME;
        reopenButton.setText("重新开箱(" + MAX_REOPEN_TIME + ")");
        reopenButton.setBackgroundResource(R.drawable.btn_corner_yellow_selector);
        this.orderId = orderId;
        this.expressNo = expressNo;
        this.reopenListener = reopenListener;
        this.box = box;
        int deskNo = this.box.getDeskNo();
        deskNoText.setText(String.valueOf(deskNo));
        deskBoxNoText.setText(String.valueOf(this.box.getDeskBoxNum()));
        // Cleared for each session, so dismissListener is not called unless something sets this
        // flag again.
        notifyOnDismiss = false;
        // The first tick comes one second after showing, so the timer reads "30s" for a full
        // second.
        countdownHandler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * After this the handler is null, so the dialog must not be shown or dismissed again.
     */
    public void release() {
        if (countdownHandler != null) countdownHandler.removeCallbacksAndMessages(null);
        countdownHandler = null;
        EventBus.getDefault().unregister(this);
    }
}
