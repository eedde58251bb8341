/*
 * Shows a dialog after a locker cell door failed to open, offering two reopen attempts and a
 * 30-second countdown that closes it on its own. showWithData resets the counters, stores the Box
 * and starts the timer. Each reopen click posts a BoxEvent, and onEvent picks up the CellEvent
 * carrying the same tag to report success through DeliveryOpenCallback. Once both attempts are
 * used, a further click reports the cell as faulty to the server and closes the dialog. The
 * instance registers with EventBus when it is built, so release must be called to unregister it
 * and stop the timer.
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
import com.brirafen.dynetlib.http.observer.ApiObserver;
import com.example.diyi.net.response.SetCellFaultEntity;
import app.serial.core.event.BoxEvent;
import app.serial.core.event.CellEvent;

import java.util.Map;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 取件开箱失败异常处理弹窗
 */
public class DeliveryOpenFailedDialog2 extends Dialog {
    /**
     * Tag set on every reopen BoxEvent; onEvent ignores any CellEvent whose tag is not equal to
     * this value.
     */
    private String eventTag = "TemporaryTakeOpenFailedDialog";

    // UI组件
    private TextView timerView;
    private TextView deskNoView;
    private TextView deskBoxNoView;
    private Button reopenButton;
    private Button backButton;

    /**
     * Seconds left before auto-close; showWithData resets it to 30 and each timer tick lowers it
     * by one.
     */
    private int countdown = 30;
    /**
     * Gates dismissListener in dismiss; showWithData sets it to false on every showing.
     */
    private boolean notifyOnDismiss;
    private Box box;

    // 重开剩余次数
    private int reopenRemaining = 2;

    // 回调
    private DeliveryOpenCallback resultListener;
    private DeliveryDismissCallback dismissListener;

    /**
     * Views are built and EventBus registration happens here, so CellEvents reach the instance
     * even before showWithData runs.
     */
    public DeliveryOpenFailedDialog2(Context context) {
        super(context, R.style.Dialog_bocop);
        initViews();
    }

    public interface DeliveryOpenCallback {
        /**
         * 重开门成功时回调
         */
        void onOpened();
    }

    public interface DeliveryDismissCallback {
        void onDismiss();
    }

    @Override
    public void dismiss() {
        // Drops the queued tick so the countdown cannot relabel or re-dismiss a closed dialog; the
        // null check covers calls made after release.
        if (timerHandler != null) {
            timerHandler.removeMessages(0);
        }
        if (notifyOnDismiss && dismissListener != null) {
            dismissListener.onDismiss();
        }
        // Each close path runs through here (timeout, back, reopen success, fault report), so the
        // session flag is cleared every time.
        BaseApplication.getInstance().setSessionFlag(false);
        super.dismiss();
    }

