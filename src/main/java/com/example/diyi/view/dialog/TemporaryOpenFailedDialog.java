/*
 * Shows a dialog after a locker door failed to open during a deposit, giving two reopen attempts
 * and a 30-second countdown. showWithData stores the order, user and Box and starts the timer.
 * Reopen clicks post a BoxEvent, and onEvent matches the returning CellEvent by tag, reporting
 * success through onBoxOpened. The timer, the back button and a reopen click after both attempts
 * are used each end in cancelDepositApply, which logs, asks the server to cancel the deposit and
 * closes the dialog. Only the spent reopen click also marks the cell faulty. release stops the
 * timer and unregisters from EventBus.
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
import com.example.diyi.api.request.MapSignatureUtils;
import com.example.diyi.api.request.RequestParams;
import com.example.diyi.domain.Box;
import com.example.diyi.facade.LogFacade;
import com.example.diyi.facade.SystemSettingFacade;
import com.example.diyi.net.response.DepositCancelApplyExpressInEntity;
import com.brirafen.dynetlib.http.observer.ApiObserver;
import app.serial.core.event.BoxEvent;
import app.serial.core.event.CellEvent;

import java.util.Map;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 暂存开箱失败异常处理弹窗
 */
public class TemporaryOpenFailedDialog extends Dialog {
    /**
     * Kept for the settings lookup and the log writes, which take a Context.
     */
    private Context context;
    /**
     * Set on every reopen BoxEvent; onEvent handles only CellEvents carrying this same tag.
     */
    private String eventTag = "TemporaryOpenFailedDialog";

    // UI组件
    private TextView timerView;
    private TextView deskNoView;
    private TextView deskBoxNoView;
    private Button reopenButton;
    private Button backButton;

    // 数据
    private long orderId;
    /**
     * Set by showWithData with orderId. orderId goes back in onBoxOpened and into the cancel
     * request, and both values appear in the log text.
     */
    private String userName;

    /**
     * Seconds left before the timeout cancel; reset to 30 by showWithData.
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
    private TemporaryOpenCallback resultListener;
    private DismissCallback dismissListener;

    /**
     * onBoxOpened fires on a successful reopen. onOpenFailed carries the cancel request's outcome,
     * true only when the server response reports the cancel succeeded.
     */
    public interface TemporaryOpenCallback {
        /**
         * 取消入库结果回调
         *
         * @param isSuccess true表示取消成功，false表示取消失败
         */
        void onOpenFailed(boolean isSuccess);

        /**
         * 重开门成功时回调
         *
         * @param orderId    订单ID
         * @param boxAddress 格口信息
         */
        void onBoxOpened(long orderId, Box boxAddress);
    }

    public interface DismissCallback {
        void onDismiss();
    }

    /**
     * The context is stored before initViews because showServicePhone reads it while the views are
     * built.
     */
    public TemporaryOpenFailedDialog(Context context) {
        super(context, R.style.Dialog_bocop);
        this.context = context;
        initViews();
    }

    @Override
    public void dismiss() {
        // Drops the queued tick, so a closed dialog cannot time out and send a second cancel
        // request.
        timerHandler.removeMessages(0);
        if (notifyOnDismiss && dismissListener != null) {
            dismissListener.onDismiss();
        }
        super.dismiss();
    }

    /**
     * One-second chain of what=0 messages. Each tick lowers countdown and re-posts itself; the
     * 30th tick after showWithData reaches 0 and cancels as a timeout with no fault, without
     * re-posting.
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                countdown--;
                if (countdown <= 0) {
                    // 超时执行取消申请入库逻辑，不设置格口故障
                    cancelDepositApply(false, true);
                } else {
                    timerView.setText(countdown + "s");
                    sendEmptyMessageDelayed(0, 1000);
                }
            }
        }
    };

    /**
     * Runs on the main thread because it changes the reopen button. Only type 0 events with this
     * tag count; result "0" is a successful reopen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CellEvent event) {
        if (event != null && eventTag.equals(event.getTag())) {
            String code = event.getResult();
            if (event.getType() == 0) {
                if ("0".equals(code)) {
                    // 重开门成功
                    if (resultListener != null) {
                        // Hands the stored order and box back; the dialog closes here only when a
                        // listener is set.
                        resultListener.onBoxOpened(orderId, box);
                        dismiss();
                    }
                } else {
                    // A failure with attempts left changes nothing, so the user can click again.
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
        // Registered during construction and undone only in release.
        EventBus.getDefault().register(this);

        View view = View.inflate(getContext(), R.layout.dialog_temporary_open_failed, null);
        setContentView(view);

        // 显示客服电话
        showServicePhone(view);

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
                // shows (0), and the third calls cancelDepositApply(true, false).
                if (reopenRemaining > 0) {
                    // 重开门
                    EventBus.getDefault().post(new BoxEvent(1000, eventTag, 0, box.getDeskNo(), box.getDeskAddressBoxNo()));
                    reopenRemaining--;
                    reopenButton.setText("箱门未开,再开门(" + reopenRemaining + ")");
                } else {
                    // 重开次数用完，设置格口故障并取消申请入库
                    cancelDepositApply(true, false);
                }
            }
        });
        backButton = view.findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击返回，取消入库，不设置故障
                cancelDepositApply(false, false);
            }
        });
    }

    /**
     * Puts the configured phone number after a label, or empty text when the setting is null or
     * empty. Nothing is set if the layout has no tv_phone_number view.
     */
    private void showServicePhone(View view) {
        // 显示客服电话
        String phoneNumber = SystemSettingFacade.getSetting(context, context.getString(R.string.local_phone));
        String showPhoneText = "";
        // The "".equals test cannot throw on null, and the null check runs before length().
        if (!"".equals(phoneNumber) && phoneNumber != null && phoneNumber.length() != 0) {
            showPhoneText = "客服电话： " + phoneNumber;
        }
        TextView text = (TextView) view.findViewById(R.id.tv_phone_number);
        if (text != null) {
            text.setText(showPhoneText);
        }
    }