    /**
     * One-second chain of what=0 messages: each tick lowers countdown and re-posts itself until it
     * reaches 0. Example: from 30, the label shows 29s after one second, and the 30th tick reaches
     * 0 and dismisses instead of re-posting.
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                countdown--;
                if (countdown <= 0) {
                    // 超时关闭弹窗
                    dismiss();
                } else {
                    timerView.setText(countdown + "s");
                    sendEmptyMessageDelayed(0, 1000);
                }
            }
        }
    };

    /**
     * Runs on the main thread because it changes the reopen button. Only type 0 events with this
     * dialog's tag count; result "0" is a successful reopen, any other result is a failure that
     * only changes the button once no attempts are left.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CellEvent event) {
        if (event != null && eventTag.equals(event.getTag())) {
            String code = event.getResult();
            if (event.getType() == 0) {
                if ("0".equals(code)) {
                    // 重开门成功
                    if (resultListener != null) {
                        resultListener.onOpened();
                        dismiss();
                    }
                } else {
                    // 开箱失败
                    if (reopenRemaining <= 0) {
                        // 重开次数用完仍未开门，显示格口故障
                        reopenButton.setBackgroundResource(R.drawable.btn_tuijian_selector);
                        reopenButton.setText("格口故障");
                    }
                }
            }
        }
    }

    private void initViews() {
        View view = View.inflate(getContext(), R.layout.dialog_delivery_open_failed, null);
        setContentView(view);

        // 初始化组件
        timerView = view.findViewById(R.id.tv_timer);
        deskNoView = view.findViewById(R.id.tv_desk_no);
        deskBoxNoView = view.findViewById(R.id.tv_desk_box_no);
        reopenButton = view.findViewById(R.id.btn_reopen);

        // 设置按钮监听
        reopenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Attempts trace: from 2, the first click sends a reopen and shows (1), the second
                // shows (0), and the third calls setCellFault.
                if (reopenRemaining > 0) {
                    // 重开门
                    EventBus.getDefault().post(new BoxEvent(1000, eventTag, 0, box.getDeskNo(), box.getDeskAddressBoxNo()));
                    reopenRemaining--;
                    reopenButton.setText("重新开箱(" + reopenRemaining + ")");
                } else {
                    // 重开次数用完，设置格口故障
                    setCellFault();
                }
            }
        });
        backButton = view.findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Undone only in release.
        EventBus.getDefault().register(this);
    }

    /**
     * Sends this cell's box number as CellSn with the device's string params, signed with the auth
     * token. The dialog stays open until the request finishes, and both success and error close
     * it.
     */
    private void setCellFault() {
        String deviceSn = BaseApplication.getInstance().getDeviceSn();
        String authToken = BaseApplication.getInstance().getAuthToken();
        Map<String, String> params = RequestParams.buildStringParamsV2(deviceSn);
        // 格口号
        params.put("CellSn", String.valueOf(box.getBoxNo()));
        SignatureUtils.addSignature(params, authToken);
        RequestBody body = RequestParams.toRequestBody(RequestParams.toJsonString(params));
        ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxService().setCellFault(body))
                .subscribe(new ApiObserver<SetCellFaultEntity>() {

                    @Override
                    public void onSuccess(SetCellFaultEntity result) {
                        // 关闭弹窗
                        dismiss();
                    }

                    @Override
                    public void onError2(int code, String errorMsg) {
                        // 关闭弹窗
                        dismiss();
                    }
                });
    }

    /**
     * 显示取件开箱失败异常处理弹窗
     *
     * @param orderId    订单
     * @param boxAddress 格口信息
     * @param listener   操作结果回调接口
     */
    public void showWithData(long orderId, Box boxAddress, DeliveryOpenCallback listener) {
        // Shown first, then the state is reset, so a reused instance starts again at 30 seconds
        // and two attempts.
        super.show();
        // 重置计时器
        countdown = 30;
        timerView.setText(countdown + "s");
        // 重置重开剩余次数
        reopenRemaining = 2;
        reopenButton.setText("重新开箱(2)");
        // Restores the normal background in case onEvent switched it to the fault style during an
        // earlier showing.
        reopenButton.setBackgroundResource(R.drawable.btn_corner_yellow_selector);

        this.resultListener = listener;
        this.box = boxAddress;
        // 桌面号
        int deskNo = this.box.getDeskNo();
        deskNoView.setText(String.valueOf(deskNo));
        // 箱门号
        deskBoxNoView.setText(String.valueOf(this.box.getDeskBoxNum()));

        // 设置消失不通知
        notifyOnDismiss = false;
        // 启动倒计时
        timerHandler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * Call when the dialog is no longer needed: clears all queued messages, drops the handler and
     * unregisters from EventBus; dismiss tolerates the null handler afterwards.
     */
    public void release() {
        if (timerHandler != null) {
            timerHandler.removeCallbacksAndMessages(null);
        }
        timerHandler = null;

        EventBus.getDefault().unregister(this);
    }
}