    /**
     * 取消申请入库逻辑
     *
     * @param setCellFault 是否设置格口故障 true=设置 false=不设置
     * @param isTimeOut    是否为超时自动取消
     */
    private void cancelDepositApply(final boolean setCellFault, final boolean isTimeOut) {
        // Marking a fault also adds this box number to the application's selected ids before the
        // request is built.
        if (setCellFault) {
            BaseApplication.getInstance().addSelectedId(String.valueOf(box.getBoxNo()));
        }
        String roleName = BaseApplication.getInstance().getRoleName(0);
        // The log text marks timeout cancels and records role, user, order and box number.
        LogFacade.insertOperateLog(context, "暂存日志", "取消入库" + (isTimeOut ? "(超时自动)" : ""), roleName + ":" + userName + "入库开箱失败异常弹窗界面取消入库:" + orderId + ",格口:" + box.getBoxNo());
        Map<String, Object> params = RequestParams.buildParams(BaseApplication.getInstance().getDeviceSn());
        // 暂存订单号
        params.put("PreDepositOrderId", orderId);
        // 1表示设置故障，0表示不设置故障
        params.put("IsSetCellFault", setCellFault ? String.valueOf(1) : String.valueOf(0));
        // Signing follows the last put, so both added fields are in the map when it is signed.
        MapSignatureUtils.addSignature(params, BaseApplication.getInstance().getAuthToken());
        RequestBody body = RequestParams.toRequestBody(RequestParams.toJson(params));
        ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxService().cancelDepositIn(body))
                .subscribe(new ApiObserver<DepositCancelApplyExpressInEntity>() {

                    @Override
                    public void onSuccess(DepositCancelApplyExpressInEntity result) {
                        // Only a non-null result whose cancel flag is true counts as success. A
                        // null body or a false flag reports false and writes an alarm log, with a
                        // placeholder message when the body is null.
                        if (result != null && result.isIsCancelSuccess()) {
                            if (resultListener != null) {
                                resultListener.onOpenFailed(true);
                            }
                            LogFacade.insertOperateLog(context, "暂存日志", "(开箱异常)取消申请入库成功", "用户:" + userName + ",单号:" + orderId + ",格口是否设置故障:" + (setCellFault ? String.valueOf(1) : String.valueOf(0)));
                        } else {
                            if (resultListener != null) {
                                resultListener.onOpenFailed(false);
                            }
                            LogFacade.insertAlarmLog(context, "暂存日志", "(开箱异常)取消申请入库失败,errorMsg:" + (result != null ? result.getCancelMsg() : "返回数据空"), "用户:" + userName + ",单号:" + orderId + ",格口是否设置故障:" + (setCellFault ? String.valueOf(1) : String.valueOf(0)));
                        }
                    }

                    @Override
                    public void onError2(int code, String errorMsg) {
                        if (resultListener != null) {
                            resultListener.onOpenFailed(false);
                        }
                        LogFacade.insertAlarmLog(context, "暂存日志", "(开箱异常)取消申请入库异常,errorMsg:" + errorMsg, "用户:" + userName + ",单号:" + orderId + ",格口是否设置故障:" + (setCellFault ? String.valueOf(1) : String.valueOf(0)));
                    }
                });
        // 关闭弹窗
        this.dismiss();
    }

    /**
     * 显示开箱失败异常弹窗
     *
     * @param orderId    订单
     * @param userName   用户名
     * @param boxAddress 格口信息
     * @param listener   操作结果回调接口
     */
    public void showWithData(long orderId, String userName, Box boxAddress, TemporaryOpenCallback listener) {
        // Shown first, then the state is reset, so a reused instance starts again at 30 seconds
        // and two attempts.
        super.show();
        // 重置计时器
        countdown = 30;
        timerView.setText(countdown + "s");
        // 重置重开剩余次数
        reopenRemaining = 2;
        reopenButton.setText("箱门未开,再开门(2)");
        // Resets the background in case onEvent switched it to the fault style during an earlier
        // showing.
        reopenButton.setBackgroundResource(R.drawable.shape_blue_stroke_bg);

        this.orderId = orderId;
        this.userName = userName;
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
     * unregisters from EventBus.
     */
    public void release() {
        if (timerHandler != null) {
            timerHandler.removeCallbacksAndMessages(null);
        }
        timerHandler = null;

        EventBus.getDefault().unregister(this);
    }
}
